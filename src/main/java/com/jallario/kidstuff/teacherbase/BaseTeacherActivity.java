/*
 * Base for the teacher screens. Requests go out through the App's http object, and one lazily
 * created loading dialog can be shown before a request. On a failed response, checkResult
 * dismisses that dialog and shows a toast that separates a lost connection from a timeout. The
 * class also reports pause and resume to MobclickAgent and logs any uncaught exception handed to
 * it.
 */
package com.jallario.kidstuff.teacherbase;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.loading.CustomProgressDialog;
import com.jallario.kidstuff.util.Go;
import com.jallario.kidstuff.util.InitUtil;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BaseTeacherActivity extends BaseActivity implements Thread.UncaughtExceptionHandler {

    private Dialog mDialog;
    private Toast toast;


    /**
     * Returns true whenever isOk holds. On failure it dismisses the dialog first. If the device is
     * offline, it then calls InitUtil.setNetworkMethod and shows a connection toast; otherwise it
     * shows a timeout toast.
     */
    public boolean checkResult(App.Result result){
        boolean code = false;
        if (!result.isOk()) {
            progressDismis();
            if (!InitUtil.isConn(getApplicationContext())) {
                InitUtil.setNetworkMethod(this);
                showErrorToast("网络连接失败，请稍后再试");
            }else{
                showErrorToast("请求超时，请稍后再试");
            }
        } else {
            HashMap<String,Object> object = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            // the response code is read but every successful response is accepted
            object.get("code").toString();
            code = true;
        }

        return  code;
    }

    public Go http(Object in) {
        return http(in , true);
    }


    public Go http(Object in, Boolean show) {
        // With show true the dialog is on screen before the request goes out. Callers that pass
        // false have no dialog to dismiss.
        if (show) progressLoading();
        return ((App) getApplication()).http.u(in);
    }


    public void onBack(View view) {
        finish();
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e("Rx", "This is:" + thread.getName() + ",Message:" + ex.getMessage());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void progressDismis() {
        if (null == mDialog) return;
        mDialog.dismiss();
    }

    @Override
    public void progressLoading() {
        // The isFinishing checks stop the dialog from being created or shown on a closing
        // activity. The same dialog instance is reused by every later call.
        if (null == mDialog && !isFinishing()) {
            mDialog = CustomProgressDialog.createLoadingDialog(this, "正在加载...");
        }
        if (null != mDialog && !isFinishing() && !mDialog.isShowing()) mDialog.show();
    }

    @Override
    public void progressLoading(String text) {
        // text is used only when the dialog is first created. After progressLoading("A"), a later
        // progressLoading("B") shows the dialog that was built with "A".
        if (null == mDialog)
            mDialog = CustomProgressDialog.createLoadingDialog(this, text);

        try {
            if (!mDialog.isShowing()) mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setCancelable(Boolean value) {
        // Has no effect until a progressLoading call has created the dialog.
        if (mDialog != null) mDialog.setCancelable(value);

    }

    @Override
    public void showErrorToast(String text) {
        super.showErrorToast(text);

    }

    @Override
    public void showToast(String text) {
        super.showToast(text);
    }

}
