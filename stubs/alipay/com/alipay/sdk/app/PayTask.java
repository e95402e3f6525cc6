/*
 * Stand-in for the Alipay SDK (com.alipay.sdk, not served by any registry): no Alipay app or
 * server is reachable, so every payment ends unpaid, as if the user had left the cashier
 * (resultStatus "6001").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocks like the real call (run it off the main thread) and answers "6001", nothing paid. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
