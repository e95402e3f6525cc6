/*
 * Deserializes the result's object field into the type carried by the TypeToken, using a Gson
 * built fresh from JsonUtils' builder on each call.
 */
package com.jallario.kidstuff.http;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.widget.gson.JsonUtils;

import com.google.gson.reflect.TypeToken;

public class HttpUtils {

    public static <T> T parseAppResultToModel(App.Result result, TypeToken<T> typeToken) {
        return JsonUtils.generateGsonBuilder().create().fromJson(result.object, typeToken.getType());
    }
}
