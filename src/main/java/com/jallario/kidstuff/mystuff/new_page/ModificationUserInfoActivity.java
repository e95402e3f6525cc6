/*
 * Shows the user's cached profile (avatar, nickname and phone) and lets the user change the
 * nickname or the avatar. A nickname edit is sent to the server and written to the cache at once,
 * and its response only produces a toast. An avatar change runs from onActivityResult: the image
 * is compressed on one background thread, posted back to the main thread and uploaded. The
 * returned file id is then saved to the server profile and the cache, and shown. The pending image
 * path lives in mImageFileName, which is shared by the photo dialog callback, the compress thread
 * and the saved instance state.
 */
package com.jallario.kidstuff.mystuff.new_page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseHanlder;
import com.jallario.kidstuff.index.baby_info.dialog.InfoDialog;
import com.jallario.kidstuff.index.baby_info.dialog.PhotoDialog;
import com.jallario.kidstuff.index.baby_info_v4.dialog.InputStringDialong;
import com.jallario.kidstuff.util.BitmapUtil;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.OnResultLintener;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

@InPLayer(R.layout.activity_modification_user_info)
public class ModificationUserInfoActivity extends BaseActivity {
    /**
     * The annotations bind this view and route its clicks to click(View).
     */
    @InView(binder = @InBinder(method = "click", listener = OnClick.class))
    RelativeLayout icon_layout;

    @InView
    SimpleDraweeView icon;

    @InView(binder = @InBinder(method = "click", listener = OnClick.class))
    RelativeLayout nickname_layout;

    @InView
    TextView nick_name;

    @InView
    RelativeLayout phone_layout;

    @InView
    TextView phone_number;

    /**
     * These are the request codes onActivityResult checks. REQUEST_IMAGE results carry a list of
     * chosen paths, while REQUEST_PHOTOGRAPH results rely on the path already held in
     * mImageFileName.
     */
    private static final int REQUEST_IMAGE = 0;
    private static final int REQUEST_PHOTOGRAPH = 1;
    /**
     * Written on the main thread and read by the compress thread, hence volatile. It is also saved
     * and restored across recreation.
     */
    private volatile String mImageFileName;
    /**
     * A single worker thread, so compressions run one at a time in the order they were submitted;
     * it is shut down in onDestroy.
     */
    private ExecutorService mCompressTask = Executors.newSingleThreadExecutor();
    /**
     * Hands each compressed file back to the main thread for upload.
     */
    private BaseHanlder<ModificationUserInfoActivity> mHandler = new BaseHanlder<>(this);
    /**
     * Set in onDestroy; read on the main thread before a posted upload runs.
     */
    private volatile boolean mDestroyed;

    @Override
    public String getMyTitle() {
        return "个人资料";
    }

    @Init
    void init() {
        // Reads the cached profile map; if the imgUrl key is missing or empty, the default head
        // image is shown.
        HashMap<String, Object> userInfo = CacheData.getUserInfo();
        String imgUrl = userInfo.containsKey("imgUrl") ? userInfo.get("imgUrl").toString() : "";
        if (!CommonUtils.isEmpty(imgUrl)) {
            Utils.setImageUri(icon, 150, 150,
                    imgUrl);
        } else {
            icon.setImageURI(Uri.parse(CommonUtils.getDefaultHeadImage()));
        }
        String nickName = userInfo.get("name").toString();
        String phoneNumber = userInfo.get("mobile").toString();

        // The nickname falls back to a fixed default when it is empty, is the text null, or is
        // identical to the mobile number. For example, a name string equal to the stored mobile
        // string is never shown as the nickname.
        if (nickName == null || nickName.equals("null") || TextUtils.isEmpty(nickName))
            nickName = "家人";
        else if (nickName.equals(phoneNumber)) {
            nickName = "家人";
        }
        nick_name.setText(nickName);

        phoneNumber = userInfo.get("mobile").toString();
        phone_number.setText(phoneNumber == null ? "" : phoneNumber);
    }


    /**
     * Called by the annotation binder for the two clickable rows.
     */
    void click(View view) {
        switch (view.getId()) {
            case R.id.icon_layout: {//修改头像

                // Only records the path the dialog reports; compression and upload start later,
                // from onActivityResult.
                new PhotoDialog(this).setResultOnListener(new InfoDialog.OnDialogOnClick() {
                    @Override
                    public void OnDialogClick(String path) {
                        mImageFileName = path;
                    }
                });

            }
            break;
            case R.id.nickname_layout: {
                new InputStringDialong(ModificationUserInfoActivity.this, "修改昵称", nick_name.getText().toString(), new OnResultLintener() {
                    @Override
                    public void result(String result, String content, String nul) {
                        // Sends the new name, caches it and updates the label without waiting for
                        // the server. httpUpdateResult only reports the outcome by toast and does
                        // not revert these changes.
                        modificationUserInfo("name", result);
                        modeficationCacheUserInfo("name", result);
                        nick_name.setText(result);
                    }
                }, false).show();
            }
            break;
        }
    }

    private void modeficationCacheUserInfo(String key, String value) {
        // Rewrites the whole cached profile: the current map, with this key replaced, is
        // serialized to JSON and saved under USER_PARENT_INFO.
        HashMap<String, Object> userInfo = CacheData.getUserInfo();
        userInfo.put(key, value);
        JSONObject jsonObj = new JSONObject(userInfo);
        String jsonStr = jsonObj.toString();
        CacheData.saveData(CacheData.USER_PARENT_INFO, jsonStr);
    }

    private void modificationUserInfo(String key, String value) {
        // Sends a single-field update, whose response arrives in httpUpdateResult.
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        http(this).update_parent_info(map);
    }

    private void updataImage(File path) {
        // Uploads the file as the headerFile part with no text fields; the response arrives in
        // httpResult.
        HashMap<String, File> fileMap = new HashMap<>();
        HashMap<String, String> stringMap = new HashMap<>();
        fileMap.put("headerFile", path);
        http(this).upload_file(stringMap, fileMap);
    }


    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            String code = map.get("code").toString();
            // Success needs code 0 and a list under data. The fileId of the first list element
            // becomes the new imgUrl, which is sent as a profile update, cached, and shown as a
            // full image URL. A data value that is not a list is ignored without any message.
            if (code.equalsIgnoreCase("0")) {
                if (map.containsKey("data")) {
                    Object obj = map.get("data");
                    if (obj instanceof ArrayList) {
                        ArrayList<Object> strings = (ArrayList<Object>) obj;
                        HashMap<String, Object> des = (HashMap<String, Object>) strings.get(0);
                        String imgUrl = des.get("fileId").toString();
                        // The response to this second request goes to httpUpdateResult, whose
                        // toast reports the result.
                        modificationUserInfo("imgUrl", des.get("fileId").toString());
                        modeficationCacheUserInfo("imgUrl", des.get("fileId").toString());

                        icon.setImageURI(Uri.parse(CommonUtils.getImageUrl(imgUrl)));
                    }
                }
            } else {
                showErrorToast(msg);
            }
        }
    }

    @InHttp(Constant.HttpUrl.UPDATE_PARENT_INFO_KEY)
    void httpUpdateResult(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            String code = map.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                showToast("修改成功");
            } else {
                showErrorToast(msg);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Takes the first selected path and stores it in mImageFileName, where the queued compress
        // task reads it.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            ArrayList<String> mSelected = data.getStringArrayListExtra("select_result");
            mImageFileName = mSelected.get(0);


            mCompressTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Reads mImageFileName when the task runs, not when it was queued, so a newer
                    // path set in the meantime is the one compressed.
                    String path = BitmapUtil.compress(getBaseContext(), mImageFileName);
                    final File file = new File(path);
                    Logger.e("Rx", "相册照片压缩后的体积是-------------------------->" + file.length());
                    // Skips the upload when the handler's referenced object is already gone.
                    if (mHandler == null || mHandler.aWeakReference.get() == null) {
                        return;
                    }
                    // The upload is issued on the main thread, and the mDestroyed check drops it
                    // if the activity ended while the post was waiting.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDestroyed) {
                                return;
                            }
                            updataImage(file);
                        }
                    });
                }
            });
        }

        // Compresses the path already held in mImageFileName, set by the photo dialog or restored
        // from saved state.
        if (requestCode == REQUEST_PHOTOGRAPH && resultCode == RESULT_OK) {
            mCompressTask.execute(new Runnable() {
                @Override
                public void run() {
                    String path = BitmapUtil.compress(getBaseContext(), mImageFileName);
                    final File file = new File(path);
                    Logger.e("Rx", "相册照片压缩后的体积是-------------------------->" + file.length());
                    if (mHandler == null || mHandler.aWeakReference.get() == null) {
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDestroyed) {
                                return;
                            }
                            updataImage(file);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the pending image path, so a result delivered to a recreated activity still
        // finds the file to compress.
        if (savedInstanceState != null) {
            mImageFileName = savedInstanceState.getString("fileName");
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Interrupts pending compressions; an upload posted by a running one is skipped once
        // destroyed.
        mDestroyed = true;
        mCompressTask.shutdownNow();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Saves the pending path under the fileName key, which onCreate reads back.
            outState.putString("fileName", mImageFileName);
        }
        super.onSaveInstanceState(outState);
    }
}
