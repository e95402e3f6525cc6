/*
 * Shows the medal web page in a WebView and links it to the native title bar and dialogs. initData
 * loads the page with the token and cid in its query string and registers this activity as the
 * JavaScript object "mobile", so page scripts can call setNavBar, share, showDialog, goFinish and
 * the two getters. setNavBar stores the page's back and right-button callback snippets, and
 * onClick and goBack later run them by loading "JavaScript:" URLs. Two loading flags, set by the
 * WebViewClient, decide whether back runs the page's callback or closes the activity.
 */
package com.jallario.kidstuff.index.baby_info.medal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.kidstuff.H5.NavBarEntity;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.index.baby_info.medal.dialog.MedalShareDialog;
import com.jallario.kidstuff.index.baby_info.medal.dialog.MedalShowDialog;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class MedalActivity extends BaseActivity implements View.OnClickListener{

    private WebView wv;
    /**
     * Set only by setNavBar, and stays null until the page has reported its nav bar.
     */
    private String rightButtonOnClick = null;
    /**
     * While this is null, goBack closes the activity instead of handing back to the page.
     */
    private String backButtonOnClick = null;
    /**
     * Set to true whenever a page starts loading and to false on a load error, so it reflects the
     * most recent of those two events.
     */
    private boolean isLoadingSucceed = false;
    /**
     * Set to true by the first onPageFinished and never reset to false in this class.
     */
    private boolean isLoadingFinish = false;
    private TextView web_title,tv_subtitle;
    private ImageButton web_back,bt_right;

    private MedalShareDialog medalShareDialog;
    private MedalShowDialog mShowDialog;
    private String icon_url,name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal);

        wv = (WebView) findViewById(R.id.webview);
        // These extras are read before initData so that share and showDialog can pass them to the
        // dialogs.
        icon_url=getIntent().getStringExtra("icon_url");
        name=getIntent().getStringExtra("name");
        web_title = (TextView) findViewById(R.id.web_title);
        web_back = (ImageButton) findViewById(R.id.web_back);
        bt_right = (ImageButton) findViewById(R.id.bt_right);
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);

        web_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        tv_subtitle.setOnClickListener(this);

        // Runs after the views are bound, because the page's JavaScript callbacks write to those
        // views.
        initData();

    }

    private void initData() {

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressLoading();
                // Counts the load as successful when it starts; only onReceivedError turns the
                // flag back to false.
                isLoadingSucceed=true;
                Log.e("H5", "开始加载！");
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDismis();
                isLoadingFinish=true;
                Log.e("H5", "加载完毕！");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("H5","加载失败了！");
                // After an error, goBack closes the activity instead of running the page's back
                // callback, until another page start sets the flag to true again.
                isLoadingSucceed=false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return followServiceLink(webView, s);
            }
        });
        WebSettings webSettings=wv.getSettings();
        // JavaScript must be on, or the "mobile" bridge and the "JavaScript:" callback URLs do
        // nothing.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        // The page is always fetched from the network rather than from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebChromeClient(new WebChromeClient());

        //添加交互的接口
        wv.addJavascriptInterface(this, "mobile");
        //加载页面
        wv.loadUrl(Constant.HttpUrl.service + "wisdomschool/static/myapp.html?target=2&token=" + getTOKEN() + "&cid=" + getCID());

        // Each dialog is created once and reused: every share or showDialog call overwrites its
        // contents through setData.
        medalShareDialog = new MedalShareDialog(this);
        mShowDialog = new MedalShowDialog(this);
    }

    @JavascriptInterface
    public void setNavBar(String obj) {
        //此处为 js 返回的结果
        Log.e("H5", "setNavBar----------->" + obj);
        // Gson returns null for a null or empty string, which the check below turns into a no-op.
        final NavBarEntity navBar = new Gson().fromJson(obj, NavBarEntity.class);
        if (navBar == null) {
            return;
        }

        Log.e("H5", String.valueOf(navBar.getNavTitle()));
        // JavaScript interface methods run on a WebView background thread, so the view changes are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web_title.setText(navBar.getNavTitle());
                // If the right title is "share", only the icon button bt_right is shown. Any other
                // non-empty title, such as "Rules", is shown as text in tv_subtitle. An empty or
                // null title hides both.
                if (!"share".equals(navBar.getRightButtonTitle()) && !TextUtils.isEmpty(navBar.getRightButtonTitle())) {
                    tv_subtitle.setVisibility(View.VISIBLE);
                    bt_right.setVisibility(View.GONE);
                    tv_subtitle.setText(navBar.getRightButtonTitle());
                } else {

                    if (!TextUtils.isEmpty(navBar.getRightButtonTitle())) {
                        tv_subtitle.setVisibility(View.GONE);
                        bt_right.setVisibility(View.VISIBLE);
                    } else {
                        tv_subtitle.setVisibility(View.GONE);
                        bt_right.setVisibility(View.GONE);
                    }

                }
                // The callbacks are assigned inside the UI runnable, so they change on the same
                // thread where onClick and goBack read them.
                rightButtonOnClick = navBar.getRightCallback();
                backButtonOnClick = navBar.getBackCallback();
            }
        });
    }

    @JavascriptInterface
    public String getCID() {
        return CommonUtils.convertCid();
    }

    @JavascriptInterface
    public String getTOKEN() {
        return CacheData.getData("token");
    }

    @JavascriptInterface
    public void goFinish() {
        finish();
    }

    @JavascriptInterface
    public void share(final String imageUrl, final String bg_img, final String des) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                medalShareDialog.setData(bg_img, imageUrl, des,icon_url,name);
                medalShareDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void showDialog(final String imageUrl, final String text_1, final String text_2, final String text_3) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The name from the intent is passed along so that the dialog's third line can be
                // prefixed with it.
                mShowDialog.setData(imageUrl,text_1,text_2,text_3,name);
                mShowDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the info dialog while its window is still attached to this activity.
        if (mShowDialog != null) {
            mShowDialog.dismiss();
        }
        wv.destroy();
        super.onDestroy();
        if(medalShareDialog!=null){
            // Unregisters the share dialog's WeChat API handle; this is the only place detached is
            // called in the shown code.
            medalShareDialog.detached();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }


    /**
     * On a load error, or before the page has finished loading, or when the page gave no back
     * callback, the activity closes. Otherwise the page's back snippet runs, and the page decides
     * what to do, for example by calling goFinish.
     */
    private void goBack() {
        if (!isLoadingSucceed) {
            finish();
        } else {
            if (!isLoadingFinish || backButtonOnClick == null) {
                finish();
            } else {
                wv.loadUrl("JavaScript:" + backButtonOnClick);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the text and the icon form of the right button run the same page callback.
            case R.id.tv_subtitle:
            case R.id.bt_right:
                wv.loadUrl("JavaScript:" + rightButtonOnClick);
                break;
            case R.id.web_back:
                goBack();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share library so that shares launched from the dialogs
        // can report back to their listeners.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
