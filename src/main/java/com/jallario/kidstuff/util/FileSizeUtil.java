/*
 * Measures a file or a whole directory tree in bytes and formats the total with a unit that keeps
 * the number under 1024.
 */
package com.jallario.kidstuff.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小工具类
 */
public class FileSizeUtil {

    /** The size of a file, or of all files under a directory, in bytes. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when the directory cannot be read; such a directory counts as 0.
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static String getAutoFileOrFilesSize(File file) {
        return formetFileSize(getFileSize(file));
    }

    /** Bytes as text (B, KB, MB, GB). */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // The pattern "#.00" would print 0 as ".00", so zero gets its own text.
        if (size == 0) {
            return "0B";
        }
        if (size < 1024) {
            return df.format((double) size) + "B";
        }
        // Each branch divides by the unit it names, e.g. 1536 bytes gives "1.50KB".
        if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        }
        if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }
}
