/*
 * Holds result codes for Alipay and WeChat payments and two static helpers that start a payment
 * through each SDK. aliPay hands a signed order string to PayTask and returns its result map.
 * wxPay copies a server-prepared order into a PayReq and sends it through the given IWXAPI.
 */
package com.jallario.kidstuff.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.jallario.kidstuff.entity.WxOrderEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

public class PayUtil {

    /**
     * All codes are Strings, so compare them with equals, not ==.
     */
    public static final String ALI_PAY_CALL_SERVICE_FORBIDDEN   =   "20000";

    public static final String ALI_PAY_CALL_SIGN_AUTH_UNKOWN    =   "20001";

    public static final String ALI_PAY_CALL_LACK_PARAMS         =   "40001";

    public static final String ALI_PAY_CALL_PARAMS_FORBIDDEN    =   "40002";

    public static final String ALI_PAY_CALL_FAILED              =   "40004";

    public static final String ALI_PAY_CALL_AUTH_ERROR          =   "40006";

    /**
     * Uses the fully qualified class name as an action string.
     */
    public static final String PAY_RESULT_ACTION                =   PayUtil.class.getName();

    public static final String ALI_PAY_CALL_SUCCESS             =   "10000";

    /**
     *  支付宝支付业务处理中（支付结果未知）。
     */
    public static final String ALI_PAY_DISPOSE                  =   "8000";

    /**
     *  支付宝支付订单支付成功。9000
     */
    public static final String ALI_PAY_SUCCESS                  =   "9000";


    /**
     *  支付宝支付订单支付失败。4000：订单支付失败
     */
    public static final String ALI_PAY_FAILED                   =   "4000";

    /**
     *  支付宝支付重复请求。5000：订单重复支付
     */
    public static final String ALI_PAY_REPETITION_REQUEST       =   "5000";

    /**
     *  支付宝支付用户中途取消。6001：用户中途取消
     */
    public static final String ALI_PAY_CANCEL_BY_USER           =   "6001";

    /**
     *  支付宝支付网络连接出错。6002	网络连接出错
     */
    public static final String ALI_PAY_NET_ERROR                =   "6002";

    /**
     *  支付宝支付未知。6004：支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
     */
    public static final String ALI_PAY_UNKOWN_RESULT            =   "6004";

    /**
     *  微信支付调起结果：成功。
     */
    public static final String WX_PAY_CALL_SUCCESS             =   "SUCCESS";

    /**
     * 微信支付调起结果：签名错误。
     */
    public static final String WX_PAY_CALL_SIGN_ERROR           =   "FAIL";

    public static Map<String, String> aliPay(Activity activity, final String payInfo){
        PayTask aliPay = new PayTask(activity);

        // payV2 blocks until the payment flow ends, so callers must run aliPay off the main
        // thread.
        Map<String, String> result = aliPay.payV2(payInfo, true);
        return result;
    }

    public static boolean wxPay(IWXAPI wxApi, WxOrderEntity info) {

        PayReq request = new PayReq();

        // Every field comes from the server-side order, and the sign covers these values, so none
        // may be changed here.
        request.appId = info.getAppid();
        request.nonceStr = info.getNoncestr();
        request.partnerId = info.getPartnerid();
        request.packageValue = info.getPackageX();
        request.prepayId = info.getPrepayid();
        request.sign = info.getSign();
        request.timeStamp = info.getTimestamp();
        request.extData = "app data";

        // A true result only means the request was handed to the WeChat app; the payment outcome
        // arrives later through the SDK's response callback.
        return wxApi.sendReq(request);
    }

}
