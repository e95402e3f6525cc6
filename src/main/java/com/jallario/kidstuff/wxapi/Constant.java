/*
 * WeChat and Alipay SDK identifiers; APP_ID is used to create the WeChat API.
 */
package com.jallario.kidstuff.wxapi;

public class Constant {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";


    public static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";
}
