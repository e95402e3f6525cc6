// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// message/MessageActivity: InternetConfig.defaultConfig(), setTimeout(60000),
// setContent_type_web("application/json;charset=utf-8"), logged with toString().
package com.structureandroid.pc.plug.net;

/** Settings of one FastHttp request. */
public class InternetConfig {
    private int timeout = 10000;
    private String content_type_web = "application/json;charset=utf-8";

    public static InternetConfig defaultConfig() {
        return new InternetConfig();
    }

    /** Connect and read timeout, in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    /** The Content-Type of the request body. */
    public void setContent_type_web(String contentType) {
        this.content_type_web = contentType;
    }

    public String getContent_type_web() {
        return content_type_web;
    }

    @Override
    public String toString() {
        return "InternetConfig{timeout=" + timeout + ", content_type_web=" + content_type_web + "}";
    }
}
