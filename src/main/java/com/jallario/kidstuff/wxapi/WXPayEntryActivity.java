/*
 * Receives the WeChat payment result. The activity creates the WeChat API with Constant.APP_ID and
 * hands it the launching intent, and the SDK then calls onResp. onResp maps the error code to a
 * message, shows it as a toast, and sends a local broadcast with PayUtil.PAY_RESULT_ACTION that
 * carries the raw code as "wxCode". It then finishes.
 */
package com.jallario.kidstuff.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.pay.PayUtil;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    private LocalBroadcastManager localBroadcastManager;
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context gives the process-wide instance, so receivers registered
        // elsewhere through it get the result.
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the result now being
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses matter here.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.d(TAG, "onPayFinish, errCode = " + baseResp.errCode);
        int code = baseResp.errCode;
        // Any code not listed below keeps this unknown-error message.
        int resultInfo = R.string.pay_error_unknown;
        switch (code) {
            case 0:
                resultInfo = R.string.pay_error_success;
                break;
            case -1:
                resultInfo = R.string.pay_error_sign;
                break;
            case -2:
                resultInfo = R.string.pay_error_cancel_by_user;
                break;
            case -4:
                resultInfo = R.string.pay_error_auth_forbidden;
                break;
            case -5:
                resultInfo = R.string.pay_error_nonsoppurt;
                break;
            default:
                break;
        }
        String resultString = getString(resultInfo);
        ToastUtils.showToastCustom(getApplication(), resultString, Toast.LENGTH_SHORT);
        // Receivers get the raw code rather than the message, so they can branch on it themselves.
        Intent in4 = new Intent(PayUtil.PAY_RESULT_ACTION);
        in4.putExtra("wxCode", baseResp.errCode);
        localBroadcastManager.sendBroadcast(in4);
        // Finishes after one result, so each payment callback opens and closes this activity.
        finish();
    }
}
