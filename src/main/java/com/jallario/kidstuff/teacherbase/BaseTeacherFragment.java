/*
 * Base fragment with no dialog or HTTP client of its own. Progress, toast and request calls are
 * forwarded to the host activity when that host is a BaseTeacherActivity. While the fragment is
 * detached or hosted elsewhere, the progress calls do nothing and http returns null. checkResult
 * follows the activity's version, but it reports a busy server instead of a timeout and does not
 * parse the body.
 */
package com.jallario.kidstuff.teacherbase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.util.Go;
import com.jallario.kidstuff.util.InitUtil;
import com.structureandroid.pc.ioc.Ioc;

import java.util.HashMap;

public abstract class BaseTeacherFragment extends Fragment implements Thread.UncaughtExceptionHandler {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from Ioc's inflate for this fragment, not from a layout id chosen in this
        // method.
        return Ioc.getIoc().inflate(this, inflater, container);
    }

    public boolean checkResult(App.Result result){
        boolean code = false;
        if (!result.isOk()) {
            progressDismis();
            // A detached fragment, where getActivity is null, falls to the else branch. That toast
            // is then dropped by showErrorToast's own null check.
            if (getActivity() != null && !InitUtil.isConn(getActivity().getApplicationContext())) {
                InitUtil.setNetworkMethod(getActivity());
                showErrorToast("网络连接失败，请稍后再试");
            }else{
                showErrorToast("服务器忙，请稍后再试");
            }
        } else {
            code = true;
        }

        return code;
    }

    public HashMap<String, Object> getResultData(HashMap<String, Object> data) {
        // Returns the "data" entry cast to a map, or null when the key is absent.
        return (HashMap<String, Object>) data.get("data");
    }

    public Go http(Object in) {
        return http(in, true);
    }


    public Go http(Object in, Boolean show) {
        FragmentActivity activity = getActivity();
        Go go = null;
        // go stays null when the host is not a BaseTeacherActivity, so callers must check the
        // result before chaining a request on it.
        if (activity instanceof BaseTeacherActivity) {
            go = ((BaseTeacherActivity) activity).http(in, show);
        }
        return go;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        System.out.println("This is:" + thread.getName() + ",Message:" + ex.getMessage());
        ex.printStackTrace();
    }


    //*********************************进度框********************************************************
    public void progressLoading() {
        if (null != getActivity() && getActivity() instanceof BaseTeacherActivity) {
            ((BaseTeacherActivity) getActivity()).progressLoading();
        }
    }

    public void progressLoading(String value) {
        if (null != getActivity() && getActivity() instanceof BaseTeacherActivity) {
            ((BaseTeacherActivity) getActivity()).progressLoading(value);
        }
    }

    public void progressDismis() {
        if (null != getActivity() && getActivity() instanceof BaseTeacherActivity) {
            ((BaseTeacherActivity) getActivity()).progressDismis();
        }
    }

    public void setCancelable(boolean cancel){
        if (null != getActivity() && getActivity() instanceof BaseTeacherActivity) {
            ((BaseTeacherActivity) getActivity()).setCancelable(cancel);
        }
    }
    //*********************************进度框********************************************************


    public void showToast(String text){
        // Casts without an instanceof check, so it relies on the host being a BaseTeacherActivity.
        // Only a detached fragment is skipped.
        if(getActivity() != null){
            ((BaseTeacherActivity)getActivity()).showToast(text);
        }
    }


    public void showErrorToast(String value){
        if(getActivity() != null){
            ((BaseTeacherActivity)getActivity()).showErrorToast(value);
        }
    }

}
