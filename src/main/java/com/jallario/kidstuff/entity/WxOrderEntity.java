/*
 * Holds the signed order that Gson fills from the server's JSON; it has no setters, so the values
 * are read only through the getters.
 */
package com.jallario.kidstuff.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The signed WeChat order of request_order, field for field as WeChat's PayReq takes it.
 */
public class WxOrderEntity {

    private String appid;
    private String noncestr;
    private String partnerid;
    /**
     * package is a Java keyword, so the field is named packageX and Gson maps the JSON key package
     * onto it.
     */
    @SerializedName("package")
    private String packageX;
    private String prepayid;
    private String sign;
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
