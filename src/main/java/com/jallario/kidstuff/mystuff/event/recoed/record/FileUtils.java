package com.jallario.kidstuff.mystuff.event.recoed.record;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds storage paths for recorded audio under the "Kidstuff" folder and joins recordings into
 * one file.
 */
public class FileUtils {

    /**
     * 简要描述： Audio file suffix
     * 详细描述： .amr
     */
    public static final String FILE_SUFFIX = ".amr";
    /**
     * 简要描述： Audio file basePath
     * 详细描述： per store audio file root path
     */
    public static final String AUDIO_FILE_BASEPATH;
    /**
     * 简要描述： 音频文件头长度
     */
    private static final int FILE_HEADER_LENGTH = 9;
    /**
     * 简要描述： 录音文件名
     */
    private static final String FILE_NAME = "recodAudio" + FILE_SUFFIX;

    /**
     * 简要描述：StoregeRootPath
     * 详细描述：The local storage root path Directory
     */
    private static String rootPath = "Kidstuff";

    static {
        // Resolves to "/Kidstuff/", meant to be appended to a root path that has no trailing
        // slash.
        AUDIO_FILE_BASEPATH = "/" + rootPath + "/";
    }

    /**
     * <p> 简要描述： get RecordFile AbsolutePath by relativPath</p>
     *
     * @param context  上下文
     * @param relaPath 文件路径
     * @param callback 需要请求权限时的回调
     * @return 录音文件的绝对路径
     */
    public static String getRecordFileAbsolutePath(Context context, String relaPath,
                                                   OnNeedRequestPermissionCallback callback) {
        // Stays null when no external storage is mounted or the write permission is missing, so
        // the cache directory is used instead.
        String absolutePath = null;
        if (isSdcardExit()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                int permissionState = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        // The permission is only requested through the callback. This call still
                        // returns a cache-based path right away.
                        callback.requestPermissionCall();
                    }
                } else {
                    return getRecordFileAbsolutePath(relaPath);
                }
            } else {
                return getRecordFileAbsolutePath(relaPath);
            }
        }
        if (TextUtils.isEmpty(absolutePath)) absolutePath = context.getCacheDir().getPath();
        if (TextUtils.isEmpty(absolutePath)) absolutePath = "/data/data/" + context.getPackageName() + "/cache/";
        // Example: a cache dir of "/data/user/0/pkg/cache" and relaPath "a.amr" give
        // ".../cache/Kidstuff/recorder/a.amr".
        return absolutePath + AUDIO_FILE_BASEPATH + "recorder/" + relaPath;
    }

    /**
     * <p> 简要描述： get relativ file path </p>
     *
     * @param relaPath 相对路径
     * @return 绝对路径
     */
    public static String getRecordFileAbsolutePath(String relaPath) {
        // An empty name throws NullPointerException, and unmounted storage throws
        // IllegalStateException.
        if (TextUtils.isEmpty(relaPath)) throw new NullPointerException("fileName isEmpty");
        // check SD card
        if (!isSdcardExit()) throw new IllegalStateException("sd card no found");
        String absolutePath = "";
        if (isSdcardExit()) {

            absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + AUDIO_FILE_BASEPATH;
            File bfile = new File(absolutePath);
            // Creates the base folder so files can be written into it. The mkdirs result is not
            // checked.
            if (!bfile.exists()) bfile.mkdirs();
            absolutePath = absolutePath + relaPath;
        }
        return absolutePath;
    }

    /**
     * 简要描述：Get RecordFile AbsolutePath
     * 详细描述：Returns the file location based on the timestamp, the suffix is.amr
     *
     * @return 录音文件的绝对路径
     */
    public static String getRecordFileByTime() {
        // Names come from the millisecond clock, e.g. "1234567890123.amr". Two calls in the same
        // millisecond return the same path.
        String recodPath = getRecordFileAbsolutePath(getTime() + FileUtils.FILE_SUFFIX);
        return recodPath;
    }

    /**
     * 简要描述：Returns Time based on the timestamp
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }


    /**
     * 简要描述：Init storege FilePath
     */
    public static void initFilePath() {

        // Is SDCard exists
        if (isSdcardExit()) {
            // 1 object Path
            File dirF = new File(Environment.getExternalStorageDirectory().getPath() + "/" + rootPath);
            // 2 is Path exits
            if (!dirF.exists()) dirF.mkdirs();
            else
                // 3 clear All History File
                deleteAllFiles();
        }
    }


    /**
     * 简要描述：clear Temp AudioFiles
     */
    public static void deleteAllFiles() {
        // Deletes only direct children of the base folder. File.delete leaves non-empty subfolders
        // in place.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + AUDIO_FILE_BASEPATH;
        File f = new File(path);
        if (f.exists()) {
            File files[] = f.listFiles();
            if (files == null) return;
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * <p> 简要描述： judge sdcard exits </p>
     *
     * @return true (already exits) false(there is no sdcard)
     */
    public static boolean isSdcardExit() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <p> 简要描述： merge files </p>
     *
     * @param filePath       目标文件集合
     * @param onMergeFileFinishListener 回调监听函数
     */
    public static void mergeFile(ArrayList<String> filePath, OnMergeFileListener onMergeFileFinishListener) {

        // The output is named by the current time in the external base folder. This throws
        // IllegalStateException when storage is not mounted.
        File resultFile = new File(FileUtils.getRecordFileAbsolutePath(System.currentTimeMillis() + FileUtils.FILE_SUFFIX));
        if (!resultFile.exists()) try {
            resultFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(resultFile);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        for (int i = 0, size = filePath.size(); i < size; i++) {
            File file = new File(filePath.get(i));
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // Each input is read whole into a buffer sized by available(), which for a local
                // file is its full length.
                byte[] b = new byte[inputStream.available()];
                int len = b.length;
                // The first file is copied whole, header included. Later files drop their first
                // FILE_HEADER_LENGTH (9) bytes, so a 1009-byte file adds 1000 bytes.
                if (i == 0) {
                    // keep the file header of the first file
                    while (len > 0 && inputStream.read(b) != -1) outStream.write(b, 0, len);
                } else {
                    // skip head info
                    while (inputStream.read(b) != -1) outStream.write(b, FILE_HEADER_LENGTH, len - (FILE_HEADER_LENGTH));
                }
                outStream.flush();
                inputStream.close();
            } catch (Exception e) {
                // An input that fails is skipped, and merging continues with the rest.
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            if (outStream != null) outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Called synchronously on the calling thread, even when some inputs failed.
        onMergeFileFinishListener.onMergeFinish(resultFile.getAbsolutePath());

    }

    public interface OnNeedRequestPermissionCallback {
        /**
         * <p> 简要描述： 需要请求权限</p>
         */
        public void requestPermissionCall();
    }


    /**
     * <p> 简要描述： 合并文件完成回调</p>
     */
    public interface OnMergeFileListener {
        /**
         * <p> 简要描述： 合并文件完成回调函数</p>
         *
         * @param resultFile 合并后的文件路径
         */
        public void onMergeFinish(String resultFile);
    }

}
