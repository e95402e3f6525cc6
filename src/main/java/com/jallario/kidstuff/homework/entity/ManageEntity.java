/*
 * Holds one entry of a function list: an icon resource id, a title, a flag marking a divider row,
 * a class to open and a click listener. Each setter returns the same instance, so an entry can be
 * built in one chained expression. Nothing is validated, and unset fields keep their Java defaults
 * (0, null, false).
 */
package com.jallario.kidstuff.homework.entity;

import android.view.View;

public class ManageEntity {

    /**
     * 功能图标
     */
    private int icon;
    /**
     * 功能标题
     */
    private String title;
    /**
     * 是否是分割布局
     */
    private boolean isDivision;
    /**
     * 要打开的对应的ui
     */
    private Class<?> openClass;
    /**
     * 功能点击事件触发
     */
    private View.OnClickListener onClickListener;

    public int getIcon() {
        return icon;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public Class<?> getOpenClass() {
        return openClass;
    }


    public String getTitle() {
        return title;
    }

    public boolean isDivision() {
        return isDivision;
    }

    public ManageEntity setDivision(boolean division) {
        isDivision = division;
        return this;
    }

    public ManageEntity setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public ManageEntity setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Only stores the class object; nothing in this class opens it.
     */
    public ManageEntity setOpenClass(Class<?> openClass) {
        this.openClass = openClass;
        return this;
    }


    public ManageEntity setTitle(String title) {
        this.title = title;
        return this;
    }
}
