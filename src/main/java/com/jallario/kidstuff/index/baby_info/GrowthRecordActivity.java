/*
 * Shows a web page in wv_webview, taken from the launching Intent's "url" extra or from a default
 * service page, and exposes a JavaScript bridge to it under the name "mobile". When the bridge
 * reports a share result, a second WebView, back_webview, loads a fixed URL. Once that page
 * reaches 100% progress, a 2-second timer draws the whole page into a bitmap and saves it as a
 * JPEG on external storage. The share API is created and registered in init, used by share()
 * through showDialog's two buttons, and released in onDestroy.
 */
package com.jallario.kidstuff.index.baby_info;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.JavaScriptinterface;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileOutputStream;

public class GrowthRecordActivity extends BaseActivity {

    /**
     * Passed with the storage permission request; onRequestPermissionsResult matches it to
     * recognise that answer.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE=200;
    private IWXAPI api;
    WebView wv_webview;
    /**
     * Used only to render the page that getSnapshot captures.
     */
    WebView back_webview;
    private String shareDes;
    private String shareTitle;
    private String shareUrl;

    /**
     * On API 21 and above this makes WebViews draw the whole document instead of only the visible
     * area, which a full-page snapshot needs. Android requires this call before any WebView is
     * created, so onCreate runs it before setContentView.
     */
    private void checkSdkVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    /**
     * Sizes a bitmap to the full scaled content of back_webview, draws the view into it, and
     * writes it as JPEG at quality 70. The bitmap is recycled on both the success path and the
     * failure path.
     */
    private void getSnapshot(){

        float scale = back_webview.getScale();//webView缩放倍数
        int webHeight = back_webview.getContentHeight();//获取webView内容高度
        // Content height is in CSS pixels, so it is multiplied by the zoom scale and rounded; for
        // example, height 1000 at scale 1.5 gives 1500.5, which truncates to 1500 rows.
        Bitmap bitmap = Bitmap.createBitmap(back_webview.getWidth(),(int)(webHeight*scale+0.5),
                        Bitmap.Config.ARGB_8888);//创建图片
        Canvas canvas = new Canvas(bitmap);
        back_webview.draw(canvas);//将webView内容画到canvas上，然后就能从bitmap中获取到webView快照了
        try {
            // Every capture overwrites the same file under the kidstuff folder of external
            // storage.
            String picture = Environment.getExternalStorageDirectory().getPath() +"/kidstuff/123.jpg";
            FileOutputStream fos = new FileOutputStream(picture);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();
            Toast.makeText(this, "截屏成功", Toast.LENGTH_LONG).show();
            bitmap.recycle();
        } catch (Exception e){
            Log.e("Rx",e.getMessage());
            bitmap.recycle();
            Toast.makeText(this, "截屏失败", Toast.LENGTH_LONG).show();
        }
    }

    private void initBackWebView() {
        WebSettings settings = back_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);

         //当加载的网页需要重新绘制页面，获取焦点
        back_webview.requestFocusFromTouch();

        back_webview.setWebChromeClient(new WebChromeClient(){
            /**
             * Tell the host application the current progress of loading a page.
             *
             * @param view        The WebView that initiated the callback.
             * @param newProgress Current page loading progress, from 0 to 100
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //如果当前进度等于100
                Log.e("Rx","当前进度----------------->"+newProgress);
                // The interval equals the total time, so onTick does nothing and onFinish runs
                // once, 2 seconds after loading completes. Only then is the page drawn.
                if (newProgress == 100){
                    //执行获取截屏的方法
                    new CountDownTimer(2000,2000) {

                        /**
                         * Callback fired on regular interval.
                         *
                         * @param millisUntilFinished The amount of time until finished.
                         */
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        /**
                         * Callback fired when the time is up.
                         */
                        @Override
                        public void onFinish() {
                            getSnapshot();
                        }
                    }.start();

                }

            }
        });

        //WebViewClient就是帮助WebView处理各种通知、请求事件的。
        //shouldOverrideUrlLoading判断是否是跳转到一个新页面，比如超链接跳转。而shouldInterceptRequest则主要来处理一些资源请求。
        back_webview.setWebViewClient(new WebViewClient(){

            // Loading the URL here and returning true keeps link navigation inside back_webview
            // rather than handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                view.loadUrl(url);
                return true;
            }
        });

    }

    /**
     * 请求读写内存权限
     */
    private void requestPermission(){
        // Runtime permission checks exist only from API 23, so older versions rely on the
        // install-time grant.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled; both of its outcomes just return, and any
        // other code falls through to break.
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                }else
                {

                }
                return;
            default:
                break;

        }
    }

    /**
     * Sends the current share title, description and URL as a webpage message, with the launcher
     * icon as thumbnail, to the scene given by flag. If WeChat is not installed, it shows an error
     * toast instead.
     */
    private void share(int flag){
        if (!api.isWXAppInstalled()) {
            showErrorToast("未安装微信");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            // Each empty field is replaced by a fixed default, so the message is never sent with
            // blank text.
            webpage.webpageUrl = TextUtils.isEmpty(shareUrl)?"www.baidu.com":shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = TextUtils.isEmpty(shareTitle)?"网页标题":shareTitle;
            msg.description = TextUtils.isEmpty(shareDes)?"网页描述":shareDes;
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction  = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag;
            api.sendReq(req);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkSdkVersion();
        setContentView(R.layout.activity_growth_record);
        // Asked up front because getSnapshot writes to external storage.
        requestPermission();
        wv_webview = (WebView) findViewById(R.id.wv_webview);
        back_webview = (WebView) findViewById(R.id.back_webview);
        init();
    }

    /**
     * Loads the main page, wires its JavaScript bridge, registers the share API and prepares
     * back_webview. The bridge callback is chained so that a share result leads to a snapshot.
     */
    public void init() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        WebSettings webSettings = wv_webview.getSettings();
        //设置是否支持Javascript，默认是关闭的
        webSettings.setJavaScriptEnabled(true);
        //关联JS接口
        JavaScriptinterface inter = new JavaScriptinterface(this);
        // Page scripts reach the bridge object through the global name "mobile".
        wv_webview.addJavascriptInterface(inter, "mobile");
        // Without a "url" extra, the default page is built from the service base URL with
        // target=1.
        wv_webview.loadUrl(TextUtils.isEmpty(url) ? Constant.HttpUrl.service + "wisdomschool/static/myapp.html?target=1" : url);

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);

        // Registration must complete before share() can send requests through api.
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        // back_webview is configured before the bridge callback is attached, so its listeners are
        // in place when the callback first loads a page.
        initBackWebView();
        // The data argument is ignored. Any result only starts loading back_webview, whose
        // progress listener then triggers the delayed capture.
        inter.setResult(new JavaScriptinterface.OnShareResult() {
            @Override
            public void result(String data) {
                // Posting through the view's handler makes loadUrl run on the UI thread, which
                // WebView requires, whatever thread result() is called on.
                wv_webview.post(new Runnable() {
                    @Override
                    public void run() {
                        back_webview.loadUrl("http://baidu.com");
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through wv_webview's history first and closes the activity only when there is
        // no earlier page.
        if(wv_webview.canGoBack()){
            wv_webview.goBack();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Shows a bottom sheet with the given bitmap as preview and buttons to cancel or share. Both
     * share buttons dismiss the sheet before calling share() with WXSceneSession for a chat or
     * WXSceneTimeline for moments.
     */
    public void showDialog(Bitmap bitmap){
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.share_dialog_bottom_sheet, null);
        ImageView img = (ImageView) view.findViewById(R.id.share_img);
        ImageView share_wechat = (ImageView) view.findViewById(R.id.iv_share_wechat);
        ImageView share_moments = (ImageView) view.findViewById(R.id.iv_share_moment);
        TextView tv_share_cancel = (TextView) view.findViewById(R.id.tv_share_cancel);
        img.setImageBitmap(bitmap);
        mBottomSheetDialog.setContentView(view);
        tv_share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        share_wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                share(SendMessageToWX.Req.WXSceneSession);
            }
        });
        share_moments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                share(SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        mBottomSheetDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in init and detaches the API from this activity.
        if(api != null) {
            api.unregisterApp();
            api.detach();
        }
    }
}
