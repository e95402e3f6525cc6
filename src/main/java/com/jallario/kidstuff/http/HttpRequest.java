/*
 * Binds a fixed TypeToken to the parser, so the @InHttp-annotated responseResult needs only an
 * App.Result and passes it, with that token, to parseRsponseResult.
 */
package com.jallario.kidstuff.http;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.entity.BaseResponseEntity;
import com.structureandroid.pc.annotation.InHttp;

import com.google.gson.reflect.TypeToken;

public abstract class HttpRequest<T extends BaseResponseEntity, A> extends DefaultResponseParser<T, A> {
    private TypeToken<T> mTypeToken;

    public HttpRequest(A activity, TypeToken<T> typeToken) {
        super(activity);
        mTypeToken = typeToken;
    }

    @InHttp
    public void responseResult(App.Result result) {
        parseRsponseResult(result, mTypeToken);
    }
}
