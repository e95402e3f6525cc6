/*
 * Shows a storage breakdown (total, free, notice, radio and other) that the launching intent
 * passes as float extras. The values are formatted into text views and drawn on the
 * SpeedControlAllView gauge. Each clean button opens a confirm dialog, and confirming sends a
 * clear request for the current cid. The @InHttp handler for that request zeroes the matching
 * cached share, redraws the gauge from the five Float fields, and shows a success dialog or an
 * error. onStop halts the gauge animation.
 */
package com.jallario.kidstuff.hardware;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.hardware.dialog.ConfirmDialogFragment;
import com.jallario.kidstuff.teacherradio.dialog.ConfirmDialog;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.FileSizeUtil;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.view.SpeedControlAllView;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;

import java.util.HashMap;

import org.yndongyong.progresshud.DProgressHUD;

@InPLayer(R.layout.activity_capacity)
public class CapacityActivity extends BaseActivity {

    @InView
    TextView tv_available_capacity, tv_inavailable_capacity,tv_total_capacity, tv_notification_capacity, tv_radio_capacity, tv_else_capacity;
    @InView
    SpeedControlAllView capacity_control;
    /**
     * Boxed Floats are filled once by init from the intent. The clean handlers reuse all five to
     * redraw the gauge, zeroing noticeCap or radioCap after a successful clear.
     */
    Float totalCap;//总容量
    Float restCap;//可用容量
    Float noticeCap;//通知容量
    Float radioCap;//电台容量
    Float elseCap;//其它容量
    private Context mContext;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    TextView tv_radio_storage_clean;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    TextView tv_radio_notice_clean;

    /**
     * When non-null, dialogChangToShowError shows the error on this HUD instead of as a toast.
     */
    DProgressHUD progressHUD;

    /**
     * Only a positive answer (isDel true) goes on to send the notification clear request;
     * cancelling does nothing.
     */
    private void ShowDelNotificationStorage() {
        ConfirmDialogFragment.newInstance("是否清除通知", new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(boolean isDel) {
                if (isDel) {
                    showCleanNoticeStorageDialog();
                }
            }
        }).show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
    }

    private void ShowDelRadioStorage() {
        ConfirmDialogFragment.newInstance("是否清除电台", new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(boolean isDel) {
                if (isDel) {
                    showCleanRadioStorageDialog();
                }
            }
        }).show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
    }

    /**
     * Handles the storage query reply. On code "0" with a data map, it rebuilds the free and total
     * text. Any other code resets the gauge to 0 and toasts the server msg.
     */
    @InHttp(Constant.HttpUrl.GET_STORAGE_KEY)
    public void result(App.Result result) {
        if (checkResult(result)) {
            HashMap dataMap = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = dataMap.get("msg").toString();
            if (dataMap.get("code").toString().equalsIgnoreCase("0")) {
                if (dataMap.containsKey("data")) {
                    String use_per = "--";
                    String totalNum = "--";
                    HashMap dataMap2 = (HashMap) dataMap.get("data");
                    try {
                        // Both values are scaled by 1024 before formatting. use_per ends up
                        // holding the free amount and totalNum the total capacity; e.g. totalCap 8
                        // and restCap 3 give 3072 free and 8192 total.
                        long unUseNum = Long.parseLong(dataMap2.get("restCap").toString()) * 1024;
                        long totalStorage = Long.parseLong(dataMap2.get("totalCap").toString()) * 1024;
                        use_per = FileSizeUtil.formetFileSize(unUseNum);
                        totalNum = FileSizeUtil.formetFileSize(totalStorage);
                        // The parsed value is dropped. A non-integer cap_per only reaches the
                        // catch and is logged, and because it comes after both labels are
                        // formatted it does not block the display.
                        Integer.parseInt(dataMap2.get("cap_per").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("获取容量大小", "获取失败!");
                    }
                    tv_available_capacity.setText(use_per);
                    tv_total_capacity.setText(totalNum);
                }
            } else {
                capacity_control.setValue(0);
                showErrorToast(msg);
            }

        }
    }

    @InHttp(Constant.HttpUrl.CLEAR_NOTIFICATION_KEY)
    public void cleanNoticeResult(App.Result result) {
        // Results that fail checkResult are ignored; otherwise result.object must parse to a map
        // with "msg" and "code" or the lines below throw.
        if (!checkResult(result)) {
            return;
        }
        HashMap dataMap = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = dataMap.get("msg").toString();
        if (dataMap.get("code").toString().equalsIgnoreCase("0")) {
            dialogChangToShowSuccess();
            tv_notification_capacity.setText("--");
            // The device only queues the clean, so the notice share is zeroed locally. The gauge
            // is then redrawn from the five cached values.
            noticeCap = 0F;
            // The five values are non-null here because init boxes them from
            // getFloat, which returns a primitive.
            capacity_control.setData(totalCap.longValue(),noticeCap.longValue(),radioCap.longValue(),restCap.longValue(),elseCap.longValue());
        } else {
            dialogChangToShowError("清除失败");
        }
    }

    /**
     * Mirrors cleanNoticeResult for the radio share: on code "0" it clears the radio text, zeroes
     * radioCap and redraws the gauge.
     */
    @InHttp(Constant.HttpUrl.CLEAR_RADIO_KEY)
    public void cleanRadioResult(App.Result result) {
        if (!checkResult(result)) {
            return;
        }
        HashMap dataMap = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = dataMap.get("msg").toString();
        if (dataMap.get("code").toString().equalsIgnoreCase("0")) {
            dialogChangToShowSuccess();
            tv_radio_capacity.setText("--");
            radioCap = 0F;
            capacity_control.setData(totalCap.longValue(),noticeCap.longValue(),radioCap.longValue(),restCap.longValue(),elseCap.longValue());
        } else {
            dialogChangToShowError("清除失败");
        }
    }

    /**
     * getExtras() must return a bundle, so starting this screen without extras throws here. Any
     * key that is absent reads as 0, because getFloat defaults to 0.
     */
    @Init
    private void init() {
        Bundle bundle = getIntent().getExtras();
        restCap = bundle.getFloat("restCap");
        totalCap = bundle.getFloat("totalCap");
        noticeCap = bundle.getFloat("noticeCap");
        radioCap = bundle.getFloat("radioCap");
        elseCap = bundle.getFloat("elseCap");
        // The "unavailable" figure counts only notice plus radio; for example, radio 2 and notice
        // 3 format the sum 5. elseCap is shown on its own line and is not added in.
        String inava = CommonUtils.getFormatSize(radioCap+noticeCap);
        tv_inavailable_capacity.setText(inava);
        String restCapful = CommonUtils.getFormatSize(restCap);
        tv_available_capacity.setText(restCapful);
        String totalCapful = CommonUtils.getFormatSize(totalCap);
        tv_total_capacity.setText(totalCapful);
        String noticeCapful = CommonUtils.getFormatSize(noticeCap);
        tv_notification_capacity.setText(noticeCapful);
        String radioCapful = CommonUtils.getFormatSize(radioCap);
        tv_radio_capacity.setText(radioCapful);
        String elseCapful = CommonUtils.getFormatSize(elseCap);
        tv_else_capacity.setText(elseCapful);
        // The gauge takes longs, so fractions are truncated; for example, 2.9 is drawn as 2.
        capacity_control.setData(totalCap.longValue(),noticeCap.longValue(),radioCap.longValue(),restCap.longValue(),elseCap.longValue());
    }

    /**
     * Uses the current kid's serialNumber as cid, while the clean requests use
     * CommonUtils.convertCid(). The reply is handled by result.
     */
    private void requestData() {

        String cid = CacheData.getCurrentKidInfoCollection().get("serialNumber").toString();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cid", cid);
        http(this, false).get_storage(paramsMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (capacity_control != null) {
            capacity_control.setSpeed(0);
            capacity_control.setStart(false);
        }
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    /**
     * Has the same effect as onBack: it closes the screen.
     */
    public void capacity_set(View view) {
        finish();
    }

    @Override
    public String getMyTitle() {
        return "红卡存储空间";
    }

    /**
     * Receives clicks from both clean text views; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_radio_notice_clean:
                ShowDelNotificationStorage();
                break;
            case R.id.tv_radio_storage_clean:
                ShowDelRadioStorage();
                break;

        }
    }

    /**
     * Sends the clear-notification request for the current cid. The outcome is shown later by
     * cleanNoticeResult.
     */
    public void showCleanNoticeStorageDialog() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cid", CommonUtils.convertCid());
        http(this, false).clear_notification(paramsMap);
    }

    /**
     * Sends the clear-radio request; cleanRadioResult handles the reply.
     */
    public void showCleanRadioStorageDialog() {

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cid", CommonUtils.convertCid());
        http(this, false).clear_radio(paramsMap);
    }

    /**
     * When progressHUD is set, it shows msg in the error style and is dismissed 1500 ms later,
     * posted through capacity_control. Otherwise msg is shown as an error toast.
     */
    public void dialogChangToShowError(String msg) {
        if(progressHUD!=null){
            progressHUD.setLabel(msg);
            progressHUD.setCustomView(DProgressHUD.Style.ALERT_ACTION_ERROR);
            // The dismissal is posted on the gauge view, so it runs on the UI thread 1500 ms
            // later.
            capacity_control.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressHUD.dismiss();
                }
            },1500);
        } else {
            showErrorToast(msg);
        }
    }

    /**
     * Shows a one-button notice that the request was sent and the result will come later. Both
     * button callbacks are empty, so the dialog only informs.
     */
    public void dialogChangToShowSuccess() {
        new ConfirmDialog(this, new ConfirmDialog.OnDialogOnClick() {

            @Override
            public void OnDialogOKClick() {
            }

            @Override
            public void OnDialogCancleClick() {
            }
        }).showSingleConfrim("", "请求已下发，稍后查看清理结果。", "知道了");
    }
}
