package com.jallario.kidstuff.widget.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.structureandroid.pc.handler.Handler_Json;

/**
 * Json 工具类.
 * Handler_Json gives the framework's loose collections (LinkedHashMap / ArrayList, leaves as
 * String, null as "null"); fromJson/toJson go through gson.
 */
public class JsonUtils {

    private static final Gson gson = generateGsonBuilder().create();

    public static Object Handler_Json(String json) {
        return Handler_Json.JsonToCollection(json);
    }

    public static GsonBuilder generateGsonBuilder() {
        return new GsonBuilder().serializeNulls();
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
