/*
 * Builds the personal tab. It shows a fixed list of four function entries, the parent's avatar
 * from cached user info, and a label for the currently selected child. Tapping the avatar checks
 * storage permission, then opens a single-image selector with request code 2. The chosen file is
 * compressed and uploaded. The upload reply's first fileId is stored in mImageFileName and sent
 * through update_parent_info. When that update succeeds, the avatar view is refreshed from the
 * same mImageFileName and the cached user info is rewritten. mImageFileName therefore links the
 * two HTTP callbacks, which run in that order.
 */
package com.jallario.kidstuff.mystuff;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.entity.DeviceInfo;
import com.jallario.kidstuff.mystuff.adapter.FunctionAdapter;
import com.jallario.kidstuff.mystuff.binding_linkman.BindingLinkmanActivity;
import com.jallario.kidstuff.mystuff.entity.FunctionEntity;
import com.jallario.kidstuff.mystuff.event.EventWebActivity;
import com.jallario.kidstuff.mystuff.linkman.ContactsActivity;
import com.jallario.kidstuff.util.BitmapUtil;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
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
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONObject;

@InLayer(R.layout.fragment_mystuff)
public class MyStuffFragment extends BaseFragment {
    @InView
    RecyclerView function_list;
    FunctionAdapter functionAdapter;
    private List<FunctionEntity> mDatas = new ArrayList<>();
    @InView
    TextView name;

    @InView(binder = @InBinder(listener = OnClick.class, method = "openImage"))
    SimpleDraweeView parent_header_image;
    //图片选择后的结果
    private ArrayList<String> mSelectPath;

    private String mImageFileName;
    /**
     * This is the request code for the storage permission. onRequestPermissionsResult matches it
     * to resume picking.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * 获取当前选中孩子的名称
     */
    private void getCurrentChildinfo() {
        // 当绑定孩子时，在用户页面显示当前孩子的名称
        if (CacheData.getUserBindStat()) {
            // An empty device list gets the same prompt as the unbound case, and returns before
            // indexing into it.
            List<DeviceInfo> allDevicesInfo = CacheData.getAllDevicesInfo();
            if (allDevicesInfo == null || allDevicesInfo.isEmpty()) {
                name.setText("请先绑定设备");
                return;
            }
            // CacheData.getCurrentIndex must lie within the cached device list, or get throws.
            DeviceInfo deviceInfo = allDevicesInfo.get(CacheData.getCurrentIndex());
            String childInfoString;
            // 同为空，即姓名相关都为空
            if (TextUtils.isEmpty(deviceInfo.getRelation()) && TextUtils.isEmpty(deviceInfo.getName())) {
                childInfoString = "宝宝的家属";
            } else if (TextUtils.isEmpty(deviceInfo.getRelation())) {
                // 亲属为空，使用名称
                childInfoString = deviceInfo.getName() + "家属";
            } else if (TextUtils.isEmpty(deviceInfo.getName())) {
                // 名称为空，使用亲属
                childInfoString = "宝宝的" + deviceInfo.getRelation();
            } else {
                // 完整
                childInfoString = deviceInfo.getName() + "的" + deviceInfo.getRelation();
            }
            // For example, name "小明" with relation "爸爸" shows "小明的爸爸". With the relation empty it
            // shows "小明家属", and with both empty it shows "宝宝的家属".
            name.setText(childInfoString);
        } else {
            name.setText("请先绑定设备");
        }
    }

    @Init
    private void init() {
        function_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        functionAdapter = new FunctionAdapter(getActivity());
        function_list.setAdapter(functionAdapter);
        mDatas.add(new FunctionEntity().setIcon(R.mipmap.function_1).setTitle("数字红卡通讯录").setOpenClass(ContactsActivity.class));
        // Entries 2 and 4 set division to true. Each entry carries the activity class that the
        // adapter can open for it.
        mDatas.add(new FunctionEntity().setIcon(R.mipmap.function_2).setTitle("家庭成员").setDivision(true).setOpenClass(BindingLinkmanActivity.class));
        mDatas.add(new FunctionEntity().setIcon(R.mipmap.function_4).setTitle("活动").setOpenClass(EventWebActivity.class));
        mDatas.add(new FunctionEntity().setIcon(R.mipmap.function_7).setTitle("设置").setDivision(true).setOpenClass(SettingActivity.class));
        functionAdapter.setData(mDatas);

        HashMap<String, Object> userinfo = CacheData.getUserInfo();
        // A missing imgUrl key is treated as an empty file name, so the default head image is
        // shown.
        mImageFileName = userinfo.containsKey("imgUrl") ? userinfo.get("imgUrl").toString() : "";
        if (!CommonUtils.isEmpty(mImageFileName))
            parent_header_image.setImageURI(Uri.parse(CommonUtils.getImageUrl(mImageFileName)));
        else
            parent_header_image.setImageURI(Uri.parse(CommonUtils.getDefaultHeadImage()));

        // The child label is first filled here, and is filled again whenever the fragment is shown
        // after being hidden.
        getCurrentChildinfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the child label each time the tab becomes visible again, so a change of
        // current child or binding state elsewhere is picked up.
        if (!hidden) {
            getCurrentChildinfo();
        }
    }

    public void openImage(View view) {
        pickImage();
    }

    private void pickImage() {
        // API 16 及以上需检查读取存储权限
        if (Build.VERSION.SDK_INT >= 16) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 请求权限
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                // Picking stops here. onRequestPermissionsResult calls pickImage again only if the
                // permission is granted.
                return;
            }
        }
        MultiImageSelector use = MultiImageSelector.create(getContext());
        // 显示相机
        use.showCamera(true);
        // 单选
        use.single();
        use.origin(mSelectPath);
        // Request code 2 must match REQUEST_IMAGE in onActivityResult, or the selection is
        // ignored.
        use.start(this, 2);
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // A rationale dialog appears only when the system reports that one should be shown.
        // Cancelling it requests nothing, so no picker opens.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Requesting through the fragment sends the answer to this fragment's
                            // onRequestPermissionsResult rather than only to the activity.
                            MyStuffFragment.this.requestPermissions(new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {// 文件读权限申请回调
            // A denied or empty result does nothing further, and the user must tap the avatar
            // again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final int REQUEST_IMAGE = 2;
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // The selector returns the chosen paths under "select_result", and they are kept
                // for the next origin call.
                mSelectPath = data.getStringArrayListExtra("select_result");

                if (mSelectPath.size() != 0) {
                    String path = mSelectPath.get(0);
                    // The compressed copy's path is what gets uploaded, not the original picked
                    // file.
                    String bitpath = BitmapUtil.compress(getContext(), path);
                    File file = new File(bitpath);
                    updataImage(file);
                } else {
                    showErrorToast("还没有选择图片");
                }
            }
        }
    }

    private void updataImage(File file) {
        HashMap<String, File> files = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        // The image goes under the multipart name "headerFile", with no other form parameters.
        files.put("headerFile", file);
        http(this).upload_file(params, files);
    }

    /**
     * 上传图片结果
     */
    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result) {// return file id; and goto updata info
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> jsonObject = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = jsonObject.get("msg").toString();
            if (jsonObject.get("code").toString().equalsIgnoreCase("0")) {
                if (jsonObject.containsKey("data")) {
                    Object temp = jsonObject.get("data");
                    // Only a list-shaped data value is handled, and only its first element's
                    // fileId is used. Any other shape ends silently, with no update and no toast.
                    if (temp instanceof ArrayList) {
                        ArrayList tempList = (ArrayList) temp;
                        HashMap<String, Object> info = (HashMap) tempList.get(0);
                        mImageFileName = info.get("fileId").toString();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("imgUrl", mImageFileName);
                        // The new file id is saved to the profile. httpUpdateResult handles the
                        // reply and relies on mImageFileName set just above.
                        http(this, false).update_parent_info(params);
                    }
                }
            } else {
                showErrorToast(msg);
            }
        }
    }


    /**
     * 更新人员信息
     */
    @InHttp(Constant.HttpUrl.UPDATE_PARENT_INFO_KEY)
    void httpUpdateResult(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> jsonObject = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = jsonObject.get("msg").toString();
            if (jsonObject.get("code").toString().equalsIgnoreCase("0")) {
                // The avatar is swapped only after the profile update succeeds, not right after
                // the upload.
                parent_header_image.setImageURI(Uri.parse(CommonUtils.getImageUrl(mImageFileName)));
                HashMap<String, Object> userinfo = CacheData.getUserInfo();
                userinfo.put("imgUrl", mImageFileName);
                // The updated map is written back as JSON under USER_PARENT_INFO, so the stored
                // copy carries the new imgUrl.
                CacheData.saveData(CacheData.USER_PARENT_INFO, new JSONObject(userinfo).toString());
            } else {
                showErrorToast(msg);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible here only writes a log line. The child label refresh happens in
        // onHiddenChanged.
        if (isVisibleToUser) {
            Logger.e("Rx", "切换到了我的页面 ! ");
        }
    }
}
