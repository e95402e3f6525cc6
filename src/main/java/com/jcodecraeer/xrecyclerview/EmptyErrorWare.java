/*
 * Contract for a view that can show one of four error states and hand itself back as a View for
 * insertion into a layout.
 */
package com.jcodecraeer.xrecyclerview;

import android.support.annotation.IntDef;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface EmptyErrorWare {
    /**
     * 没有网络
     */
    int SHOW_ERROR_NONETWORK = 0x0001;
    /**
     * 链接超时
     */
    int SHOW_ERROR_TIMEOUT = 0x0002;
    /**
     * 请求出错
     */
    int SHOW_ERROR_REQUEST = 0x0003;
    /**
     * 请求数据为空
     */
    int SHOW_ERROR_EMPTY = 0x0004;

    /**
     * SOURCE retention means lint checks that showError receives one of the four constants, but
     * nothing about the annotation remains at runtime.
     */
    @IntDef(value = {SHOW_ERROR_NONETWORK,SHOW_ERROR_TIMEOUT,SHOW_ERROR_REQUEST,SHOW_ERROR_EMPTY})
    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorState{}

    /**
     * 显示错误视图
     */
    void showError(@ErrorState int errorType);
    /**
     * 获取视图
     */
    View getMineView();
}
