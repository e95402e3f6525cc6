/*
 * Creates a teacher's album from a cover image, a title and an optional description. Tapping the
 * cover opens pickImage, which either asks for storage access or opens a single-image picker;
 * onActivityResult stores the chosen path, shows it and updates the send button's look.
 * sendProgram checks the inputs, compresses the image and uploads it. httpResult then takes the
 * returned fileId and sends the album-add request, and albumAddResult closes the screen on
 * success. One progress dialog spans both requests.
 */
package com.jallario.kidstuff.teacherradio;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.teacherbase.BaseTeacherActivity;
import com.jallario.kidstuff.util.BitmapUtil;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 老师创建专辑的页面
 */
@InPLayer(R.layout.activity_teacher_program_add)
public class AlbumAddActivity extends BaseTeacherActivity {
    private static final int REQUEST_IMAGE = 2;
    /**
     * onRequestPermissionsResult matches this code to reopen the picker once access is granted.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onBack"))
    PercentRelativeLayout back_detail_program_add;  //返回

    @InView(binder = @InBinder(listener = OnClick.class, method = "openImage"))
    SimpleDraweeView program_add_image;  //封面图片

    @InView
    EditText input_album_title_text;   //填写标题
    @InView
    EditText input_album_content_text;  //填写简介内容
    @InView(binder = @InBinder(listener = OnClick.class, method = "sendProgram"))
    Button button_send_program;    //下一步

    /**
     * Null until the first successful pick. Only element 0 is used because the picker runs in
     * single mode, and the list is passed back to the picker as the prior selection.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Filled from the upload reply's fileId and sent as the album icon.
     */
    private String mImageFileName = "";
    private String radioId;

    @Init
    private void initView() {
        radioId = CacheData.getData("radioId");

        // Both text fields refresh the send button's look when they gain focus, so it reflects the
        // current cover and title each time the user enters a field; losing focus only logs.
        input_album_content_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //hasFocus为true时是获取焦点，false为失去焦点
                if (hasFocus) {
                    Logger.e("content_text", "聚焦文本框");
                    checkButtonSend();
                } else {
                    Logger.e("album", "失去聚焦文本框");
                }
            }
        });

        input_album_title_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //hasFocus为true时是获取焦点，false为失去焦点
                if (hasFocus) {
                    Logger.e("title_text", "聚焦文本框");
                    checkButtonSend();
                } else {
                    Logger.e("album", "失去聚焦文本框");
                }
            }
        });
    }

    private void pickImage() {
        // The runtime check applies from API 16 on. Without the grant, the permission request runs
        // instead of the picker, and the picker is reopened from onRequestPermissionsResult after
        // approval; otherwise a single-choice picker with a camera option opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                ) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            MultiImageSelector selector = MultiImageSelector.create();
            selector.showCamera(true);
            selector.single();
            selector.origin(mSelectPath);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system asks for a rationale, the rationale dialog comes first and only its
        // positive button issues the request, while its cancel button ends the flow. Otherwise the
        // system prompt is requested straight away.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AlbumAddActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }


    private void updataImage(File file) {
        HashMap<String, File> fileMap = new HashMap<String, File>();
        HashMap<String, String> mapparams = new HashMap<String, String>();
        // The cover goes up as the file field headerFile with no extra parameters, and the reply
        // arrives in httpResult through the UPLOAD_FILE_KEY binding.
        fileMap.put("headerFile", file);
        http(this).upload_file(mapparams, fileMap);
    }

    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result) {
        // On code "0" with a data list, the first entry's fileId becomes the icon and the
        // album-add request is sent. The progress dialog stays open into that request; it is
        // closed here only for a non-zero code.
        if (checkResult(result)) {
            HashMap<String, Object> user = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = user.get("msg").toString();
            if (user.get("code").toString().equalsIgnoreCase("0")) {
                if (user.containsKey("data")) {
                    Object data_ojb = user.get("data");
                    if (data_ojb instanceof ArrayList) {
                        mImageFileName = ((HashMap<String, Object>) ((ArrayList<Object>) data_ojb).get(0)).get("fileId").toString();

                        HashMap<String, String> mapparams = new HashMap<String, String>();
                        mapparams.put("radioId", radioId);
                        mapparams.put("title", input_album_title_text.getText().toString().trim()); // 创建的专辑名称
                        // A blank description is replaced by the title, so content is non-empty
                        // whenever the title is.
                        mapparams.put("content", CommonUtils.isEmpty(input_album_content_text.getText().toString().trim()) ? input_album_title_text.getText().toString().trim() : input_album_content_text.getText().toString().trim());   // 专辑简介
                        mapparams.put("icon", mImageFileName);
                        //创建专辑--------接口
                        http(this, false).teacher_album_add(mapparams);
                    }
                }
            } else {
                progressDismis();
                showErrorToast(msg);
            }
        }
    }

    @InHttp(Constant.HttpUrl.TEACHER_ALBUM_ADD_KEY)
    void albumAddResult(App.Result result) {
        // Progress is dismissed before the result is checked, whatever the outcome. On code "0"
        // the refreshProgramSendAlbum flag is set to "1" and the activity finishes; any other code
        // shows the server message and leaves the form filled for another try.
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> user = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = user.get("msg").toString();
            if (user.get("code").toString().equalsIgnoreCase("0")) {
                showToast("创建成功");
                //修改创建成功本地缓存信息刷新数据
                CacheData.setSettingData("refreshProgramSendAlbum", "1");
                finish();
            } else {
                showErrorToast(msg);
            }
        }
    }

    /**
     * 检测发送按钮的状态
     */
    public void checkButtonSend() {
        // This changes only the button's colours: it stays clickable, and sendProgram repeats the
        // same cover and title checks. For example, a picked cover with a title of only spaces
        // still shows the grey shape_disable style.
        if (mSelectPath == null || mSelectPath.size() == 0 || CommonUtils.isEmpty(input_album_title_text.getText().toString().trim())) { //上传的图片 或者文字不能为空的判断---------------
            button_send_program.setTextColor(Color.rgb(204, 204, 204));
            button_send_program.setBackgroundResource(R.drawable.shape_disable);
        } else {
            button_send_program.setTextColor(ContextCompat.getColor(this, R.color.white));
            button_send_program.setBackgroundResource(R.drawable.white_corner_blue_bg_style);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the picker is handled, so cancelling keeps the previous selection
        // and preview. An empty result replaces the list and shows a toast while the old preview
        // stays; the button refresh then shows it greyed.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                mSelectPath = data.getStringArrayListExtra("select_result");
                if (mSelectPath.size() == 0) {
                    showErrorToast("还没有选择图片");
                } else {
                    //程序加封面图片
                    program_add_image.setImageURI(Uri.parse(CommonUtils.getLocalImage(mSelectPath.get(0))));
                }
                checkButtonSend();
            }
        }
    }

    @Override
    public void onBack(View v) {
        // Bound to the back area's click through the InView binder; it closes without keeping any
        // input.
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                // An empty grantResults array, as after an interrupted prompt, is treated the same
                // as a denial and nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void openImage(View view) {
        pickImage();
    }

    public void sendProgram(View view) {
        // The cover is checked before the title, so only the first missing item gets a toast. Once
        // both checks pass the inner condition always holds: progress is shown, the first path
        // goes through BitmapUtil.compress, and the file at the returned path is uploaded, which
        // leads on to the album-add request.
        if (mSelectPath == null || mSelectPath.size() == 0) {
            showErrorToast("请选择专辑封面");
        } else {
            if (CommonUtils.isEmpty(input_album_title_text.getText().toString().trim())) {
                showErrorToast("请填写专辑标题");
            } else {
                //还剩把封面图片和创建标题，简介一起传到服务器
                if (mSelectPath.size() != 0 || !CommonUtils.isEmpty(input_album_title_text.getText().toString().trim())) {
                    progressLoading("正在创建专辑...");
                    String compressImage = BitmapUtil.compress(this, mSelectPath.get(0));
                    updataImage(new File(compressImage));
                } // 上传的图片 或者文字不能为空的判断---------------
            }

        }
    }

}
