/*
 * Shows a bottom sheet that offers album selection or a camera shot and starts the matching
 * activity from the host Activity. The album choice opens MultiImageSelector in single mode with
 * the camera tile off, under request code REQUEST_IMAGE. The camera choice checks camera and
 * storage permissions, asking through PermissionUtil or first through a ConfirmDialog. Once they
 * are granted, it launches the capture intent under REQUEST_PHOTOGRAPH with a timestamp-named file
 * on external storage. The camera path reports that file path to the callback set with
 * setResultOnListener, and dismissing the sheet clears the mActivity field inside the
 * PermissionUtil singleton.
 */
package com.jallario.kidstuff.index.baby_info.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.radio.dialog.ConfirmDialog;
import com.jallario.kidstuff.util.Logger;
import com.yxp.permission.util.lib.PermissionUtil;
import com.yxp.permission.util.lib.callback.PermissionResultCallBack;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;

import me.nereo.multi_image_selector.MultiImageSelector;

public class PhotoDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
  /**
   * Set only through setResultOnListener; the camera path calls it, so it must be set before the
   * camera item is tapped.
   */
  private InfoDialog.OnDialogOnClick callBcak;
  private Dialog mDialog;
  private Activity mActivity;
  private String mImageFileName;
  private static final int REQUEST_PHOTOGRAPH = 1;
  private static final int REQUEST_IMAGE = 0;
  /**
   * Created the first time a rationale is needed and reused after that.
   */
  private ConfirmDialog mPermissionShowDialog;

  public PhotoDialog(Activity activity) {
    this.mActivity = activity;
    show();
  }

  private PermissionResultCallBack sdPermissionResultCallBack = new PermissionResultCallBack() {
    @Override
    public void onPermissionGranted() {
      Logger.e("Rx", "权限通过");
      takePhoto();
    }

    @Override
    public void onPermissionGranted(String... permissions) {
      Logger.e("Rx", "权限通过--1个-------->" + permissions);
    }

    @Override
    public void onPermissionDenied(String... permissions) {
      Logger.e("Rx", "权限没有通过---------->" + permissions);
    }

    @Override
    public void onRationalShow(String... permissions) {
      Logger.e("Rx", "权限没有通过---------->" + permissions);
    }
  };

  /**
   * 获取权限
   */
  private void getPermission() {
    // 申请多个权限
    PermissionUtil.getInstance().request(mActivity,
            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, sdPermissionResultCallBack);
  }

  private void pickPhoto() {
    // Picks one existing image without a camera tile; the request code passed is REQUEST_IMAGE,
    // and nothing here calls callBcak for this path.
    MultiImageSelector.create(mActivity)
            .showCamera(false)
            .single()
            .start(mActivity, REQUEST_IMAGE);
  }

  private void show() {
    mDialog = new Dialog(mActivity, R.style.dialog_bg_transparent);
    View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_baby_setting_info_gander, null);
    TextView item_1 = (TextView) view.findViewById(R.id.item_1);
    TextView item_2 = (TextView) view.findViewById(R.id.item_2);
    TextView cancel = (TextView) view.findViewById(R.id.cancel);

    mDialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
    item_1.setOnClickListener(this);
    item_2.setOnClickListener(this);
    cancel.setOnClickListener(this);

    item_1.setText("相册");
    item_2.setText("拍照");
    cancel.setText("取消");

    if (view != null) {
      mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);  // 添加动画
      mDialog.setContentView(view);
      mDialog.setCancelable(true); // 是否可以按“返回键”消失
      mDialog.setCanceledOnTouchOutside(true); // 点击加载框以外的区域
      // Registering this object lets onDismiss run after every close, whether from an item,
      // cancel, the back key or an outside tap.
      mDialog.setOnDismissListener(this);
      mDialog.show();
    }
  }

  /**
   * 拍照
   */
  private void takePhoto() {
    //应用权限:可以先简单判断是否已经获取了权限
    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      // The name is the current time in milliseconds followed by ".jpg".
      mImageFileName = getFileNameForSystemTime(".jpg");
      Logger.e("Rx", "返回的照片路径是----------->" + Environment.getExternalStorageDirectory() + "/" + mImageFileName);
      String sdStatus = Environment.getExternalStorageState();
      if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT directs the camera to this file in the external storage root, the same path
        // that is reported to the callback.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mImageFileName)));
        mActivity.startActivityForResult(intent, REQUEST_PHOTOGRAPH);
        // The path is reported right after the camera activity is started, before any image has
        // been saved.
        callBcak.OnDialogClick(Environment.getExternalStorageDirectory() + "/" + mImageFileName);
      } else {
        Toast.makeText(mActivity, "SD卡不存在", Toast.LENGTH_SHORT).show();
      }


    } else {
      // When Android says a rationale should be shown for either permission, a confirm dialog
      // explains first and its OK button sends the request; otherwise the request goes out
      // directly.
      if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA) || ActivityCompat
              .shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        //需要说明原因时先弹框，确认后再申请
        if (mPermissionShowDialog == null) {
          mPermissionShowDialog = new ConfirmDialog(mActivity, new ConfirmDialog.OnDialogOnClick() {
            @Override
            public void OnDialogCancleClick() {
            }

            @Override
            public void OnDialogOKClick() {
              getPermission();
            }
          }).setNagtiveBtn(null).setPostiveBtn("确定");
        }
        mPermissionShowDialog.show("我们需要获取您的相机权限进行拍照");
      } else {
        //还没有申请过权限--申请
        getPermission();
      }
    }
  }

  /**
   * Returns the current epoch milliseconds followed by prefix when prefix starts with "."; any
   * other value, including "", yields an empty string. For example, ".jpg" gives a name of digits
   * ending in ".jpg", while "jpg" gives "".
   */
  public String getFileNameForSystemTime(String prefix) {
    String fileName = "";
    if (prefix.length() >= 1 && prefix.startsWith(".")) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(Calendar.getInstance().getTime());
      fileName += String.valueOf(calendar.getTimeInMillis()) + prefix;
      return fileName;
    } else {
      return fileName;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.item_1:
        pickPhoto();
        mDialog.dismiss();
        break;
      case R.id.item_2:
        // takePhoto runs before the dismiss, so a permission prompt or camera launch is already
        // under way when the sheet closes.
        takePhoto();
        mDialog.dismiss();
        break;
      case R.id.cancel:
        mDialog.dismiss();
        break;
    }
  }

  public void setResultOnListener(InfoDialog.OnDialogOnClick callBcak) {
    this.callBcak = callBcak;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Uses reflection to set the field named mActivity to null on the PermissionUtil instance. Any
    // failure, such as the field not existing, is ignored.
    try {
      PermissionUtil permissionsUtil = PermissionUtil.getInstance();
      Class activityClass = permissionsUtil.getClass();
      /*解除activity引用*/
      Field activityField = activityClass.getDeclaredField("mActivity");
      activityField.setAccessible(true);
      activityField.set(permissionsUtil, null);
    } catch (Exception e) {
    }
  }
}
