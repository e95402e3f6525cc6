package com.jallario.kidstuff.mystuff;

import android.content.Context;
import android.os.Environment;

import com.jallario.kidstuff.util.FileSizeUtil;

import java.io.File;

/**
 * Size and clearing of the app's caches: the internal cache dir and, when external storage is
 * mounted, the external cache dir.
 */
public class DataCleanManager {

    /**
     * Total size of both caches as text ("0B", "12.30KB", "4.56MB"...).
     */
    public String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = FileSizeUtil.getFileSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += FileSizeUtil.getFileSize(context.getExternalCacheDir());
        }
        return FileSizeUtil.formetFileSize(cacheSize);
    }

    /**
     * Deletes the content of both caches; the cache dirs themselves stay.
     */
    public void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteDir(child);
            child.delete();
        }
    }
}
