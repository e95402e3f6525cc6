package com.jallario.kidstuff.http;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.widget.gson.JsonUtils;

import unnamed.yc;

public class HttpUtils {

    /**
     * Deserialises result.object into the type described by the token.
     */
    public static <T> T parseAppResultToModel(App.Result result, yc<T> typeToken) {
        return JsonUtils.generateGsonBuilder().a().a(result.object, typeToken.getType());
    }
}
