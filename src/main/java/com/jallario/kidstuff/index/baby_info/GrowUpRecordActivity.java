/*
 * Hosts a growth-record web page and bridges it to native UI. onCreate loads the service page, or
 * a service URL passed as the "url" extra, with token and cid appended, and registers this
 * activity as the page object "mobile". The page calls setNavBar to set the title, the right
 * button and the callback scripts, and calls shareImg or showShare to open sharing. Native taps
 * then run the stored scripts inside the page. Load-state flags set by the WebViewClient decide in
 * goBack whether back closes the screen or is handed to the page.
 */
package com.jallario.kidstuff.index.baby_info;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.kidstuff.H5.NavBarEntity;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.index.baby_info.medal.dialog.GrowUpShowShareDialog;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.UmengShareBoard;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.google.gson.Gson;

public class GrowUpRecordActivity extends BaseActivity implements View.OnClickListener  {
    private WebView webview;
    private ImageButton web_back;
    private boolean isReady = false;
    /**
     * The default URL already holds the target=1 query, so later parameters are appended with "&".
     */
    private String web_url =  Constant.HttpUrl.service + "wisdomschool/static/myapp.html?target=1";
    private TextView web_title;
    /**
     * Script source from setNavBar, run when the right button or subtitle is tapped. It is null
     * until the page sets it.
     */
    private String  rightButtonOnClick = null ;
    /**
     * Back callback script from setNavBar. While it is null, goBack closes the screen.
     */
    private String  backButtonOnClick = null ;
    /**
     * isLoadingSucceed turns true on each page start and false on a load error. isLoadingFinish
     * turns true on the first finished load and is never reset.
     */
    private  boolean isLoadingSucceed = false;
    private  boolean isLoadingFinish = false;
    private ImageButton bt_right;
    private TextView tv_subtitle;

    private CountDownTimer downTimer;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 200;
private String icon_url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HashMap<String, Object> kidInfo = CacheData.getCurrentKidInfoCollection();
        // The cached kid map must contain iconId. The value is kept as is and only turned into a
        // URL when shareImg runs.
        icon_url = kidInfo.get("iconId").toString();
        setContentView(R.layout.activity_grow_up_record);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // Exposes every @JavascriptInterface method of this activity to page scripts under the
        // name "mobile".
        webview.addJavascriptInterface(this, "mobile");

    //获取到标题
        web_title = (TextView) findViewById(R.id.web_title);
        web_back = (ImageButton) findViewById(R.id.web_back);
        bt_right = (ImageButton) findViewById(R.id.bt_right);
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        web_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        tv_subtitle.setOnClickListener(this);
      String url = getIntent().getStringExtra("url");
      // A passed URL is used only when isServicePage accepts it; otherwise the default page is
      // loaded.
      web_url =( url  == null || !isServicePage(url) ? web_url :url );



        // Token and cid come from the same methods the page can call, giving for example the
        // default URL followed by "&token=<token>&cid=<cid>".
        webview.loadUrl(web_url +
                   "&token=" + getTOKEN() +
                   "&cid=" +getCID());
        Log.e("Rx" ,"url------->http://203.0.113.10:8080?target=1" +
                "&cid=" +getCID());
        // One share dialog is created here and reused by every shareImg call.
        mShowShareDialog = new GrowUpShowShareDialog(this);
        initWebview();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rules as the on-screen back button.
        goBack();
    }

    @JavascriptInterface
    public String getCID(){
            // Also called from native code to build the start URL.
            return CommonUtils.convertCid();
    }
    @JavascriptInterface
    public String getTOKEN(){
        return  CacheData.getData("token");
    }

    private  void initWebview(){

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // followServiceLink decides how to handle each navigation, and its return value is
                // passed straight through as the WebView's override answer.
                return followServiceLink(view, url);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("H5", "加载失败了！");
                // An error marks the load as failed, so goBack closes the screen instead of
                // calling into the page.
                isLoadingSucceed = false;
            }
            /*开始加载网页*/
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressLoading();
                // Each page start resets success to true, so an error on an earlier page no longer
                // blocks the back callback.
                isLoadingSucceed = true;
                Log.e("H5", "开始加载！");
            }
            /*加载完毕*/
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDismis();
                isLoadingFinish = true;
                Log.e("H5", "加载完毕！");
            }
        });
    }
    WebChromeClient wvcc = new WebChromeClient(){

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            Log.d("ANDROID_LAB", "TITLE=" + s);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.web_back:
                goBack();
                break;
            case R.id.tv_subtitle:
            case R.id.bt_right:
                // Runs the page-supplied callback as a javascript: URL. Before setNavBar has run,
                // the field is null and the string "JavaScript:null" is loaded.
                webview.loadUrl("JavaScript:"+rightButtonOnClick);
                break;
        }
    }



    @JavascriptInterface
    public void setNavBar(final String json){
        Log.e("H5","setNavBar----------->"+json);
        // Page scripts call this off the UI thread, so the view updates are posted with
        // runOnUiThread.
        final  NavBarEntity entity = new Gson().fromJson(json,NavBarEntity.class);
        Log.e("H5",String.valueOf(entity.getNavTitle()));
        runOnUiThread(new Runnable() {
            @Override public void run() {
                    web_title.setText(entity.getNavTitle());
                    // Any title other than "share" is shown as text in tv_subtitle; "share" shows
                    // the bt_right icon instead. A missing or empty title hides both.
                    if (!TextUtils.isEmpty(entity.getRightButtonTitle()) && !"share".equals(entity.getRightButtonTitle())) {
                        tv_subtitle.setVisibility(View.VISIBLE);
                        bt_right.setVisibility(View.GONE);
                        tv_subtitle.setText(entity.getRightButtonTitle());
                    }else if("share".equals(entity.getRightButtonTitle())) {
                        tv_subtitle.setVisibility(View.GONE);
                        bt_right.setVisibility(View.VISIBLE);
                    }else{
                        tv_subtitle.setVisibility(View.GONE);
                        bt_right.setVisibility(View.GONE);
                    }

                    // The callbacks are stored on the UI thread, the same thread on which onClick
                    // and goBack read them.
                    rightButtonOnClick = entity.getRightCallback();
                    backButtonOnClick = entity.getBackCallback();
                }
        }) ;
    }
    /*关闭webview*/
    @JavascriptInterface
    public void goFinish(){
        finish();
    }
    /*分享图片*/
    @JavascriptInterface
    public void shareImg(final String bg_img, final String text_1, final String text_2, final String text_3) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Combines the child's avatar URL, built from the cached iconId, with the page's
                // background image and three text lines in the reused dialog.
                mShowShareDialog.setData(CommonUtils.getImageUrl(icon_url),bg_img,text_1,text_2,text_3);
                mShowShareDialog.show();
            }
        });
    }
    @JavascriptInterface
    public void showShare(final String imageUrl, final String title, final String content, final String shareUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it builds the share board.
                ShareWeb(imageUrl,title,content,shareUrl);
            }
        });
    }
    private  void goBack(){
        // The screen closes if the last load failed or has not finished, or if the page registered
        // no back callback. Otherwise back is handed to the page's own back callback, so the page decides.
        if(isLoadingSucceed == false){
            finish();
        }else{

            if(isLoadingFinish == false || backButtonOnClick == null){
                finish();
            }else{
                webview.loadUrl("JavaScript:"+backButtonOnClick);
            }

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from destroy is caught and ignored.
        if (webview != null) {
            try {
                webview.destroy();
            } catch (Exception e) {
            }
        }
    }




    private GrowUpShowShareDialog mShowShareDialog;

    /**
     * Wraps the page-supplied link as a web share, with the image as its thumbnail and the given
     * title and description. It then passes the share to UmengShareBoard.setData with the argument
     * 1.
     */
    private void ShareWeb(String imageUrl ,String title, String content,String url) {
        UMImage image = new UMImage(this, imageUrl);
        UMWeb web = new UMWeb(url);
        web.setThumb(image);  //缩略图
        web.setDescription(content);//描述
        web.setTitle(title);//标题
        UmengShareBoard shareBoard = new UmengShareBoard(this);
        shareBoard.setData(1, web);

    }



}
