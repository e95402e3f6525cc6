/*
 * Hosts one of two child fragments in R.id.container, chosen by the cached user bind state: the
 * no-bind screen tagged "nobind" or a ChildrenContainerFragment tagged "index". refreshKidState
 * makes that choice on activity creation, on every resume, and whenever the "Cache" preferences
 * change the kid-info or bind-state keys, routed through IndexHanlder. The kid list is requested
 * over HTTP on activity creation and when the fragment is shown again, and resultKidList passes
 * the response to DeviceInfoParser, which stores the devices in CacheData. The no-bind screen's
 * callback starts ScanDeviceActivity, and a successful scan result opens
 * BindDeviceResutInfoActivity.
 */
package com.jallario.kidstuff.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.entity.CustomResponseEntity;
import com.jallario.kidstuff.entity.DeviceInfo;
import com.jallario.kidstuff.http.DefaultResponseParser;
import com.jallario.kidstuff.index.baby_info_v4.baby_info.ShowBabyInfoActivity;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.SettingBabyInfoPageActivity;
import com.jallario.kidstuff.login.ScanDeviceActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Constant;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.ioc.Ioc;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class IndexContainerFragment extends BaseFragment implements ChildrenContainerFragment.OnDirectToBabyActListener {
    /**
     * Built with the looper of the thread that constructs the fragment, and holds the fragment
     * only weakly. The preference listener posts to it instead of swapping child fragments inside
     * the listener callback.
     */
    private IndexHanlder mHandler = new IndexHanlder(this);
    /**
     * Set after a successful scan so the next onHiddenChanged(false) skips its kid_list request.
     * resultKidList clears it when a kid list response arrives.
     */
    private boolean refreshListInAnother = false;

    /**
     * Handed to the no-bind fragment and does nothing when called.
     */
    private IndexWithNoBindFragment.NoBindFragmentCallBack mNoBindFragmentCallBack = new IndexWithNoBindFragment.NoBindFragmentCallBack() {
        @Override
        public void callback(int requestCode, boolean isOk, String message, String jsonContent) {
        }
    };

    private SharedPreferences mSharedPerferences;
    /**
     * Reacts only to the kid-info and user-bind-state keys, and ignores changes to any other key
     * in the "Cache" file.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mKidsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (CacheData.KID_ONLY_INFO.equals(key) || CacheData.USER_BIND_STAT.equals(key)) {
                mHandler.sendEmptyMessage(RFRESH_KID_STATE);
            }
        }
    };

    /**
     * Given to the no-bind fragment; its next button starts the scan with request code
     * SCAN_DEVICE, and the result comes back to onActivityResult.
     */
    private IndexCallback mIndexCallback = new IndexCallback() {
        @Override
        public void callToScanDevice() {
            startActivityForResult(new Intent().setClass(getActivity(), ScanDeviceActivity.class), SCAN_DEVICE);
        }
    };
    private DeviceInfoParser mDeviceInfoParser;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the kid_list request below, because resultKidList passes every response
        // to this parser.
        mDeviceInfoParser = new DeviceInfoParser(this);
        // mSharedPerferences is assigned in onCreate, which runs before onActivityCreated, so it
        // is not null here. onDetach removes this registration.
        mSharedPerferences.registerOnSharedPreferenceChangeListener(mKidsChangeListener);
        refreshKidState();
        http(this, false).kid_list(new HashMap<String, String>());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK goes to the superclass unchanged and is not handled
        // here.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case SCAN_DEVICE:
                // These defaults are used when the scan returns no Intent: not admin, with empty
                // cid and admin name.
                Boolean isAdmin = false;
                String cid = "";
                String adminName = "";
                if (data != null) {
                    isAdmin = data.getBooleanExtra("isAdmin", false);
                    cid = data.getStringExtra("cid");
                    adminName = data.getStringExtra("adminName");
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), BindDeviceResutInfoActivity.class);
                // Admin maps to bind-state 0 and non-admin maps to 1; for example, isAdmin=false
                // sends 1.
                intent.putExtra("bind-state", isAdmin ? 0 : 1);
                intent.putExtra("admin_is", "");
                intent.putExtra("extra_key_cid", cid);
                intent.putExtra("adminName", adminName);
                startActivity(intent);
                // Suppresses the next visibility-triggered kid_list reload while the bind result
                // screen is open.
                refreshListInAnother = true;
                Fragment fragment = getChildFragmentManager().findFragmentByTag("index");
                if (fragment != null) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate; onActivityCreated and onDetach both dereference this
        // field.
        mSharedPerferences = Ioc.getIoc().getApplication().getSharedPreferences("Cache", 0);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_index_container, container, false);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onActivityCreated, so the listener stops firing after
        // detach.
        mSharedPerferences.unregisterOnSharedPreferenceChangeListener(mKidsChangeListener);
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the kid list each time the fragment becomes visible, except right after a
        // successful scan.
        if (!hidden && !refreshListInAnother) {
            http(this, false).kid_list(new HashMap<String, String>());
        }
        // The cast relies on refreshKidState, which only ever places a ChildrenContainerFragment
        // under the "index" tag.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("index");
        if (fragment != null) {
            ((ChildrenContainerFragment) fragment).onHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshKidState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bundle is emptied before the superclass writes its own state into it.
        outState.clear();
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the container only when the fragment for the current bind state is not already
     * present under its tag, so repeated calls with unchanged state do nothing.
     * commitAllowingStateLoss lets this run from the handler or onResume even after state has been
     * saved, at the cost that the transaction can be lost on restore.
     */
    public void refreshKidState() {
        if (!CacheData.getUserBindStat()) {
            if (getChildFragmentManager().findFragmentByTag("nobind") == null) {
                IndexWithNoBindFragment fragment = (IndexWithNoBindFragment) Fragment.instantiate(getContext(), IndexWithNoBindFragment.class.getName());
                fragment.setNoBindFragmentCallback(mNoBindFragmentCallBack);
                fragment.setIndexCallback(mIndexCallback);
                getChildFragmentManager().beginTransaction().replace(R.id.container, fragment, "nobind").commitAllowingStateLoss();
            }
        } else {
            if (getChildFragmentManager().findFragmentByTag("index") == null) {
                Fragment fragment = Fragment.instantiate(getContext(), ChildrenContainerFragment.class.getName());
                ((ChildrenContainerFragment) fragment).setOnDirectToBabyActListener(this);
                getChildFragmentManager().beginTransaction().replace(R.id.container, fragment, "index").commitAllowingStateLoss();
            }
        }


    }

    /**
     * Receives kid_list responses through the InHttp binding. It dismisses the progress indicator
     * and hands the result to DeviceInfoParser for parsing and caching.
     */
    @InHttp(Constant.HttpUrl.KID_LIST_KEY)
    public void resultKidList(App.Result r) {
        progressDismis();
        mDeviceInfoParser.parseRsponseResult(r, new TypeToken<CustomResponseEntity<List<DeviceInfo>, Void>>() {});
        if (refreshListInAnother) {
            refreshListInAnother = false;
        }
    }

    public interface IndexCallback {
        void callToScanDevice();
    }

    /**
     * SCAN_DEVICE and RFRESH_KID_STATE are both 1 but live in different spaces: one is an activity
     * request code and the other a handler message what.
     */
    public static final int SCAN_DEVICE = 1;

    private static final int RFRESH_KID_STATE = 1;

    /**
     * Each positive count lights the matching indicator on the "index" child; for example, (3, 0,
     * 0, 0) shows only the chat dot. The "nobind" child receives only newsCount. Both lookups can
     * be null, and then that child is skipped.
     */
    public void changeBadgeView(int chatCount, int newsCount, int campusCount, int forceRefreshChildList) {
        Fragment indexContainer = getChildFragmentManager().findFragmentByTag("index");
        Fragment nobindContainer = getChildFragmentManager().findFragmentByTag("nobind");
        if (indexContainer != null) {
            if (newsCount > 0) ((ChildrenContainerFragment) indexContainer).showSystemNotifyDot(true);
            if (chatCount > 0) ((ChildrenContainerFragment) indexContainer).showChatDot();
            if (campusCount > 0) ((ChildrenContainerFragment) indexContainer).showCampusDot();
            if (forceRefreshChildList > 0) ((ChildrenContainerFragment) indexContainer).forceRefresh();
        }
        if (nobindContainer != null) {
            ((IndexWithNoBindFragment) nobindContainer).changeBadgeView(newsCount);
        }
    }

    @Override
    public void directToBabyAct() {
        // Request code 101 is not a case in onActivityResult, so an OK result for it reaches the
        // default branch.
        startActivityForResult(new Intent(getActivity(), ShowBabyInfoActivity.class), 101);
    }

    @Override
    public void directToSanDevicesAct() {
        SettingBabyInfoPageActivity.newInstance(getActivity());
    }

    /**
     * Holds the fragment weakly so a pending response does not keep it alive. If the fragment has
     * been collected, both failure and success are dropped.
     */
    private static class DeviceInfoParser extends DefaultResponseParser<CustomResponseEntity<List<DeviceInfo>, Void>, IndexContainerFragment> {

        private WeakReference<IndexContainerFragment> fragmentWeakReference;

        DeviceInfoParser(IndexContainerFragment fragment) {
            super();
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onFailed(CustomResponseEntity<List<DeviceInfo>, Void> resp, String message, int code) {
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().showErrorToast(message);
            }

        }

        @Override
        public void onSuccess(App.Result r, CustomResponseEntity<List<DeviceInfo>, Void> resp) {
            if (fragmentWeakReference.get() != null) {
                // A null device list is replaced by an empty one, so saveAllDevicesInfos always
                // receives a list and an empty server answer clears the cached devices.
                if (resp.data == null) {
                    resp.data = new ArrayList<>();
                }
                CacheData.saveAllDevicesInfos(resp.data);
            }

        }
    }

    private static class IndexHanlder extends Handler {
        private WeakReference<IndexContainerFragment> fragmentWeakReference;

        public IndexHanlder(IndexContainerFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RFRESH_KID_STATE:
                    // The weak-reference check stops a message that arrives after the fragment is
                    // collected from doing anything.
                    if (fragmentWeakReference.get() != null) {
                        fragmentWeakReference.get().refreshKidState();
                    }
                default:
                    break;
            }
        }
    }
}
