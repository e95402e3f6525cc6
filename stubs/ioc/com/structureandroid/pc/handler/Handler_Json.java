// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// Handler_Json.JsonToCollection(result.object) cast to HashMap<String, Object> (teachermystuff/TeacherInfoFragment,
// hardware/WifiSettingActivity, teacherradio/AlbumRecordCenterActivity); callers read the leaves with toString(),
// compare them with "null" and codes with "0".
package com.structureandroid.pc.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Handler_Json {

    /**
     * Parses JSON text: an object becomes a LinkedHashMap&lt;String, Object&gt;, an array an ArrayList&lt;Object&gt;,
     * and every leaf a String (a number with no fraction as integer text, e.g. "0", null as "null").
     * Null or text that is not JSON gives null.
     */
    public static Object JsonToCollection(String json) {
        if (json == null) return null;
        try {
            return convert(new JsonParser().parse(json));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Object convert(JsonElement e) {
        if (e == null || e.isJsonNull()) return "null";
        if (e.isJsonObject()) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) e).entrySet()) {
                map.put(entry.getKey(), convert(entry.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) e) {
                list.add(convert(item));
            }
            return list;
        }
        JsonPrimitive p = (JsonPrimitive) e;
        if (p.isNumber()) {
            BigDecimal n = new BigDecimal(p.getAsString());
            if (n.signum() == 0) return "0";
            n = n.stripTrailingZeros();
            return n.scale() <= 0 ? n.toBigInteger().toString() : n.toPlainString();
        }
        return p.getAsString();
    }
}
