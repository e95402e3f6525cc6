package com.jallario.kidstuff.factory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Turns JSON text into beans with Gson.
 */
public class GsonDataFactory {

    /**
     * Maps each element of a JSON array to clazz. Empty text, or text that is not an array
     * (e.g. "null"), gives an empty list.
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (json == null || json.trim().length() == 0) return list;
        JsonElement root = new JsonParser().parse(json);
        if (!root.isJsonArray()) return list;
        Gson gson = new Gson();
        for (JsonElement element : root.getAsJsonArray()) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
