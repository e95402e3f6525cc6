/*
 * Hosts an activity H5 page in a Tencent X5 WebView and links it to native features through a
 * JavaScript interface named "mobile". The page drives the native title bar through setNavBar,
 * which stores JavaScript snippets that the right button and the back action later run with
 * loadUrl("JavaScript:..."). Photo picking and audio recording are started from JS, and their
 * results come back through onActivityResult. Native code then calls page functions (setFileId,
 * setUploadRecord), and the page pulls the data through getImgID or getUpLoadParams. Page-load
 * callbacks set two flags that decide whether back goes to the page or closes the activity.
 */
package com.jallario.kidstuff.mystuff.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.H5.NavBarEntity;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.mystuff.event.recoed.record.UpImgEntity;
import com.jallario.kidstuff.util.BitmapUtil;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.UmengShareBoard;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InHttp;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * Description:     实现线上活动业务相关的H5的加载展示
 */
public class EventWebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra holding the URL; it is used only when EXTRA_KEY_FROM_WHERE is 1 and
     * isServicePage accepts it.
     */
    public final static String EXTRA_KEY_LOAD_URL = "extra_key_load_url";
    /**
     * Int extra; the value 1 selects the passed URL, and any other value (default 0) loads the
     * fixed myapp.html page.
     */
    public final static String EXTRA_KEY_FROM_WHERE = "extra_key_from_where";
    //多个照片的回调码
    private int REQEUST_CODE_REDIRECT = 8;
    /**
     * Paths chosen in the multi-image picker; the list is cleared and refilled on each pick before
     * its images are compressed and uploaded.
     */
    ArrayList<String> photoList = new ArrayList<>();
    /**
     * Holds one UpImgEntity per fileId from the last successful upload; it is cleared before each
     * refill.
     */
    ArrayList<UpImgEntity> photoIDList = new ArrayList<>();
    private WebView webview;// 声明webview并在布局文件中引入
    private ImageButton web_back, bt_right;
    private TextView web_title, tv_subtitle;
    private int fromWhere = 0;
    /**
     * result_ID collects uploaded fileIds as "id1,id2," with a trailing comma that getImgID
     * strips. rightButtonOnClick and backButtonOnClick hold JS code from setNavBar and stay null
     * until the page calls it.
     */
    private String result_ID, mUrl, rightButtonOnClick = null, backButtonOnClick = null;
    /**
     * isLoadingSucceed is set when a page starts and cleared on error. isLoadingFinish becomes
     * true once the title bar shows a non-empty title, and goBack needs both flags to hand back to
     * the page.
     */
    private boolean isLoadingSucceed = false, isLoadingFinish = false;
    /**
     * upParamsJson is the JSON built after a recording returns, and the page reads it through
     * getUpLoadParams; activityId comes from the launching intent.
     */
    private String upParamsJson, activityId;

    /**
     * 按钮的监听控制
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_back:
                goBack();
                break;
            case R.id.bt_right:
            case R.id.tv_subtitle:
                // Runs the page-supplied right-button callback in the page's JS context; the text
                // variant and the image variant of the button share it.
                webview.loadUrl("JavaScript:" + rightButtonOnClick);
                break;
            default:
                break;
        }
    }

    /**
     * 返回方法，控制JS方法
     */
    private void goBack() {
        Log.e("Rx", "isLoadingSucceed---------------------->" + isLoadingSucceed);
        Log.e("Rx", "isLoadingFinish---------------------->" + isLoadingFinish);

        // Back goes to the page's own handler only when the page started without error and has set
        // a title, so the page can move within its H5 flow; otherwise the activity closes.
        if (isLoadingSucceed && isLoadingFinish) {
            if (isLoadingFinish) {
                webview.loadUrl("JavaScript:" + backButtonOnClick);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_web);

        // This id from the launching intent is echoed into the recording-result JSON in
        // onActivityResult.
        activityId = getIntent().getStringExtra("activityId");

        web_title = (TextView) findViewById(R.id.web_title);
        web_back = (ImageButton) findViewById(R.id.web_back);
        bt_right = (ImageButton) findViewById(R.id.bt_right);
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);

        web_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        tv_subtitle.setOnClickListener(this);

        webview = (WebView) findViewById(R.id.webview);
        // Issued before initData installs a client, enables JavaScript or loads any page.
        webview.loadUrl("JavaScript:getTitle()");
        initData();//数据初始化处理
    }


    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 初始化处理
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        //来自哪里的参数处理
        if (bundle != null && bundle.containsKey(EXTRA_KEY_FROM_WHERE)) {
            fromWhere = bundle.getInt(EXTRA_KEY_FROM_WHERE);
        }
        //URL地址处理
        if (bundle != null && bundle.containsKey(EXTRA_KEY_LOAD_URL)) {
            mUrl = bundle.getString(EXTRA_KEY_LOAD_URL);
        }
        //WebView相关控制处理
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // followServiceLink's return value decides whether the WebView handles the link
                // itself.
                return followServiceLink(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                Log.e("Rx", "CookieStr---------------------->" + com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(s));
                super.onPageFinished(webView, s);
                progressDismis();
                Log.e("web_title", web_title.getText().toString());
                // A non-empty title shows that the page has set its nav bar through setNavBar. A
                // page that never sets a title leaves isLoadingFinish false, so back closes the
                // activity.
                if (!"".equalsIgnoreCase(web_title.getText().toString())) {
                    Log.e("H5", "onPageFinished加载完毕！");
                    isLoadingFinish = true;
                } else {
                    Log.e("H5", "onPageFinished加载没完毕！");
                    isLoadingFinish = false;
                }


            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                progressLoading();
                // Set on every page start, so a later successful load after an error restores
                // back-to-page handling.
                isLoadingSucceed = true;
                Log.e("H5", "开始加载！");

            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                Log.e("H5", "加载失败了！");
                // An error after the start clears the flag, and goBack then finishes the activity
                // instead of calling the page.
                isLoadingSucceed = false;
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        // Example: fromWhere 1 with a URL accepted by isServicePage loads
        // "url&token=...&cid=...&userId=...". The parameters are joined with "&", so the passed
        // URL should already carry a query; the fallback page has "?target=3" for the same reason.
        if (fromWhere == 1 && isServicePage(mUrl)) {
            webview.loadUrl(mUrl + "&token=" + getTOKEN() + "&cid=" + getCID() + "&userId=" + getUSerId());
        } else {
            webview.loadUrl(Constant.HttpUrl.service + "wisdomschool/static/myapp.html?target=3" + "&token=" + getTOKEN() + "&cid=" + getCID() + "&userId=" + getUSerId());
        }
        Log.e("H5", "地址是---------->" + mUrl + "&token=" + getTOKEN() + "&cid=" + getCID());
        // Exposes the @JavascriptInterface methods of this activity to the page as window.mobile.
        webview.addJavascriptInterface(this, "mobile");
    }

    /**
     * js调用上传图片的方法
     */
    @JavascriptInterface
    public void upLoadGraphic() {
        pickPhoto();
    }

    /**
     * 录音完成接口
     */
    @JavascriptInterface
    public void upLoadRecord(String activityId) {
        Intent i = new Intent();
        i.setClass(this, EventRecordActivity.class);
        i.putExtra("activityId", activityId);
        // Request code 102 is not checked in onActivityResult; the recording result is recognised
        // by its result code 1234 instead.
        startActivityForResult(i, 102);


    }

    /**
     * 返回上传参数
     *
     * @return
     */
    @JavascriptInterface
    public String getUpLoadParams() {
        // Null until a recording result has been processed in onActivityResult.
        return upParamsJson;
    }

    /**
     * 上传多个图片调用的方法
     */
    private void pickPhoto() {
        // Opens the picker in multi-select mode (select_count_mode 1) with at most 3 images and no
        // camera; the result arrives in onActivityResult under REQEUST_CODE_REDIRECT.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", false);
        // max select image amount
        intent.putExtra("max_select_count", 3);
        // select mode
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, REQEUST_CODE_REDIRECT);
    }

    /**
     * Receives the response to the upload started in updataImage, bound through the InHttp key
     * UPLOAD_FILE_KEY.
     */
    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result) {
        progressDismis();
        // Reset before parsing, so a failed or rejected upload leaves getImgID returning an empty
        // string.
        result_ID = "";
        if (checkResult(result)) {
            HashMap map = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            String code = map.get("code").toString();
            // Server code "0" means success; any other code shows msg in an error toast.
            if (code.equalsIgnoreCase("0")) {
                if (map.containsKey("data")) {
                    photoIDList.clear();
                    Object obj = map.get("data");
                    JSONArray photoArray = new JSONArray();
                    // Only a list-shaped data field is read, and each element must carry fileId.
                    // Example: data [{fileId:a},{fileId:b}] gives result_ID "a,b," and two
                    // UpImgEntity entries.
                    if (obj instanceof ArrayList) {
                        ArrayList<HashMap> dataList = (ArrayList<HashMap>) obj;
                        for (int j = 0; j < dataList.size(); j++) {
                            UpImgEntity img = new UpImgEntity();
                            img.setImg(dataList.get(j).get("fileId").toString());
                            photoIDList.add(img);
                            Log.e("Rx", "图片id-------------->" + result_ID + dataList.get(j).get("fileId").toString() + ",");
                            result_ID = result_ID + dataList.get(j).get("fileId").toString() + ",";
                        }
                    }
                    Log.e("Rx", "JavaScript:setFileId(" + obj.toString() + ")");
                    // Tells the page the upload is done; the page then pulls the ids through
                    // getImgID.
                    webview.loadUrl("JavaScript:setFileId()");
                }
            } else {
                showErrorToast(msg);
            }
        }
    }

    private void updataImage(List<String> photoList) {
        HashMap<String, File> fileParams = new HashMap<>();
        HashMap<String, String> stringParams = new HashMap<>();
        for (int i = 0; i < photoList.size(); i++) {
            // Each picked image is compressed first, and the compressed file path is the one
            // uploaded.
            String temp = BitmapUtil.compress(getBaseContext(), photoList.get(i));
            File file = new File(temp);
            // Files are keyed by index as strings ("0", "1", "2"), while stringParams stays empty.
            fileParams.put("" + i, file);
        }
        // The upload runs asynchronously, and its response arrives in httpResult.
        http(this).upload_file(stringParams, fileParams);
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
    public String getIcon() {
        // Reads iconId from the cached current-kid record.
        return CacheData.getCurrentKidInfoCollection().get("iconId").toString();
    }

    @JavascriptInterface
    public void goFinish() {
        finish();
    }

    /**
     * 获取图片ID
     *
     * @return
     */
    @JavascriptInterface
    public String getImgID() {
        // 去掉末尾的逗号，没有图片ID时原样返回
        if (!TextUtils.isEmpty(result_ID) && result_ID.endsWith(",")) {
            // The field itself is trimmed, so later calls keep returning the same value; for
            // example, "a,b," becomes "a,b".
            result_ID = result_ID.substring(0, result_ID.length() - 1);
        }
        return result_ID;
    }

    private String getUSerId() {
        // Reads the "id" entry of the cached user info; it is appended as userId to the loaded
        // URL.
        return CacheData.getUserInfo().get("id").toString();
    }

    /**
     * 设置标题和按钮的路由
     *
     * @param Json
     */
    @JavascriptInterface
    public void setNavBar(String Json) {
        Log.e("H5", "setNavBar----------->" + Json);
        Gson ps = new Gson();
        // Parses the page's JSON into NavBarEntity; the fields read are navTitle,
        // rightButtonTitle, rightCallback and backCallback.
        final NavBarEntity entity = ps.fromJson(Json, NavBarEntity.class);
        Log.e("H5", String.valueOf(entity.getNavTitle()));
        // View updates are posted to the UI thread because Android views may only be changed
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web_title.setText(entity.getNavTitle());
                if (!"".equalsIgnoreCase(web_title.getText().toString())) {
                    Log.e("H5", "setNavBar加载完毕！");
                    isLoadingFinish = true;
                }
                // There are three cases. A title other than "share" shows the text button with
                // that title, exactly "share" shows the image button, and an empty or missing
                // title hides both.
                if (!TextUtils.isEmpty(entity.getRightButtonTitle()) && !entity.getRightButtonTitle().equals("share")) {
                    //右侧按钮标题不是share时显示文本按钮，该url和右侧按钮路由关联
                    tv_subtitle.setVisibility(View.VISIBLE);
                    bt_right.setVisibility(View.GONE);
                    tv_subtitle.setText(entity.getRightButtonTitle());
                } else {
                    //右侧按钮标题是share时显示图片按钮，该url和右侧按钮路由关联
                    if (!TextUtils.isEmpty(entity.getRightButtonTitle())) {
                        tv_subtitle.setVisibility(View.GONE);
                        bt_right.setVisibility(View.VISIBLE);
                    } else {
                        tv_subtitle.setVisibility(View.GONE);
                        bt_right.setVisibility(View.GONE);
                    }
                }
                // Both callbacks are overwritten on every call, so a later setNavBar replaces the
                // earlier ones with whatever it carries, null included.
                rightButtonOnClick = entity.getRightCallback();
                backButtonOnClick = entity.getBackCallback();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the picker result; data is read directly, so it must be non-null whenever this
        // branch runs.
        if (resultCode == RESULT_OK && requestCode == REQEUST_CODE_REDIRECT) {
            //多个照片的回调接口
            ArrayList<String> selectResult = data.getStringArrayListExtra("select_result");
            photoList.clear();
            photoList.addAll(selectResult);
            updataImage(photoList);
        }
        // Forwarded for every result so the Umeng share flow opened by ShareWeb receives its
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The recording result from EventRecordActivity is matched by result code 1234 alone,
        // whatever the requestCode. It produces
        // {"fileId":...,"title":...,"activityId":...,"audioTime":...}.
        if (resultCode == 1234) {
            String fileId = data.getStringExtra("fileId");
            String title = data.getStringExtra("title");
            String audioTime = data.getStringExtra("audioTime");
            JSONObject object = new JSONObject();
            try {
                object.put("fileId", fileId);
                object.put("title", title);
                object.put("activityId", activityId);
                object.put("audioTime", audioTime);
                upParamsJson = object.toString();
                Log.e("H5", "给H5的参数是------------------->" + upParamsJson);
                // Signals the page, which then reads upParamsJson through getUpLoadParams.
                webview.loadUrl("JavaScript:setUploadRecord()");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("Rx", "fileId----------------------->" + fileId);
        }
    }

    /**
     * 显示分享布局按钮
     *
     * @param imgUrl
     * @param title
     * @param content
     * @param appUrl
     */
    @JavascriptInterface
    public void showShare(final String imgUrl, final String title, final String content, final String appUrl) {

        // The share board is a UI component, so it is built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareWeb(imgUrl, title, content, appUrl);
            }
        });
    }

    /**
     * 分享网页
     *
     * @param imgUrl
     * @param title
     * @param content
     * @param appUrl
     */
    private void ShareWeb(String imgUrl, String title, String content, String appUrl) {
        //封装图片
        UMImage image = new UMImage(this, imgUrl);
        // appUrl is the shared link, and imgUrl becomes its thumbnail.
        UMWeb web = new UMWeb(appUrl);
        web.setThumb(image);  //缩略图
        web.setDescription(content);//描述
        web.setTitle(title);//标题
        UmengShareBoard boardView = new UmengShareBoard(this);
        boardView.setData(1, web);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁H5
        if (webview != null) {
            try {
                // Any exception from destroy is swallowed, so activity teardown still completes.
                webview.destroy();
            } catch (Exception e) {

            }
        }
    }
}
