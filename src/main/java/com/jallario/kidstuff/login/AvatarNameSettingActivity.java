/*
 * Lets a newly registered user choose an avatar and a nickname, then saves both to the server. The
 * avatar comes from the camera or the gallery picker. Either way it goes through
 * CropPhotoActivity, and the cropped file is kept in mTmpFile and shown in the head image.
 * Pressing complete uploads that file. The upload callback takes the returned fileId and posts it
 * with the nickname, and the second callback updates the cached user info and opens the class
 * given in the indexClass extra. The two http calls must run in that order, because the profile
 * update needs the file id from the first.
 */
package com.jallario.kidstuff.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.widget.CustomBottomPopupWindow;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InHttp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.json.JSONObject;

/**
 * 上传头像和昵称
 * */
public class AvatarNameSettingActivity extends BaseActivity {
    /**
     * Request codes that tell the three onActivityResult sources apart; REQUEST_IMAGE must stay
     * equal to the literal 1 passed to MultiImageSelector.start in the popup listener.
     */
    private static final int REQUEST_IMAGE = 1;//选择照片页面
    private static final int REQUEST_CAMERA = 2;//启动摄像头的请求码
    private static final int REQUEST_CROP_IMAGE = 3;//裁剪图片的返回码
    /**
     * Request code for the combined storage and camera permission request made by showCameraAction
     * and checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 0x111;

    /**
     * First holds the empty file the camera writes into, then the cropped file returned by
     * CropPhotoActivity; onSaveInstanceState keeps it across recreation.
     */
    private File mTmpFile = null;//照手机相拍摄的图片文件

    /**
     * Set only from the fileId in the upload response, then sent as imgUrl in the profile update
     * and written to the cache.
     */
    private String mImageFileName;//图片文件上传之后得到的名称

    private Button completeBtn;

    private SimpleDraweeView mHeadImage;

    /**
     * Last text accepted by the watcher; stays null until the user first types.
     */
    private String nickName = null;

    private static String TAG = "AvatarNameSettingActivity";

    //选择图片窗口
    CustomBottomPopupWindow mPhotoPop;

    private Bitmap mBitmap;

    /**
     * Add-photo opens the bottom popup. Complete shows a toast for a missing avatar or nickname
     * and then hands mTmpFile to updataImage, which sends nothing when it is null.
     */
    private View.OnClickListener mOnBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addPhotoView:
                    mPhotoPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.completeBtn:
                    if (mTmpFile == null) {
                        showErrorToast("请上传头像");
                    }
                    if (nickName == null) {
                        showErrorToast("请设置昵称");
                    }
                    updataImage(mTmpFile);
                    break;
            }
        }
    };

    /**
     * Item ids match those given to addItem in onCreate: 1 takes a photo and 2 opens the gallery
     * picker without its own camera tile. The popup is dismissed first in both cases.
     */
    private CustomBottomPopupWindow.OnCustomPopItemClickListener onCustomPopItemClick
            = new CustomBottomPopupWindow.OnCustomPopItemClickListener() {
        @Override
        public void onCustomPopItemClick(int ItemId) {
            mPhotoPop.dismiss();
            switch (ItemId) {
                case 1:
                    showCameraAction();
                    break;
                case 2:
                    MultiImageSelector.create().showCamera(false).start(AvatarNameSettingActivity.this, 1);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist_infomation);

        super.onCreate(savedInstanceState);

        // Restores the camera output path, because the activity can be recreated while the camera
        // app is in front and the REQUEST_CAMERA branch then reads mTmpFile.
        if (savedInstanceState != null) {
            mTmpFile = (File) savedInstanceState.getSerializable("mTmpFile");
        }

        //初始化所有的控件
        mPhotoPop = new CustomBottomPopupWindow.Builder(this)
                .setRootView((ViewGroup) getWindow().getDecorView())
                .addItem("拍照", 1, onCustomPopItemClick)
                .addItem("相册", 2, onCustomPopItemClick)
                .addCancelItem(true)
                .build();

        findViewById(R.id.addPhotoView).setOnClickListener(mOnBtnClick);//上传头像

        final EditText inputDisplayName = (EditText) findViewById(R.id.inputDisplayName);

        completeBtn = (Button) findViewById(R.id.completeBtn);

        mHeadImage = (SimpleDraweeView) findViewById(R.id.headImg);

        completeBtn.setOnClickListener(mOnBtnClick);
        // Stays disabled until nextDoing sees a nickname.
        completeBtn.setEnabled(false);



        inputDisplayName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is checked, so pasted text is checked too.
                boolean hasEmoj = containsEmoji(s.toString());
                if (hasEmoj) {
                    // Clearing the text calls this watcher again with an empty string, which
                    // passes the check, so nickName becomes empty and nextDoing disables the
                    // button unless an upload id exists.
                    inputDisplayName.setText("");
                    showErrorToast("请不要使用表情");
                    return;
                }
                nickName = s.toString();
                nextDoing();
            }
        });
    }

    /**
     * Returns true as soon as any char falls outside the ranges accepted by isEmojiCharacter. Java
     * strings are UTF-16, so an emoji such as U+1F600 arrives as a surrogate pair in
     * 0xD800–0xDFFF, which no range covers, and it is caught. An empty string returns false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts NUL, tab, line feed, carriage return, and chars in 0x20–0xD7FF or 0xE000–0xFFFD;
     * anything else makes containsEmoji report true.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    /**
     * Both picture sources end here. A null or empty path only shows a toast; any other path is
     * sent to CropPhotoActivity, which replies under REQUEST_CROP_IMAGE.
     */
    private void gotoCropPhoto(String bmpPathPath) {
        if (TextUtils.isEmpty(bmpPathPath)) {
            showErrorToast("没有选择任何图片");
        } else {
            Intent intent = new Intent(this, CropPhotoActivity.class);
            intent.putExtra(CropPhotoActivity.BMP_PATH, bmpPathPath);
            startActivityForResult(intent, REQUEST_CROP_IMAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mTmpFile", mTmpFile);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled camera, picker or crop leaves the head image
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    //新建的时候就已提前判断过它的存在
                    gotoCropPhoto(mTmpFile.getPath());
                    break;
                case REQUEST_IMAGE:
                    // 获取选择器返回的数据
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is used; a missing or empty list is passed as
                    // null so that gotoCropPhoto shows its toast.
                    gotoCropPhoto(images != null && !images.isEmpty() ? images.get(0) : null);
                    break;
                case REQUEST_CROP_IMAGE:
                    // The crop path is empty when the crop could not be saved; then the avatar
                    // stays unchanged and super is not called.
                    String bmpPath = data.getStringExtra("result");
                    if (TextUtils.isEmpty(bmpPath)) {
                        return;
                    }
                    // From here on mTmpFile points at the cropped JPEG, and that is the file the
                    // complete button uploads.
                    mTmpFile = new File(bmpPath);
                    Uri uri = Uri.fromFile(mTmpFile);
                    mHeadImage.setImageURI(uri);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_WRITE_ACCESS_PERMISSION:
                // Both grant results are checked: storage and camera, in the array order used in
                // showCameraAction.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    showCameraAction();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On Android M and later, a rationale dialog is shown first when the system says one is due
     * for the first permission in the array, and the request is made only after the user confirms.
     * Below M nothing is requested, since permissions there are granted at install.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission(final String[] permission, String rationale, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (shouldShowRequestPermissionRationale(permission[0])) {
                new AlertDialog.Builder(this)
                        .setTitle("权限申请")
                        .setMessage(rationale)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permission, requestCode);
                            }
                        })
                        .setNegativeButton("拒绝", null)
                        .create().show();

            } else {
                requestPermissions(permission, requestCode);
            }
        }

    }

    // Take a picture via camera device.
    private void showCameraAction() {
        // 跳转到系统照相机
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) | ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1. The OR of the two checkSelfPermission results
            // is 0 only when both are 0, so a single -1 lands here.
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    "拍照需要获取相机权限，请允许开启摄像头权限",
                    REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
        } else {
            // Continues only if some installed app can handle image capture.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                // 设置系统相机拍照后的输出路径
                // 创建临时文件
                try {
                    // If creation throws, mTmpFile keeps its previous value, so the exists check
                    // below decides whether the camera is launched.
                    mTmpFile = FileUtils.createTmpFile(this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (mTmpFile != null && mTmpFile.exists()) {
                    // With EXTRA_OUTPUT set, the full-size photo is written into mTmpFile, whose
                    // path the REQUEST_CAMERA branch then sends to cropping.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                } else {
                    showErrorToast("创建图片缓存失败");
                }
            } else {
                showErrorToast("找不到系统相机程序，请检查系统状态");
            }
        }


    }

    /**
     * 上传图片
     */
    private void updataImage(File mTmpFile) {
        // Without a file nothing is sent and no progress dialog appears. The file goes under the
        // form key headerFile with no other params, and the reply arrives in httpResult through
        // the UPLOAD_FILE_KEY annotation.
        if (mTmpFile != null) {
            progressLoading("正在设置用户信息...");
            HashMap<String, File> files = new HashMap<>();
            HashMap<String, String> params = new HashMap<>();
            files.put("headerFile", mTmpFile);
            http(this).upload_file(params, files);
        }
    }

    /**
     * On code "0", reads fileId from the first element of the data list and posts the profile at
     * once, leaving the progress dialog up until postParentResutl. Any other code dismisses the
     * dialog and shows the server msg.
     */
    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result) {
        if (checkResult(result)) {
            HashMap parentInfo = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = parentInfo.get("msg").toString();
            if (parentInfo.get("code").toString().equalsIgnoreCase("0")) {
                if (parentInfo.containsKey("data")) {
                    Object obj = parentInfo.get("data");
                    if (obj instanceof ArrayList) {
                        ArrayList l = (ArrayList) obj;
                        HashMap map = (HashMap) l.get(0);
                        mImageFileName = map.get("fileId").toString();
                        postParentInfo(nickName, mImageFileName);
                    }
                }
            } else {
                progressDismis();
                showErrorToast(msg);
            }
        }
    }

    /**
     * 上传nickname
     */
    private void postParentInfo(final String mShowName, final String fileUrl) {
        // Sends the uploaded file id as imgUrl and the nickname as name; the reply goes to
        // postParentResutl.
        HashMap<String, String> params = new HashMap<>();
        params.put("imgUrl", fileUrl);
        params.put("name", mShowName);
        http(this, false).update_parent_info(params);
    }

    private void nextDoing() {
        // Enables complete when the nickname is non-empty or an upload id exists. The
        // non-short-circuit | evaluates both sides but has the same truth table as ||. Example:
        // nickname "" with no id gives false.
        boolean nextIsEnable = !TextUtils.isEmpty(nickName) | mImageFileName != null;
        completeBtn.setEnabled(nextIsEnable);
    }

    /**
     * On success, marks setup as done in CacheData, writes the new imgUrl and name into the cached
     * parent info, then opens the class from the indexClass extra, or just finishes when that
     * extra is absent. A failure dismisses the progress dialog and shows the server msg.
     */
    @InHttp(Constant.HttpUrl.UPDATE_PARENT_INFO_KEY)
    void postParentResutl(App.Result result) {
        if (checkResult(result)) {
            HashMap parentInfo = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = parentInfo.get("msg").toString();
            if (parentInfo.get("code").toString().equalsIgnoreCase("0")) {
                showToast("设置成功!");
                CacheData.saveData("already-setting-data-with-regist", "1");
                // The caller passes the next screen in as a Class serializable extra.
                Class nextAcy = (Class) getIntent().getSerializableExtra("indexClass");
                HashMap<String, Object> mparentinfo = CacheData.getUserInfo();
                mparentinfo.put("imgUrl", mImageFileName);
                mparentinfo.put("name", nickName);
                CacheData.saveData(CacheData.USER_PARENT_INFO, new JSONObject(mparentinfo).toString());
                if (nextAcy != null) {
                    modeficationCacheUserInfo("name", nickName);
                    modeficationCacheUserInfo("imgUrl", mImageFileName);
                    Intent intent = new Intent(this, nextAcy);
                    startActivity(intent);
                    finish();
                } else {
                    Logger.d(TAG, "the next class is null!");
                    finish();
                }
            } else {
                progressDismis();
                showErrorToast(msg);
            }
        }
    }

    /**
     * Reads the cached user info map, replaces one key and writes the whole map back as JSON.
     */
    private void modeficationCacheUserInfo(String key, String newInfo) {
        HashMap<String, Object> infos = CacheData.getUserInfo();
        infos.put(key, newInfo);
        CacheData.saveData(CacheData.USER_PARENT_INFO, new JSONObject(infos).toString());
    }
}
