/*
 * Shows the teacher's profile page (avatar, name, phone, cache size and an unread-message marker
 * for the Udesk chat) and refills it from CacheData.getTeacherInfo() on every onResume. Clicks go
 * through onClick to avatar picking, cache clearing, opening the Udesk chat or a logout
 * confirmation. Changing the avatar is a chain of steps. pickImage asks for storage read
 * permission first when needed and then opens MultiImageSelector. onActivityResult compresses the
 * chosen image and uploads it, and httpResult sends the returned fileId as imgUrl.
 * httpUpdateResult then shows the new image and writes it back to the cached teacher info and to
 * Udesk, with mImageFileName carrying the file id between these steps.
 */
package com.jallario.kidstuff.teachermystuff;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.udesk.UdeskHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.LazyFragment;
import com.jallario.kidstuff.mystuff.DataCleanManager;
import com.jallario.kidstuff.teacherindex.TeacherMainActivity;
import com.jallario.kidstuff.teacherradio.dialog.ConfirmDialog;
import com.jallario.kidstuff.util.BitmapUtil;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.handler.Handler_Json;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONObject;

public class TeacherInfoFragment  extends LazyFragment implements View.OnClickListener {

    /**
     * Request code for the image selector; onActivityResult only acts on results that carry this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Request code for the storage read permission; onRequestPermissionsResult retries pickImage
     * when this request is granted and passes any other code to the superclass.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    private String mImageFileName; // 上传成功后服务器返回的文件名字
    private ConstraintLayout cl_cache_layout;
    private TextView tv_cache_size;
    private TextView btn_logout;

    /**
     * Created by setCacheData, which onResume reaches through setupUserInfo, so the clean-cache
     * dialog uses the instance made on the latest resume.
     */
    DataCleanManager dataCleanManager;
    /**
     * Text shown in tv_cache_size; set to "0" when reading the size throws.
     */
    private String cache_size;
    private ConstraintLayout cl_option_layout;
    private SimpleDraweeView teacher_header_image;
    private TextView tv_user_name;
    private TextView tv_user_phone;
    /**
     * Paths from the last selector result, handed back to the selector through origin() on the
     * next pick.
     */
    private ArrayList<String> mSelectPath;
    private String name;
    private String phone;
    private TextView tv_udesk_un_read_count;

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_teacher_my_new;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // Only the cache row, the Udesk row, the logout button and the avatar get this fragment as
        // click listener, and onClick switches on their ids. The texts are filled later by
        // setupUserInfo from onResume, not here.
        cl_cache_layout = view.findViewById(R.id.cl_cache_layout);
        cl_option_layout = view.findViewById(R.id.cl_option_layout);

        tv_udesk_un_read_count = view.findViewById(R.id.tv_udesk_un_read_count);
        cl_cache_layout.setOnClickListener(this);
        cl_option_layout.setOnClickListener(this);
        // 获得当前缓存的设定值
        tv_cache_size = view.findViewById(R.id.tv_cache_size);
        // 退出登录
        btn_logout = view.findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
        // 头像
        teacher_header_image = (SimpleDraweeView) view.findViewById(R.id.teacher_header_image);
        teacher_header_image.setOnClickListener(this);
        // 用户名以及手机号
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_user_phone = view.findViewById(R.id.tv_user_phone);

    }

    @Override
    protected void onFirstUserVisible() {

    }

    /**
     * Asks for confirmation first. On OK it starts TeacherMainActivity with the extra
     * opration=logout, leaving the logout itself to that activity; Cancel does nothing.
     */
    private void logout() {
        String title = this.getString(R.string.user_logout_dialog_title);
        String message = this.getString(R.string.confirm_logout_message) ;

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

        }).show(title,message);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; any other id falls through with no action.
        switch (view.getId()){
            case R.id.teacher_header_image:
                pickImage();
                break;
            case R.id.cl_cache_layout:
                showCleanCacheDialog();
                break;
            case R.id.cl_option_layout:
                UdeskHelper.entryChat(getActivity());
                break;
            case R.id.btn_logout:
                logout();
                break;

        }
    }

    /**
     * 选择图片
     */
    private void pickImage() {
        // The runtime permission is checked only from API 16 (JELLY_BEAN) on. Below that, or once
        // it is granted, the selector opens directly in single-pick mode with a camera entry, and
        // its result arrives in onActivityResult under REQUEST_IMAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            MultiImageSelector selector = MultiImageSelector.create(getContext());
            selector.showCamera(true);
            selector.single();
            selector.origin(mSelectPath);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    /**
     * When the platform says a rationale is due, an explanation dialog is shown first and the
     * request is made only after the user taps OK; otherwise the request is made at once. The
     * fragment's own requestPermissions is used so the answer returns to this fragment's
     * onRequestPermissionsResult.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }


    // 设置缓存信息
    private void setCacheData() {
        // A new DataCleanManager is made on each call, replacing the one the clean-cache dialog
        // uses.
        dataCleanManager = new DataCleanManager();
        try {
             cache_size = dataCleanManager.getTotalCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to "0" so the label still shows a value when the size cannot be read.
            cache_size="0";
        }
        tv_cache_size.setText( cache_size);
    }
    // 设置用户信息
    private void setupUserInfo() {

        //设置缓存信息
        setCacheData();

        // Nothing below runs when no teacher info is cached, so the avatar, name, phone and unread
        // marker keep their previous contents; the cache size above has already been refreshed.
        HashMap<String,Object> maps= CacheData.getTeacherInfo();
        if (maps==null){
            return;
        }
        // The cached map must hold imgUrl, mobile and name; a missing key ends this method with an
        // exception from toString.
        mImageFileName=maps.get("imgUrl").toString();

        phone=maps.get("mobile").toString();
        name=maps.get("name").toString();


        // An empty stored file id shows the default head image instead of building a server URL.
        if (!CommonUtils.isEmpty(mImageFileName)) {
            teacher_header_image.setImageURI(Uri.parse(CommonUtils.getImageUrl(mImageFileName)));
        } else {
            teacher_header_image.setImageURI(Uri.parse(CommonUtils.getDefaultHeadImage()));
        }
        tv_user_name.setText(name);
        tv_user_phone.setText(phone);
        try {
            // The Udesk user id is derived from the phone number and passed as both id arguments.
            // A failure here is only logged, so the unread count below is still read.
            String userId = CommonUtils.getTeacherEaseCode(phone);
            // 注册用户
            UdeskHelper.setUserInfo(getActivity(), userId, userId,
                    name,CommonUtils.getImageUrl(mImageFileName));

        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取Udesk当前未读消息
        int count = UdeskHelper.getUnReadMsgCount();
        // Only the presence of unread messages is shown: any count above zero shows the fixed tip
        // string, and zero or less clears the text.
        if(count>0){
            tv_udesk_un_read_count.setText(getString(R.string.tips_udesk_un_read_msg_count));
        }else{
            tv_udesk_un_read_count.setText("");
        }
    }
    // 弹出清除缓存的Dialog对话框
    private void showCleanCacheDialog() {
        // Uses the radio package's ConfirmDialog, whose show takes only a message, unlike the
        // dialog used for logout.
        new com.jallario.kidstuff.radio.dialog.ConfirmDialog(this.getActivity(), new com.jallario.kidstuff.radio.dialog.ConfirmDialog.OnDialogOnClick() {
            @Override
            public void OnDialogOKClick() {
                // On OK the cache is cleared right away. A one-second CountDownTimer, whose tick
                // interval equals its total, then keeps the progress indicator up before the
                // result is shown.
                progressLoading("开始清除缓存");
                dataCleanManager.clearAllCache(getActivity());
                CountDownTimer timer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        progressDismis();
                        // The view may be gone if the fragment was destroyed during that second;
                        // then only the progress indicator is dismissed.
                        if (getView() == null) {
                            return;
                        }
                        // Animates the integer visibility property from VISIBLE to GONE over 1.5
                        // s, so the success banner is visible at the start and gone at the end.
                        ObjectAnimator.ofInt(getView().findViewById(R.id.ll_clean_success), "visibility", new int[]{View.VISIBLE, View.GONE}).setDuration(1500)
                                .start();
                        try {
                            cache_size= dataCleanManager.getTotalCacheSize(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                            cache_size="0KB";
                        }

                        showToast("清除成功");
                        // setCacheData reads the size again and writes it to tv_cache_size, so the
                        // label reflects the cleared cache.
                        setCacheData();
                    }
                };
                timer.start();
            }

            @Override
            public void OnDialogCancleClick() {

            }

        }).show("是否清除缓存");
    }
    /*图片上传*/
    private void updataImage(File file) {
        // The file is sent as part "headerFile" with no other parameters. The response is handled
        // by the @InHttp(UPLOAD_FILE_KEY) method.
        HashMap<String, File> map = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        map.put("headerFile", file);
        http(this).upload_file(params, map);
    }

    /**
     * 处理图片上传结果
     */
    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result) {
        // Dismissed before the result is checked, so the progress indicator also closes on
        // failure.
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> maps =
                    (HashMap<String, Object>) Handler_Json.JsonToCollection(result.object);
            String msg = maps.get("msg").toString();
            String code = maps.get("code").toString();
            // The server reports success with code "0"; any other code shows the server's msg as
            // an error.
            if (code.equalsIgnoreCase("0")) {
                if (maps.containsKey("data")) {
                    Object ob = maps.get("data");
                    // Only a list under data is used, and only its first entry's fileId. A data
                    // value of any other type ends the chain with no message and no profile
                    // update.
                    if (ob instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> imgs = (ArrayList<HashMap<String, Object>>) ob;
                        mImageFileName = imgs.get(0).get("fileId").toString();

                        HashMap<String, String> params = new HashMap<>();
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
        // Second step of the avatar change; mImageFileName still holds the file id that httpResult
        // set.
        progressDismis();
        if (checkResult(result)) {
            HashMap<String,Object> maps= (HashMap<String,Object>) Handler_Json.JsonToCollection(result.object);
            String msg=maps.get("msg").toString();
            String code=maps.get("code").toString();
            if (code.equalsIgnoreCase("0")){
                showToast("修改成功");
                teacher_header_image.setImageURI(Uri.parse(CommonUtils.getImageUrl(mImageFileName)));
                // 更新缓存中的用户头像并同步到UdeskHelper
                HashMap<String ,Object> kid_maps=CacheData.getTeacherInfo();
                // Skipped when no teacher info is cached. Otherwise the new id is put into the
                // map, the Udesk icon is updated, and the whole map is saved again as JSON under
                // USER_TEACHER_INFO, so the next setupUserInfo shows the new avatar.
                if (kid_maps != null){
                    kid_maps.put("imgUrl",mImageFileName);
                    UdeskHelper.updateUserIcon(CommonUtils.getImageUrl(mImageFileName));
                    CacheData.saveData(CacheData.USER_TEACHER_INFO,
                            new JSONObject(kid_maps).toString());
                }

            }else {
                showErrorToast(msg);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // The selector returns paths under select_result. The first entry is compressed by
            // BitmapUtil, and the path it returns is the file that gets uploaded.
            mSelectPath = data.getStringArrayListExtra("select_result");
            // An empty selection shows an error toast instead of uploading.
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
            // A denied or empty result leaves the picker closed; a grant reruns pickImage, which
            // then passes the permission check.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refilling on every resume picks up changes made while the page was hidden, such as an
        // avatar saved to CacheData.
        setupUserInfo();
    }



}
