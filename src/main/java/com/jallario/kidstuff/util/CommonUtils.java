package com.jallario.kidstuff.util;

import android.net.Uri;

import com.jallario.kidstuff.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具类
 */
public class CommonUtils {

    /** null, "" and "null" (the framework's JSON null) count as empty. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /** A file id turned into its download address; a full address is returned as it is. */
    public static String getImageUrl(String id) {
        return toFileUrl(id);
    }

    public static String getMusicUrl(String path) {
        return toFileUrl(path);
    }

    private static String toFileUrl(String id) {
        if (isEmpty(id)) {
            return "";
        }
        if (id.contains("://")) {
            return id;
        }
        return Constant.HttpUrl.file_service_url + id;
    }

    /** A local file path as a Fresco uri. */
    public static String getLocalImage(String path) {
        return "file://" + path;
    }

    /** A resource as a Fresco uri. */
    public static String getResImage(int resId) {
        return "res:///" + resId;
    }

    public static String getDefaultHeadImage() {
        return getResImage(R.mipmap.default_icon);
    }

    /** Milliseconds as "mm:ss". */
    public static String convertTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The current child's card number (serialNumber), or "" when no child is selected. */
    public static String convertCid() {
        HashMap<String, Object> kid = CacheData.getCurrentKidInfoCollection();
        if (kid == null || kid.get("serialNumber") == null) {
            return "";
        }
        return kid.get("serialNumber").toString();
    }

    /** One default picture for a banner that has no data yet. */
    public static List<Uri> fakeDefaultBannerData() {
        List<Uri> list = new ArrayList<>();
        list.add(Uri.parse(getResImage(R.drawable.ic_banner_default)));
        return list;
    }

    /** A size in KB as text (KB, MB, GB). */
    public static String getFormatSize(double size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return format.format(size) + "KB";
        }
        double mb = size / 1024;
        if (mb < 1024) {
            return format.format(mb) + "MB";
        }
        return format.format(mb / 1024) + "GB";
    }

    /** The chat account of a teacher, derived from the teacher's mobile number. */
    public static String getTeacherEaseCode(String phone) {
        return "teacher_" + phone;
    }
}
