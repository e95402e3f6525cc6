/*
 * Hosts a YouzanBrowser web page with a user login carried over into it. onCreate reads the page
 * URL, makes the browser the whole content view and calls initModels. initModels syncs an AuthInfo
 * built from the intent's auth entity, subscribes subEvent and posts LOAD_URL. When the page's
 * user-info event reports success, PayHanlder sends an auth request; authYouzanResult passes the
 * reply to YouzanAuthParser, which posts SYNC_TOKEN, and the handler syncs the new token and
 * reloads the URL. Page loads always go through PayHanlder messages, and each case first checks
 * its weak activity reference.
 */
package com.jallario.kidstuff.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseHanlder;
import com.jallario.kidstuff.entity.CustomResponseEntity;
import com.jallario.kidstuff.entity.YouzanAuthEntity;
import com.jallario.kidstuff.http.DefaultResponseParser;
import com.jallario.kidstuff.util.Constant;
import com.structureandroid.pc.annotation.InHttp;

import java.util.HashMap;

import unnamed.AuthInfo;
import unnamed.JsEventHandler;
import com.google.gson.reflect.TypeToken;
import unnamed.UserInfoHandler;

public class PayForYouzanActivity extends BaseActivity {

    private static final int AUTH_YOUZAN = 1;

    private static final int DISS_PROGRESS = 2;

    private static final int SYNC_TOKEN = 3;

    private static final int LOAD_URL   = 4;

    public static final String YOUZAN_AUTH_MODEL = "youzan-auth-model";

    public static final String YOUZAN_URL = "youzan-url";

    private PayHanlder mHandler = new PayHanlder(this);

    private YouzanAuthParser mAuthResponseParser = new YouzanAuthParser(this);

    private String mUrl;

    /**
     * Created in onCreate before initModels, which needs it; onBackPressed and the handler cases
     * use it directly.
     */
    com.youzan.sdk.web.plugin.YouzanBrowser root;

    private static AuthInfo convertEntityToYouzanToken(YouzanAuthEntity target) {
        AuthInfo result = new AuthInfo();
        result.setAccessToken(target.access_token);
        result.setCookieValue(target.cookie_value);
        result.setCookieKey(target.cookie_key);
        return result;
    }

    /**
     * A reported failure only reloads mUrl; success starts a fresh auth request through
     * AUTH_YOUZAN.
     */
    JsEventHandler subEvent = new UserInfoHandler() {
        @Override
        public void call(View webview, boolean success) {
            if (success) {
                mHandler.sendEmptyMessage(AUTH_YOUZAN);
            } else {
                mHandler.sendEmptyMessage(LOAD_URL);
            }
        }
    };

    private void initModels() {
        // The activity must be started with the YOUZAN_AUTH_MODEL extra, since
        // convertEntityToYouzanToken reads its fields directly.
        YouzanAuthEntity youzanAuth = getIntent().getParcelableExtra(YOUZAN_AUTH_MODEL);

        AuthInfo token = convertEntityToYouzanToken(youzanAuth);
        root.sync(token);
        root.subscribe(subEvent);
        mHandler.sendEmptyMessage(LOAD_URL);
    }

    @InHttp(Constant.HttpUrl.YOUZAN_AUTH_KEY)
    void authYouzanResult(App.Result result){
        // Dismisses progress before parsing so it closes on both success and failure.
        progressDismis();
        mAuthResponseParser.parseRsponseResult(result, new TypeToken<CustomResponseEntity<YouzanAuthEntity, Void>>(){});
    }

    @Override
    public void onBackPressed() {
        // pageGoBack reports whether the browser moved back in its own history; only when it did
        // not does Back leave the activity.
        if (!root.pageGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intentTmp = getIntent();
        mUrl = intentTmp.getStringExtra(YOUZAN_URL);
        root = new com.youzan.sdk.web.plugin.YouzanBrowser(this);
        setContentView(root);
        initModels();
    }

    static class YouzanAuthParser extends DefaultResponseParser<CustomResponseEntity<YouzanAuthEntity, Void>, PayForYouzanActivity> {

        public YouzanAuthParser(PayForYouzanActivity activityReference) {
            super(activityReference);
        }

        @Override
        public void onFailed(CustomResponseEntity<YouzanAuthEntity, Void> response, String msg, int statusCode) {
            // The parser holds the activity weakly, so callbacks that arrive after it is gone are
            // dropped.
            if (activityReference.get() != null)
                activityReference.get().showErrorToast(msg);
        }

        @Override
        public void onSuccess(App.Result result, CustomResponseEntity<YouzanAuthEntity, Void> response) {

            // Builds the same AuthInfo as convertEntityToYouzanToken, then hands it to the handler
            // instead of touching the browser here.
            AuthInfo authInfo = new AuthInfo();
            authInfo.setAccessToken(response.data.access_token);
            authInfo.setCookieKey(response.data.cookie_key);
            authInfo.setCookieValue(response.data.cookie_value);

            if (activityReference.get() != null) {
                activityReference.get().mHandler.obtainMessage(SYNC_TOKEN, authInfo).sendToTarget();
            }
        }
    }

    static class PayHanlder extends BaseHanlder<PayForYouzanActivity> {

        public PayHanlder(PayForYouzanActivity aWeakReference) {
            super(aWeakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SYNC_TOKEN:
                    if (aWeakReference.get() != null) {
                            // The new token is synced before the reload so the reloaded page sees
                            // the updated login.
                            aWeakReference.get().root.sync((AuthInfo) msg.obj);
                            aWeakReference.get().root.loadUrl(aWeakReference.get().mUrl);
                    }
                    break;
                case LOAD_URL:
                    if (aWeakReference.get() != null) {
                        aWeakReference.get().root.loadUrl(aWeakReference.get().mUrl);
                    }
                    break;
                case AUTH_YOUZAN:
                    if (aWeakReference.get() != null)
                        aWeakReference.get().http(aWeakReference.get(), true).youzan_auth(new HashMap<String, Object>());
                    break;
                case DISS_PROGRESS:
                    if (aWeakReference.get() != null)
                        aWeakReference.get().progressDismis();
                    break;
            }
        }
    }

}
