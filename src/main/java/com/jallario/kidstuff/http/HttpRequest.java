package com.jallario.kidstuff.http;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.entity.BaseResponseEntity;
import com.structureandroid.pc.annotation.InHttp;

import unnamed.yc;

/**
 * Keeps the type token given at construction, so callers only supply the activity and callbacks.
 */
public abstract class HttpRequest<T extends BaseResponseEntity, A> extends DefaultResponseParser<T, A> {
    private yc<T> mTypeToken;

    public HttpRequest(A activity, yc<T> typeToken) {
        super(activity);
        mTypeToken = typeToken;
    }

    @InHttp
    public void responseResult(App.Result result) {
        // Every incoming result is parsed with the stored token.
        parseRsponseResult(result, mTypeToken);
    }
}
