/*
 * Shows an about page in a WebView, loaded from the server base address with JavaScript enabled. A
 * JavaScriptinterface bridge is exposed to the page's scripts. The back area is bound through the
 * annotation to onBack, which closes the activity.
 */
package com.jallario.kidstuff.mystuff;

import android.view.View;
import android.webkit.WebView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.JavaScriptinterface;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * 关于我们Activity
 */
@InPLayer(value = R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @InView(binder = @InBinder(listener = OnClick.class, method = "onBack"))
    PercentRelativeLayout back_about_us;
    @InView
    WebView my_webview;

    @Init
    private void init() {
        // The page address is the configured service base with a fixed relative path appended.
        String url = Constant.HttpUrl.service + "wisdomschool/static/html/about-us.html";
        my_webview.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this bridge through the global name "mobile".
        my_webview.addJavascriptInterface(new JavaScriptinterface(this), "mobile");
        my_webview.loadUrl(url);
    }

    @Override
    public String getMyTitle() {
        return "关于我们";
    }

    @Override
    public void onBack(View view) {
        finish();
    }

}
