/*
 * Downloads a remote audio file into one folder under external storage, names it from the given
 * title with an .mp3 suffix, and reports back through DownloadCallback. download runs the transfer
 * on a new thread, broadcasting each progress percent through onBufferingUpdate and passing it to
 * onProgress. It then hands the final path, or a failure, to the instance's Handler, which calls
 * onSuccess or onFailure. A file already present under that name is reused rather than downloaded
 * again. The Handler is created when the object is constructed, so construction must happen on a
 * thread that has a Looper.
 */
package com.jallario.kidstuff.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载音频文件工具类
 */
public class DownloadFile {

    /**
     * Resolved against the external storage root, so every download lands in one shared directory
     * and earlier files are found again by their title.
     */
    public static final String FOLDER_PATH = "redcard_audio";

    /**
     * Used only as Message.what values between the worker thread and the handler; they work as
     * long as handleMessage checks the same pair.
     */
    private static final int MESSAGE_SUCCESS = 10010;
    private static final int MESSAGE_FAILURE = 10011;

    /**
     * Must not be null, because every path calls it without a check, from the worker thread for
     * progress and from the handler for the result.
     */
    private DownloadCallback callback;

    public DownloadFile(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * 下载音频文件
     *
     * @param context    上下文
     * @param url        文件地址
     * @param audioTitle 文件名称
     */
    public void download(final Context context, final String url, final String audioTitle) {
        // Every call starts its own thread. Two calls with the same title are not coordinated.
        // onProgress runs on this worker thread; onSuccess and onFailure are posted to the handler's thread.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                try {
                    // A malformed url throws here; the outer catch turns this, and any later I/O
                    // error, into onFailure.
                    URL uri = new URL(url);
                    conn = (HttpURLConnection) uri.openConnection();
                    // The response stream is requested before the local file is checked, so even
                    // the reuse branch needs this request to succeed.
                    inputStream = conn.getInputStream();
                    File redCardAudioFolr = new File(Environment.getExternalStorageDirectory(), FOLDER_PATH);
                    // A plain file with the folder's name is deleted so that mkdir can create the
                    // directory in its place.
                    if (!redCardAudioFolr.exists() || !redCardAudioFolr.isDirectory()) {
                        redCardAudioFolr.delete();
                        redCardAudioFolr.mkdir();
                    }
                    File msgAudioFile = new File(redCardAudioFolr, audioTitle + ".mp3");
                    // Rejects titles that resolve outside the folder. For example, "../x" becomes
                    // x.mp3 in the parent directory and fails. The trailing separator also rejects
                    // "../redcard_audio_x/y", which would otherwise pass a bare prefix check.
                    if (!msgAudioFile.getCanonicalPath().startsWith(redCardAudioFolr.getCanonicalPath() + File.separator)) {
                        throw new IllegalArgumentException("audio file outside folder: " + audioTitle);
                    }
                    // An existing file counts as a finished download, since a failed transfer
                    // deletes its partial file below.
                    if (!msgAudioFile.exists()) {
                        FileOutputStream fileOutputStream = new FileOutputStream(msgAudioFile);
                        // getContentLength returns -1 when the server sends no length, which the
                        // percent calculation treats as unknown.
                        int totalLength = conn.getContentLength();
                        int currentPercent;
                        int progressTemp = 0;
                        // Reads in 1024-byte chunks and reports after each one, so a 1024000-byte
                        // file produces about 1000 broadcasts and onProgress calls.
                        byte[] bytes = new byte[1024];
                        int len;
                        try {
                            while ((len = inputStream.read(bytes)) != -1) {
                                fileOutputStream.write(bytes, 0, len);
                                progressTemp += len;
                                // For example, 512000 of 1024000 bytes gives 50; an unknown length
                                // gives 0.
                                currentPercent = onBufferingUpdate(context,
                                        totalLength > 0 ? (int) (progressTemp * 100L / totalLength) : 0);
                                callback.onProgress(currentPercent);
                            }
                        } catch (Exception e) {
                            // A broken download leaves no file behind, so it is not taken as complete.
                            fileOutputStream.close();
                            msgAudioFile.delete();
                            throw e;
                        }
                        // The success message is posted only after the stream is closed, so the
                        // callback receives a fully written file.
                        fileOutputStream.close();
                        Message message = handler.obtainMessage();
                        message.what = MESSAGE_SUCCESS;
                        message.obj = msgAudioFile.getAbsolutePath();
                        handler.sendMessage(message);
                    } else {
                        // A reused file still reports 100 through both the broadcast and
                        // onProgress, so listeners see the same end state as after a fresh
                        // download.
                        onBufferingUpdate(context, 100);
                        callback.onProgress(100);
                        Logger.d("EMGcmListenerService", "downLoad percent --> " + 100);
                        Message message = handler.obtainMessage();
                        message.what = MESSAGE_SUCCESS;
                        message.obj = msgAudioFile.getAbsolutePath();
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // The failure message carries no path or cause, so onFailure gets no detail.
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_FAILURE);
                } finally {
                    // Runs on every path, including the reuse branch, and releases the stream and
                    // the connection opened at the top.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Broadcasts percent as an int extra and returns it when it is at most 100; a larger value
     * returns 0 without a broadcast. For example, a reported length of 1000 with 1024 bytes read
     * gives 102, so 0 reaches onProgress.
     */
    public int onBufferingUpdate(Context context, int percent) {
        // 根据缓冲来更新音频进度
        if (percent <= 100) {
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_MUSIC_SECOND_PROGRESS_BROADCAST);
            intent.putExtra(Constants.KEY_MUSIC_SECOND_PROGRESS, percent);
            context.sendBroadcast(intent);
            return percent;
        } else {
            return 0;
        }
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object; on a thread without a Looper, construction throws.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unknown what values are ignored.
            switch (msg.what) {
                case MESSAGE_SUCCESS:
                    callback.onSuccess((String) msg.obj);
                    break;
                case MESSAGE_FAILURE:
                    callback.onFailure();
                    break;
            }
        }
    };

    public interface DownloadCallback {

        void onSuccess(String fileAbsolutePath);

        void onProgress(int percent);

        void onFailure();
    }
}
