/*
 * Base class for teacher-side list adapters; it adds nothing and hands context and items straight
 * to BaseAdapter.
 */
package com.jallario.kidstuff.teacherbase;

import android.content.Context;

import com.jallario.kidstuff.base.BaseAdapter;

import java.util.List;

/**
 * 教师端列表适配器基类; the same as {@link BaseAdapter}.
 */
public abstract class BaseTeacherAdapter<T> extends BaseAdapter<T> {

    public BaseTeacherAdapter(Context context, List<T> beans) {
        super(context, beans);
    }
}
