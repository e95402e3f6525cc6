/*
 * Turns an App.Result into a typed response entity and routes it to one of two abstract callbacks.
 * parseRsponseResult deserializes the body through HttpUtils only when the transport reports ok.
 * It calls onSuccess only if the entity exists, its succeed flag is true and its code string is
 * exactly "0". Every other case reaches onFailed with a message and an int code. Subclasses may
 * keep a weak reference to a host object so the parser does not hold it alive.
 */
package com.jallario.kidstuff.http;

import android.text.TextUtils;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.entity.BaseResponseEntity;

import java.lang.ref.WeakReference;

import com.google.gson.reflect.TypeToken;

/**
 * 基类Response解析
 *
 */
public abstract class DefaultResponseParser<T extends BaseResponseEntity, A> implements ResponseParser<T> {


    /**
     * Null after the no-argument constructor, and get() may return null once the host has been
     * collected.
     */
    protected WeakReference<A> activityReference;

    public DefaultResponseParser() {
    }

    public DefaultResponseParser(A activity) {
        activityReference = new WeakReference<>(activity);
    }


    @Override
    public void parseRsponseResult(App.Result result, TypeToken<T> typeToken) {
        T responseEntity = null;
        boolean isSuccess = false;
        int code;
        String resultMssage = "网络连接错误";
        if (result.isOk()) {
            responseEntity = HttpUtils.parseAppResultToModel(result, typeToken);
            // A missing body, or a missing or non-numeric code, falls back to the transport code.
            code = parseCode(responseEntity, result.code);
            // Both checks must pass: succeed true with code "1" fails, and so does code "0" with
            // succeed false, which reaches onFailed with code 0.
            if (responseEntity != null && responseEntity.succeed && "0".equals(responseEntity.code)) {
                isSuccess = true;
                resultMssage = "";
            } else {
                if (responseEntity != null && !TextUtils.isEmpty(responseEntity.msg)) {
                    resultMssage = responseEntity.msg;
                } else {
                    resultMssage = "网络连接错误";
                }
            }
        } else {
            // On transport failure the entity stays null and the default message is kept.
            code = result.code;
        }
        if (isSuccess) {
            onSuccess(result, responseEntity);
        } else {
            onFailed(responseEntity, resultMssage, code);
        }
    }

    private int parseCode(T entity, int fallback) {
        if (entity == null || entity.code == null) {
            return fallback;
        }
        try {
            return Integer.valueOf(entity.code);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public abstract void onFailed(T response, String msg, int code);

    public abstract void onSuccess(App.Result result, T response);


}
