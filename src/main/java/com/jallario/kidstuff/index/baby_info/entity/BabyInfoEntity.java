/*
 * Describes one row of a list: a title, key, icon resource id and subtitle, plus three separate
 * ways to act on it (an Intent, a Class and a click listener), display flags and an optional
 * DataBean. Every setter returns this, so a row can be built in one chained expression, and
 * getters return fields as stored. dispayOpen and isShowBottomDiv start true, isLimitEmploy and
 * isDispayDiv start false, and all other fields start null or 0.
 */
package com.jallario.kidstuff.index.baby_info.entity;

import android.content.Intent;
import android.view.View;

public class BabyInfoEntity {
    private String title , key ;

    private int icon ;
    /**
     * A CharSequence rather than a String, so styled text can be kept as given.
     */
    private CharSequence subTitle;
    private Intent mIntent ;
    private Class<?> mClass ;
    private boolean dispayOpen = true ;
    private boolean isLimitEmploy = false ;
    /**
     * 是否需要展示底部的分割线，默认为展示
     */
    private boolean isShowBottomDiv = true ;
    /**
     * 自定义分割线是否展示，默认不展示
     */
    private boolean isDispayDiv ;

    /**
     * The Intent, Class and listener are independent and nothing here makes them exclusive; a row
     * may carry any mix of them or none.
     */
    private View.OnClickListener onClickListener ;

    public boolean isDispayDiv() {
        return isDispayDiv;
    }

    public BabyInfoEntity() {
    }

    /**
     * A field even though it is declared after the constructor; it is null until
     * setBabyInfoDEtails is called.
     */
    private BabyInfoDEtailsEntity.DataBean mBabyInfoDEtails;

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public int getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public CharSequence getSubTitle() {
        return subTitle;
    }

    public BabyInfoDEtailsEntity.DataBean getBabyInfoDEtails() {
        return mBabyInfoDEtails;
    }

    public boolean isLimitEmploy() {
        return isLimitEmploy;
    }

    public boolean isDispayOpen() {
        return dispayOpen;
    }

    public Class<?> getmClass() {
        return mClass;
    }

    /**
     * 是否需要展示底部的分割线
     */
    public boolean isShowBottomDiv() {
        return isShowBottomDiv;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Returning this lets calls chain, e.g. new
     * BabyInfoEntity().setTitle(t).setIcon(id).setShowBottomDiv(false), which yields one row with
     * the other defaults kept.
     */
    public BabyInfoEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public BabyInfoEntity setKey(String key) {
        this.key = key;
        return this;
    }

    public BabyInfoEntity setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public BabyInfoEntity setIntent(Intent intent) {
        mIntent = intent;
        return this;
    }

    public BabyInfoEntity setLimitEmploy(boolean limitEmploy) {
        isLimitEmploy = limitEmploy;
        return this;
    }

    public BabyInfoEntity setmClass(Class<?> mClass) {
        this.mClass = mClass;
        return this;
    }

    public BabyInfoEntity setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public BabyInfoEntity setDispayOpen(boolean dispayOpen) {
        this.dispayOpen = dispayOpen;
        return this;
    }

    public BabyInfoEntity setShowBottomDiv(boolean showBottomDiv) {
        isShowBottomDiv = showBottomDiv;
        return this;
    }

    public BabyInfoEntity setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public BabyInfoEntity setDispayDiv(boolean dispayDiv) {
        isDispayDiv = dispayDiv;
        return this;
    }

    public BabyInfoEntity setBabyInfoDEtails(BabyInfoDEtailsEntity.DataBean babyInfoDEtails) {
        mBabyInfoDEtails = babyInfoDEtails;
        return this;
    }
}
