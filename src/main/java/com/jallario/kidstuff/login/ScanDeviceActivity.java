/*
 * Screen that reads a device code from a QR code, either live from the camera view or from an
 * image picked from the gallery, and sends it with the member code and the cached phone number as
 * a bind request. Camera permission is requested at start and requested again after every denial,
 * and continuous decoding starts only once it is granted. Each decoded text goes through
 * verifyCode, which takes the cid parameter out of URL codes. The canScan flag blocks new
 * automatic requests while one is pending and is set back by the reply handler, allowScanAgain and
 * the error dialog's dismissal. A successful bind hands isAdmin, adminName and cid back to the
 * caller and closes the screen.
 */
package com.jallario.kidstuff.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import bolts.Continuation;
import bolts.Task;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.radio.dialog.ConfirmDialog;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.yxp.permission.util.lib.PermissionUtil;
import com.zhy.android.percent.support.PercentFrameLayout;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelector;

import com.yxp.permission.util.lib.callback.PermissionResultCallBack;
import com.google.zxing.ResultPoint;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.GlobalHistogramBinarizer;

@InLayer(R.layout.activity_scan_device)
public class ScanDeviceActivity extends BaseActivity {
    @InView
    PercentFrameLayout id_main_scan_device;
    @InView
    DecoratedBarcodeView id_barcode_scan;
    /**
     * Created on first use by tipRing and then reused, so a sound that is still playing is not
     * started again.
     */
    Ringtone ringtone = null;

    public static final String EXTRA_KEY_CHILDREN_ID = "extra_key_children_id";
    @InView(binder = @InBinder(listener = OnClick.class, method = "onPickClick"))
    Button btn_gallery;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    PercentLinearLayout id_back_scan;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    Button id_next_scan;
    /**
     * False from the moment next sends a request until a reply or an error dialog releases it; the
     * camera callback sends nothing while it is false.
     */
    private Boolean canScan = true;
    /**
     * Stays empty when the starting intent has no member extra.
     */
    private String memberCode = "";

    private ConfirmDialog mDialog;
    /**
     * Built again for each invalid-code case; its dismissal sets canScan back to true.
     */
    private ConfirmDialog mErrorDialog;


    /**
     * Last decoded code after verifyCode; the next button treats an empty value as nothing scanned
     * yet.
     */
    private String device_code = "";

    @Init
    private void init() {
        // getExtras is read without a null check, so this relies on the intent carrying extras, as
        // newInstance always provides.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey(EXTRA_KEY_CHILDREN_ID)) {
            memberCode = bundle.getString(EXTRA_KEY_CHILDREN_ID);
        }

        // One-button dialog, with the negative button removed, used to show the server message
        // when a bind is refused.
        mDialog = new ConfirmDialog(ScanDeviceActivity.this, new ConfirmDialog.OnDialogOnClick() {
            @Override
            public void OnDialogOKClick() {

            }

            @Override
            public void OnDialogCancleClick() {

            }
        }).setNagtiveBtn(null).setPostiveBtn("确定");

        // Dismissing the refusal dialog restarts the camera that barcodeResult paused.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (id_barcode_scan != null) {
                    id_barcode_scan.resume();
                }
            }
        });
        // An optional message passed in by the caller is shown once on arrival.
        String infomesg = getIntent().getStringExtra("info_mesg");
        if (!CommonUtils.isEmpty(infomesg))
            showToast(infomesg);
        // Scanning starts only through the permission callback, so this must run after the dialog
        // and fields above are ready.
        permissionGet();

    }

    /**
     * Starts the screen with the member code that init reads back under EXTRA_KEY_CHILDREN_ID.
     */
    public static void newInstance(Context context, String memberCode) {
        Intent intent = new Intent(context, ScanDeviceActivity.class);
        intent.putExtra(EXTRA_KEY_CHILDREN_ID, memberCode);
        context.startActivity(intent);
    }

    private void next() {
        HashMap<String, String> postHash = new HashMap<>();
        postHash.put("phoneNumber", CacheData.getData("user_phone"));
        postHash.put("serialNumber", device_code);
        postHash.put("memberCode", memberCode);
        postHash.put("type", "1");

        // Cleared before the request goes out so that further camera decodes only record the code
        // and do not send again.
        canScan = false;
        // The reply is handled by result, which checks result.key 4.
        http(ScanDeviceActivity.this).dobind(postHash);
    }


    private void permissionGet() {
        PermissionUtil.getInstance().request(this, new String[]{Manifest.permission.CAMERA}, new PermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                // Both grant callbacks attach the same callback for continuous decoding.
                id_barcode_scan.decodeContinuous(callback);
            }

            /**
             * 权限被拒绝
             *
             * @param permissions
             */
            @Override
            public void onPermissionDenied(String... permissions) {
                // The permission names gathered here are not used in the message below.
                StringBuilder builder = new StringBuilder();
                for (String permission : permissions) {
                    builder.append(permission.substring(permission.lastIndexOf(".") + 1) + " ");
                }
                showErrorToast("扫描硬件设备需要打开您的摄像头");
                // Asks again straight away, so the user is asked repeatedly until the permission
                // is granted.
                permissionGet();
            }

            /**
             * 权限已经赋予
             */
            @Override
            public void onPermissionGranted(String... permission) {
                id_barcode_scan.decodeContinuous(callback);
            }

            @Override
            public void onRationalShow(String... permission) {
                StringBuilder builder = new StringBuilder();
                for (String permissions : permission) {
                    builder.append(permissions.substring(permissions.lastIndexOf(".") + 1) + " ");
                }
            }
        });
    }

    private BarcodeCallback callback = new BarcodeCallback() {

        @Override
        public void barcodeResult(BarcodeResult result) {
            // Every non-null decode overwrites device_code and pauses the camera, even while a
            // request is pending; a later resume comes from a dialog, allowScanAgain or onResume.
            if (result.getText() != null) {
                device_code = verifyCode(result.getText());
                id_barcode_scan.pause();
                if (canScan
                        ) {
                    next();
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }

    };

    private String verifyCode(String qrcode) {
        if (qrcode.startsWith("http")) {
            Map<String, Object> map = parseQueryString(qrcode);
            if (null != map && map.containsKey("cid")) {
                qrcode = map.get("cid").toString();
            }
        }
        return qrcode;
    }

    @Override
    public String getMyTitle() {
        return "";
    }

    /**
     * Request code for the image picker; onActivityResult handles only this code.
     */
    private static final int REQUEST_IMAGE = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> resultList = data.getStringArrayListExtra("select_result");
                    // Single mode is used, so only the first selected path is taken.
                    final String path = resultList.get(0);

                    // Decoding the image runs on a background thread; only the follow-up steps are
                    // put on the UI thread.
                    Task.callInBackground(new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            String rstCode = QRCodeDecoder.syncDecodeQRCode(path);
                            return rstCode;
                        }
                    }).onSuccess(new Continuation<String, Void>() {
                        @Override
                        public Void then(Task<String> task) throws Exception {
                            // If decoding returned null, toString throws here, so the task fails
                            // and the continueWith step below shows the invalid-code dialog.
                            device_code = verifyCode(task.getResult().toString());
                            next();
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            // Runs for any failure in the chain, whether in the background decode,
                            // in verifyCode or in next.
                            if (task.isFaulted()) {
                                mErrorDialog = new ConfirmDialog(ScanDeviceActivity.this, new ConfirmDialog.OnDialogOnClick() {
                                    @Override
                                    public void OnDialogOKClick() {
                                        id_barcode_scan.resume();
                                    }

                                    @Override
                                    public void OnDialogCancleClick() {

                                    }
                                }).setNagtiveBtn(null).setPostiveBtn("确定");
                                mErrorDialog.show("二维码无效", getApplication().getApplicationContext().getString(R.string.tip_scan));
                                // The listener is attached after show, and dismissing re-enables
                                // automatic requests; the OK button also resumes the camera.
                                mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        canScan = true;
                                    }
                                });
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The view tag works as a toggle: a missing tag counts as "false" and is flipped after the
     * click is handled, so the first click stores true.
     */
    public void onClick(View view) {
        Object oj = view.getTag();
        if (null == oj) {
            oj = "false";
        }
        switch (view.getId()) {
            case R.id.id_back_scan:
                finish();
                break;
            case R.id.id_next_scan:
                // Sends the last scanned code by hand; unlike the camera path, this does not check
                // canScan.
                if ("".equalsIgnoreCase(device_code)) {
                    showErrorToast("请先扫描硬件");
                } else {
                    next();
                }
                break;
        }
        // Boolean.valueOf gives false for any text other than "true", so an unexpected tag also
        // ends up stored as true.
        oj = !Boolean.valueOf(oj.toString());
        view.setTag(oj);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            PermissionUtil permissionHelper = PermissionUtil.getInstance();
            // Uses reflection to clear the activity reference held in the PermissionUtil singleton
            // when the screen is destroyed; any failure, such as the field being absent, is
            // ignored.
            Field field = permissionHelper.getClass().getDeclaredField("mActivity");
            field.setAccessible(true);
            field.set(permissionHelper, null);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is paused here and resumed in onResume, keeping its state in line with the
        // activity's lifecycle.
        id_barcode_scan.pause();
    }

    public void onPickClick(View view) {
        // The camera is paused while the gallery picker is open; onResume starts it again on
        // return.
        id_barcode_scan.pause();
        MultiImageSelector.create(ScanDeviceActivity.this)
                .showCamera(false) // show camera or not
                .single() // single mode
                .start(ScanDeviceActivity.this, REQUEST_IMAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        id_barcode_scan.resume();
    }

    /**
     * 解析url参数
     *
     * @param queryString url
     * @return url参数Map
     */
    public Map<String, Object> parseQueryString(String queryString) {
        // Returns null for null or empty input, and verifyCode checks for that case.
        if (TextUtils.isEmpty(queryString))
            return null;
        else {
            // Only the part after the first "?" is parsed; without a "?" the whole string is read
            // as a query.
            int queryIndex = queryString.indexOf("?");
            if (queryIndex != -1)
                queryString = queryString.substring(queryIndex + 1);
            Map<String, Object> map = new HashMap<>();
            String[] queryParams = queryString.split("&");
            for (int i = 0; i < queryParams.length; i++) {
                // The limit of 2 keeps any further "=" in the value, so "k=a=b" maps k to "a=b"; a
                // bare key such as "flag" maps to an empty string.
                String[] params = queryParams[i].split("=", 2);
                if (params.length != 2)
                    map.put(params[0], "");
                else
                    map.put(params[0], params[1]);
            }
            return map;
        }
    }

    @InHttp
    public void result(App.Result result) {
        // Plays the notification sound and closes any progress indicator before the reply is
        // checked.
        tipRing();
        progressDismis();
        // A reply that fails the check resets canScan and resumes the camera, so scanning can go
        // on.
        if (!checkResult(result)) {
            allowScanAgain();
            return;
        }
        // The body is read as a map; "msg" and "code" are read without null checks, so both are
        // expected to be present.
        Map<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
        String msg = map.get("msg").toString();
        if (map.get("code").toString().equalsIgnoreCase("0")) {
            // Only key 4 is acted on; a code-0 reply with any other key changes nothing, and
            // canScan stays as it was.
            switch (result.key) {
                case 4:

                    canScan = true;
                    if (map.containsKey("succeed")) {
                        boolean bsucceed = Boolean.parseBoolean(map.get("succeed").toString());
                        // isAdmin is false unless additionalProperties has an isAdmin value that
                        // parses as "true".
                        Map<String, Object> additionalProperties = (Map<String, Object>) map.get("additionalProperties");
                        boolean isAdmin = false;
                        if (additionalProperties != null) {
                            if (additionalProperties.get("isAdmin") != null) {
                                isAdmin = Boolean.parseBoolean(additionalProperties.get("isAdmin").toString());
                            }
                        }
                        Object tempObject = map.get("data");
                        String adminname = "";
                        // The admin name is looked up only for non-admin users whose data is
                        // neither null nor the text "null"; in every other case it stays empty.
                        if (!isAdmin && tempObject != null && !"null".equals(tempObject)) {
                            HashMap<String, Object> data = (HashMap<String, Object>) tempObject;
                            if (data.containsKey("admin")) {
                                adminname = data.get("admin").toString();
                            }
                        }
                        if (bsucceed) {
                            if (isAdmin) {
                                // An admin bind stores the resetChildrenInfo setting as "1" before
                                // the screen returns.
                                CacheData.setSettingData("resetChildrenInfo", "1");
                            }
                            Intent intent = new Intent();//创建Intent对象
                            intent.putExtra("isAdmin", isAdmin);
                            intent.putExtra("adminName", adminname);
                            intent.putExtra("cid", device_code);
                            // The caller receives isAdmin, adminName and the bound cid, and then
                            // the screen finishes.
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            // A refused bind shows the server message; dismissing the dialog
                            // resumes the camera, and canScan was already set back above.
                            if (mDialog != null) {
                                mDialog.show(null, msg);
                            } else {
                                showErrorToast(msg);
                            }
                        }


                    } else {
                        if (mDialog != null) {
                            mDialog.show(null, msg);
                        } else {
                            showErrorToast(msg);
                        }
                    }
                    break;
            }
        } else {
            // A non-zero code whose message contains this marker text shows the invalid-code
            // dialog, built on the UI thread; any other message is shown as an error toast.
            if (msg.indexOf("未入库") != -1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mErrorDialog = new ConfirmDialog(ScanDeviceActivity.this, new ConfirmDialog.OnDialogOnClick() {
                            @Override
                            public void OnDialogOKClick() {
                                id_barcode_scan.resume();
                            }

                            @Override
                            public void OnDialogCancleClick() {

                            }
                        }).setNagtiveBtn(null).setPostiveBtn("确定");
                        mErrorDialog.show("二维码无效", getApplication().getApplicationContext().getString(R.string.tip_scan));
                        mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                canScan = true;
                            }
                        });
                    }
                });
            } else {
                showErrorToast(msg);
                allowScanAgain();
            }
        }
    }

    /**
     * Sets canScan back first, then resumes the camera on the UI thread, so it can be called from
     * any thread.
     */
    private void allowScanAgain() {
        canScan = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                id_barcode_scan.resume();
            }
        });
    }

    /**
     * Tries GlobalHistogramBinarizer first and falls back to HybridBinarizer only when the first decode
     * throws after the luminance image was built. A null bitmap fails before that, so null is
     * returned.
     */
    protected Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // This character-set table is built but not passed to the reader, which is given enumMap.
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
        Bitmap scanBitmap = getDecodeAbleBitmap(path);
        EnumMap enumMap = new EnumMap(DecodeHintType.class);
        enumMap.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        RGBLuminanceSource source = null;

        try {
            int width = scanBitmap.getWidth();
            int height = scanBitmap.getHeight();
            // One int for each pixel; for example a 1000×750 bitmap needs 750,000 entries.
            int[] pixels = new int[width * height];
            scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryImage = new BinaryBitmap(new GlobalHistogramBinarizer(source));
            MultiFormatReader reader = new MultiFormatReader();
            Result result = reader.decode(binaryImage, enumMap);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback reuses the luminance source that was already built, trying the other
            // binarizer on the same pixels.
            if (source != null) {
                try {
                    MultiFormatReader reader = new MultiFormatReader();
                    Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), enumMap);
                    return result;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Decodes twice: first only to read the size, then for real with a sample size picked from
     * that size. Any exception gives null.
     */
    private static Bitmap getDecodeAbleBitmap(String path) {
        try {
            Bitmap bitmap = null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, opts);
            // Scales the height down to roughly 400 pixels; for example 1200 gives 3 and 300 gives
            // 0, which is raised to 1, meaning no scaling.
            int sampleSize = opts.outHeight / 400;
            opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, opts);

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public void tipRing() {
        // The default notification sound is looked up only once; if none is available the method
        // returns quietly and tries again on the next call.
        if (null == ringtone) {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = RingtoneManager.getRingtone(this, notification);
            if (ringtone == null) {
                return;
            }
        }
        // Does nothing while the sound is still playing, so quick replies one after another do not
        // restart it.
        if (false == ringtone.isPlaying()) {
            String fManufacturer = Build.MANUFACTURER;

            ringtone.play();
            // On devices whose manufacturer name contains the checked text, a background thread
            // stops the sound after 3000 ms if it is still playing.
            if (fManufacturer != null && fManufacturer.toLowerCase().contains("samsung")) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(3000);
                            if (ringtone.isPlaying()) {
                                ringtone.stop();
                            }
                        } catch (Exception e) {
                        }
                    }
                };
                thread.start();
            }
        }
    }

}
