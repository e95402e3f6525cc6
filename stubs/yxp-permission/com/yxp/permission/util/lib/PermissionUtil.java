/*
 * Stand-in for the yxp PermissionUtil library (not served by any registry): asks Android for the
 * runtime permissions that are not granted yet, through a headless fragment that receives the
 * answer, and reports the granted / denied / never-ask-again lists to the callback.
 */
package com.yxp.permission.util.lib;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.yxp.permission.util.lib.callback.PermissionResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    private static final String TAG = "yxp.permission.request";
    private static PermissionUtil instance;
    /** The activity of the request in flight; cleared when its answer has been delivered. */
    private Activity mActivity;

    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public void request(Activity activity, String[] permissions, PermissionResultCallBack callBack) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onPermissionGranted();
            return;
        }
        mActivity = activity;
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callBack = callBack;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    void deliver(Activity activity, String[] permissions, int[] grantResults, PermissionResultCallBack callBack) {
        mActivity = null;
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>(), never = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                denied.add(permissions[i]);
            } else {
                never.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && never.isEmpty()) {
            callBack.onPermissionGranted();
            return;
        }
        if (!granted.isEmpty()) callBack.onPermissionGranted(granted.toArray(new String[0]));
        if (!denied.isEmpty()) callBack.onPermissionDenied(denied.toArray(new String[0]));
        if (!never.isEmpty()) callBack.onRationalShow(never.toArray(new String[0]));
    }

    /** Asks once when attached and removes itself when Android answers. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionResultCallBack callBack;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Re-created by the system without its request: nothing to ask.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callBack != null && activity != null) {
                // An interrupted request answers with empty arrays: every permission then counts as refused.
                getInstance().deliver(activity, permissions, grantResults, callBack);
            }
        }
    }
}
