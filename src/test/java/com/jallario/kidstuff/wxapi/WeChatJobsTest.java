/*
 * Checks the two WeChat callback activities: the pay entry screen, launched with an intent
 * carrying a cancelled pay response, must show the cancel toast, broadcast the result code locally
 * under PayUtil.PAY_RESULT_ACTION and finish; the share entry screen must finish right after
 * launch.
 */
package com.jallario.kidstuff.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.jallario.kidstuff.mystuff.UserTestBase;
import com.jallario.kidstuff.pay.PayUtil;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

/** M12: the WeChat callback screens, started by WeChat (here: an intent built as WeChat builds it; no WeChat app is installed). */
public class WeChatJobsTest extends UserTestBase {

    /** WeChat's answer to a pay request, as the real SDK on WeChat's side sends it (token, checksum, the response bundle). */
    private static Intent payAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wxNO1";
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras that the launched activity reads
        // back as WeChat's answer.
        resp.toBundle(extras);
        int sdk = 638058496;
        // The checksum is computed from the same sdk value and package name that the extras carry,
        // so all three must change together.
        return new Intent(app(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, sdk, "com.tencent.mm"));
    }

    @Test
    public void payAnswerIsToldBroadcastAndTheScreenCloses() {
        loginParent("13800000001");
        // A one-element array lets the anonymous receiver write the result. It starts at 99, which
        // is neither the expected -2 nor the -3 fallback, so the check on heard[0] fails if no
        // broadcast arrives.
        final int[] heard = {99};
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = intent.getIntExtra("wxCode", -3);
            }
        }, new IntentFilter(PayUtil.PAY_RESULT_ACTION));

        // The error code -2 is the cancelled case, which the toast, heard code and finishing
        // checks below all expect.
        WXPayEntryActivity pay = launch(WXPayEntryActivity.class, payAnswer(-2));
        assertEquals("支付已取消", toast());
        assertEquals(-2, heard[0]);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void shareCallbackScreenClosesAtOnce() {
        WXEntryActivity entry = launch(WXEntryActivity.class);
        assertTrue(entry.isFinishing());
    }
}
