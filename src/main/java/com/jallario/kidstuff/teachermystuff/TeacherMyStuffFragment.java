/*
 * Teacher "my" page wired through annotations: @InLayer names the layout, @InBinder routes clicks
 * to gotoSeting, logout and openImage, and init, marked @Init, fills the avatar and name from the
 * cached teacher info. The avatar change follows a chain of steps: permission check,
 * MultiImageSelector, compression in onActivityResult and upload. httpResult then sends the
 * returned fileId as imgUrl, and httpUpdateResult shows the new image. Unlike TeacherInfoFragment,
 * this page does not write the new avatar back to CacheData.
 */
package com.jallario.kidstuff.teachermystuff;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.login.LoginActivity;
import com.jallario.kidstuff.teacherbase.BaseTeacherFragment;
import com.jallario.kidstuff.teacherindex.TeacherMainActivity;
import com.jallario.kidstuff.teacherradio.dialog.ConfirmDialog;
import com.jallario.kidstuff.util.BitmapUtil;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelector;

/****老师我的***/
@InLayer(R.layout.fragment_teacher_my)
public class TeacherMyStuffFragment extends BaseTeacherFragment {

    /**
     * Request code for the image selector, checked together with RESULT_OK in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Permission request code; a grant under this code reruns pickImage.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Previous selector result, handed back to the selector through origin() on the next pick.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Set from the cache by init and replaced by httpResult; httpUpdateResult builds the displayed
     * URL from it.
     */
    private String mImageFileName; // 上传成功后服务器返回的文件名字

    /**
     * The click handlers are named here as strings, so renaming gotoSeting, logout or openImage
     * also needs the string in its binder changed.
     */
    @InView(binder = @InBinder(listener = OnClick.class, method = "gotoSeting"))
    TextView teacher_my_setting;
    @InView(binder = @InBinder(listener = OnClick.class, method = "logout"))
    Button logout_setting;

    @InView(binder = @InBinder(listener = OnClick.class, method = "openImage"))
    SimpleDraweeView teacher_header_image;

    /**
     * Has no click binding; init writes the cached name into it, not the mobile number.
     */
    @InView
    TextView phone_number;


    public void gotoSeting(View view) {
        Intent in = new Intent(getActivity(), SettingActivity.class);
        startActivity(in);
    }


    @Init
    public void init() {
        // Assumes teacher info is cached: a null map or a missing name or imgUrl key throws here.
        HashMap<String, Object> maps = CacheData.getTeacherInfo();

        phone_number.setText(maps.get("name").toString());
        mImageFileName = maps.get("imgUrl").toString();
        // An empty file id falls back to the default head image.
        if (!CommonUtils.isEmpty(mImageFileName)) {
            teacher_header_image.setImageURI(Uri.parse(CommonUtils.getImageUrl(mImageFileName)));
        } else {
            teacher_header_image.setImageURI(Uri.parse(CommonUtils.getDefaultHeadImage()));
        }

    }

    public void logout(View view) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        String title = this.getString(R.string.user_logout_dialog_title);
        String message = this.getString(R.string.confirm_logout_message);

        // On OK, TeacherMainActivity is started with opration=logout and handles the logout;
        // Cancel does nothing.
        new ConfirmDialog(getActivity(), new ConfirmDialog.OnDialogOnClick() {
            @Override
            public void OnDialogOKClick() {
                Intent sys=new Intent(getActivity(),TeacherMainActivity.class);
                sys.putExtra("opration","logout");
                startActivity(sys);
            }

            @Override
            public void OnDialogCancleClick() {

            }

        }).show(title, message);
    }

    /*图片上传*/
    private void updataImage(File file) {
        HashMap<String, File> map = new HashMap<String, File>();
        HashMap<String, String> params = new HashMap<String, String>();
        map.put("headerFile", file);
        http(this).upload_file(params, map);
    }

    /**
     * 处理图片上传结果
     */
    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result) {
        // Dismissed first so the progress indicator closes whatever the outcome.
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> maps =
                    (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = maps.get("msg").toString();
            String code = maps.get("code").toString();
            // Success requires code "0"; any other code shows the server's msg.
            if (code.equalsIgnoreCase("0")) {
                if (maps.containsKey("data")) {
                    Object ob = maps.get("data");
                    // Only a list under data is handled, and only the first entry's fileId is
                    // taken; any other shape ends the chain with no message.
                    if (ob instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> imgs = (ArrayList<HashMap<String, Object>>) ob;
                        mImageFileName = imgs.get(0).get("fileId").toString();

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("imgUrl", mImageFileName);
                        // Second step: save the new file id as the user's imgUrl. The response is
                        // handled by the @InHttp(UPDATE_USER_INFO_KEY) method.
                        http(this, false).update_user_info(params);

                    }
                }
            } else {
                showErrorToast(msg);
            }
        }
    }


    /**
     * 修改用户头像
     */
    @InHttp(Constant.HttpUrl.UPDATE_USER_INFO_KEY)
    void httpUpdateResult(App.Result result) {
        // Second step of the avatar change. Only the visible image is updated here; the cached
        // teacher info is left unchanged.
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> maps = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = maps.get("msg").toString();
            String code = maps.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                showToast("修改成功");
                teacher_header_image.setImageURI(Uri.parse(CommonUtils.getImageUrl(mImageFileName)));

            } else {
                showErrorToast(msg);
            }
        }
    }

    /**
     * 选择图片
     */
    private void pickImage() {
        // The runtime permission is checked only from API 16 on; otherwise the selector opens in
        // single-pick mode with a camera entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // create() is called without a context here, unlike on the profile page.
            MultiImageSelector selector = MultiImageSelector.create();
            selector.showCamera(true);
            selector.single();
            selector.origin(mSelectPath);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When a rationale is due, an explanation dialog is shown and the request waits for OK;
        // otherwise the request is made at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Qualified with the outer class so the fragment's requestPermissions
                            // is called from inside the listener and the answer returns to this
                            // fragment.
                            TeacherMyStuffFragment.this.requestPermissions(
                                    new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // Takes the first returned path, compresses it and uploads the compressed file; an
            // empty list shows an error toast instead.
            mSelectPath = data.getStringArrayListExtra("select_result");
            if (mSelectPath.size() != 0) {
                String imgPath = mSelectPath.get(0);
                String path = BitmapUtil.compress(getContext(), imgPath);
                updataImage(new File(path));
            } else {
                showErrorToast("还没有选择图片");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // Only a grant reruns pickImage; a denial leaves the picker closed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Click target of the avatar's binder; it only starts the pick flow.
     */
    public void openImage(View view) {
        pickImage();
    }
}
