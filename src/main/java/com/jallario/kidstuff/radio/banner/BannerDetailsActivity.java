/*
 * Opens the "url" extra in a WebView with JavaScript on, and shows the "title" extra as the screen
 * title.
 */
package com.jallario.kidstuff.radio.banner;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;

/**
 * 轮播图外链页面：extras "title"（标题）、"url"（网页地址）
 */
@InPLayer(value = R.layout.activity_banner_details)
public class BannerDetailsActivity extends BaseActivity {
    @InView
    WebView my_webview;

    @Init
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = my_webview.getSettings();
        // JavaScript is turned on for every loaded page, not just the first.
        settings.setJavaScriptEnabled(true);
        //页面自适应屏幕宽度
        settings.setUseWideViewPort(true);
        // Together with wide viewport, this zooms a desktop-width page out to fit the screen
        // width.
        settings.setLoadWithOverviewMode(true);
        my_webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public String getMyTitle() {
        // getStringExtra returns null when the extra is absent.
        return getIntent().getStringExtra("title");
    }
}
