/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (com.hyphenate, not served by any registry): how
 * an asynchronous chat call (login, logout, sending) ended. Called on a background thread.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
