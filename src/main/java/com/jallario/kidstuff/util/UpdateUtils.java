/*
 * Reads the app's own version and updates it by downloading a new apk and opening the system
 * installer. downLoadApk shows a non-cancelable progress dialog, then on a worker thread
 * getFileFromServer streams the file and advances the dialog per chunk, and installApk hands the
 * file to the installer as a content URI on Android 7 and later. A failed download dismisses the
 * dialog and, when the context is an Activity, toasts on its UI thread.
 */
package com.jallario.kidstuff.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新
 */
public class UpdateUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Downloads the new apk with a progress dialog, then hands it to the installer. */
    public static void downLoadApk(final Context context, final String url) {
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        // Not cancelable, so the user cannot leave the dialog while the download runs.
        pd.setCancelable(false);
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    final File file = getFileFromServer(context, url, pd);
                    sleep(500);
                    pd.dismiss();
                    installApk(context, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                    // Toasts need the main thread, which is reached only through an Activity here;
                    // with another context the failure is only logged.
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(context, "下载新版本失败", 0);
                            }
                        });
                    }
                }
            }
        }.start();
    }

    private static File getFileFromServer(Context context, String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        // The dialog's maximum is the server's byte count, so progress equals bytes written.
        pd.setMax(conn.getContentLength());
        // The app's own folder needs no storage permission, and FileProvider can share it.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // A fixed name: each download replaces the last update.apk.
        File file = new File(dir, "update.apk");
        InputStream is = conn.getInputStream();
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        try {
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
        } finally {
            fos.close();
            is.close();
            conn.disconnect();
        }
        return file;
    }

    private static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7 a file:// URI may not leave the app, so the installer gets a content URI.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        // The content URI uses the authority package name plus ".fileprovider", which must match a
        // declared FileProvider; this flag lets the installer read it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
