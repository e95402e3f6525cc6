/*
 * Shows the common-questions page from the server in a WebView. JavaScript is enabled and a
 * JavaScriptinterface bridge is named "mobile". Wide-viewport and overview modes fit the page to
 * the screen width, zoom is allowed, and text is laid out in a single column. goFinish only shows
 * a toast and leaves the activity open.
 */
package com.jallario.kidstuff.mystuff;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.JavaScriptinterface;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;

/**
 * 常见问题页面
 */
@InPLayer(value = R.layout.activity_question)
public class QuestingActivity extends BaseActivity {
    @InView
    WebView my_webview;

    @Init
    @SuppressLint("SetJavaScriptEnabled")
    private void init(){
        String url=Constant.HttpUrl.service + "wisdomschool/static/html/question.html";

        my_webview.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = my_webview.getSettings();
        //页面自适应屏幕宽度
        settings.setUseWideViewPort(true);
        // Combined with the wide viewport, overview mode first shows the page zoomed out to fit
        // the screen width.
        settings.setLoadWithOverviewMode(true);

        //支持缩放
        settings.setSupportZoom(true);
        //单列布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        my_webview.addJavascriptInterface(new JavaScriptinterface(this), "mobile");
        my_webview.loadUrl(url);
    }
    @Override
    public String getMyTitle() {
        return "常见问题";
    }

    /**
     * Shows a toast only; it does not finish the activity.
     */
    public void goFinish(){
        showToast("么么哒 ！");
    }

}
