/*
 * Holds one entry of a function menu: an icon resource id, a title, a class to open, a click
 * listener and an isDivision flag. Each setter returns this, so a whole entry can be built in one
 * chained expression.
 */
package com.jallario.kidstuff.mystuff.entity;

import android.view.View;

public class FunctionEntity {


    /*
     *功能图标
     */
    private int icon;
    /*
     *功能标题
     */
    private String title;
    /**
     * Both openClass and onClickListener can be set at once; this class does not choose between
     * them.
     */
    private Class<?> openClass;
    private View.OnClickListener onClickListener;

    public boolean isDivision() {
        return isDivision;
    }

    public FunctionEntity setDivision(boolean division) {
        isDivision = division;
        return this;
    }

    private boolean isDivision;

    public int getIcon() {
        return icon;
    }

    public FunctionEntity setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public FunctionEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public Class<?> getOpenClass() {
        return openClass;
    }

    public FunctionEntity setOpenClass(Class<?> openClass) {
        this.openClass = openClass;
        return this;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public FunctionEntity setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

        return this;
    }
}
