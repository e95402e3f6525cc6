package com.jallario.kidstuff.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.entity.DeviceInfo;
import com.jallario.kidstuff.widget.gson.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地缓存。
 * Session data (token, user info, children, red dots) lives in the SharedPreferences "Cache" and is
 * wiped by {@link #clearData()} at logout; settings (remembered phone and password, flags) live in
 * "Setting" and survive a logout. Values are strings; a missing value reads as "".
 */
public class CacheData {

    public static final String PHONE = "user_phone";
    public static final String USER_DWP = "user_dwp";
    public static final String USER_CURRENT_ROLE = "user_current_role";
    public static final String USER_PARENT_INFO = "user_parent_info";
    public static final String USER_TEACHER_INFO = "user_teacher_info";
    public static final String USER_BIND_STAT = "user_bind_stat";
    /** JSON array of the user's children (devices). */
    public static final String KID_ONLY_INFO = "kid_only_info";
    /** Index of the current child in KID_ONLY_INFO. */
    public static final String CURRENT_DEVICE_INFO_INDEX = "currentKidIndex";
    public static final String isFirst = "isFirst";
    public static final String KEY_ALREADY_SHOW_CHILD_OVERLAY = "key_already_show_child_overlay";
    public static final String VALUE_CHILD_OVERLAY_SHOW_ALREADY = "1";
    public static final String KEY_MUSIC_FLOAT_VIEW_X = "key_music_float_view_x";
    public static final String KEY_MUSIC_FLOAT_VIEW_Y = "key_music_float_view_y";

    private static final String CACHE = "Cache";
    private static final String SETTING = "Setting";

    private static SharedPreferences cache() {
        return App.getContext().getSharedPreferences(CACHE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences setting() {
        return App.getContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
    }

    public static void saveData(String key, String value) {
        cache().edit().putString(key, value).apply();
    }

    public static String getData(String key) {
        return cache().getString(key, "");
    }

    public static void setSettingData(String key, String value) {
        setting().edit().putString(key, value).apply();
    }

    public static String getSettingData(String key) {
        return setting().getString(key, "");
    }

    public static void clearData() {
        cache().edit().clear().apply();
    }

    public static boolean isLogin() {
        return !CommonUtils.isEmpty(getData("token"));
    }

    public static boolean isFirst() {
        return "1".equals(getSettingData(isFirst));
    }

    public static String getPhone() {
        return getSettingData(PHONE);
    }

    /** 家长信息, or null when not logged in as a parent. */
    public static HashMap<String, Object> getUserInfo() {
        return toCollection(getData(USER_PARENT_INFO));
    }

    /** 教师信息, or null when not logged in as a teacher. */
    public static HashMap<String, Object> getTeacherInfo() {
        return toCollection(getData(USER_TEACHER_INFO));
    }

    public static boolean getUserBindStat() {
        return "1".equals(getData(USER_BIND_STAT));
    }

    public static void setUserBindStat(boolean bind) {
        saveData(USER_BIND_STAT, bind ? "1" : "0");
    }

    public static void saveAllDevicesInfo(List<?> devices) {
        saveData(KID_ONLY_INFO, JsonUtils.toJson(devices));
    }

    public static void saveAllDevicesInfos(List<DeviceInfo> devices) {
        saveData(KID_ONLY_INFO, JsonUtils.toJson(devices));
    }

    public static List<DeviceInfo> getAllDevicesInfo() {
        String json = getData(KID_ONLY_INFO);
        if (CommonUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<DeviceInfo> list = JsonUtils.fromJson(json, new TypeToken<List<DeviceInfo>>() {
        });
        return list == null ? new ArrayList<DeviceInfo>() : list;
    }

    public static int getCurrentIndex() {
        try {
            return Integer.parseInt(getData(CURRENT_DEVICE_INFO_INDEX));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static DeviceInfo getCurrentDeviceInfo() {
        List<DeviceInfo> list = getAllDevicesInfo();
        int index = getCurrentIndex();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** The current child as JSON, or "" when there is none. */
    public static String getCurrentKidInfo() {
        String json = getData(KID_ONLY_INFO);
        if (CommonUtils.isEmpty(json)) {
            return "";
        }
        JsonElement root = new JsonParser().parse(json);
        if (!root.isJsonArray()) {
            return "";
        }
        JsonArray array = root.getAsJsonArray();
        int index = getCurrentIndex();
        return index >= 0 && index < array.size() ? array.get(index).toString() : "";
    }

    /** The current child as a map (values as strings), or null when there is none. */
    public static HashMap<String, Object> getCurrentKidInfoCollection() {
        return toCollection(getCurrentKidInfo());
    }

    /** Count of the red dot under key; 0 when none. */
    public static int isShowRedPoint(String key) {
        try {
            return Integer.parseInt(getData(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Marks the red dot under key as seen. */
    public static void isShownRedPoint(String key) {
        saveData(key, "0");
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> toCollection(String json) {
        if (CommonUtils.isEmpty(json)) {
            return null;
        }
        Object o = JsonUtils.Handler_Json(json);
        return o instanceof HashMap ? (HashMap<String, Object>) o : null;
    }
}
