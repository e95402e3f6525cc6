/*
 * Shows the children as horizontally swiped cards and sends each card's actions (call, chat,
 * campus, medal, location, binding) to other screens for the child that is currently centred. The
 * card list starts from cached device info. It is then replaced by replies to reset_kid_list,
 * which are merged into the adapter through the simpleDiff callback and saved back to the cache on
 * a background task. Whenever the centred card changes, onCurrentItemChanged records
 * currentChildrenIndex and currentViewHolder, which most other methods read. It then fills the
 * card and requests the medal level and a reverse-geocoded address, whose replies are matched back
 * to that child. With no children the adapter holds a single String placeholder and the layout
 * switches to a no-children arrangement. Event-bus refreshes, becoming shown again and settings
 * flags all lead to the same list reload.
 */
package com.jallario.kidstuff.index;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.TransitionManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.LazyFragment;
import com.jallario.kidstuff.campus.CampusActivity;
import com.jallario.kidstuff.ease_chat.ChatActivity;
import com.jallario.kidstuff.entity.DeviceInfo;
import com.jallario.kidstuff.hardware.dialog.TitleAndContextDialogFragment;
import com.jallario.kidstuff.index.baby_info.medal.MedalActivity;
import com.jallario.kidstuff.index.baby_info_v4.TinyBusEvent;
import com.jallario.kidstuff.index.baby_info_v4.baby_info.ShowBabyInfoActivity;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.SettingBabyInfoPageActivity;
import com.jallario.kidstuff.index.map.CurrentChildLocationActivity;
import com.jallario.kidstuff.index.red_card.RedCardActivity;
import com.jallario.kidstuff.login.ScanDeviceActivity;
import com.jallario.kidstuff.message.MessageActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.TimeUtil;
import com.jallario.kidstuff.util.ToastUtils;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.widget.RecyclerImageView;
import com.jallario.kidstuff.widget.adapter.Items;
import com.jallario.kidstuff.widget.adapter.SimpleAdapter;
import com.jallario.kidstuff.widget.adapter.SimpleDiff;
import com.jallario.kidstuff.widget.adapter.SimpleViewHolder;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jallario.kidstuff.widget.indicator.IndicatorView;
import com.jallario.kidstuff.widget.listener.OnRecyclerViewItemClickListener;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.tinybus.Subscribe;
import com.structureandroid.pc.tinybus.TinyBus;
import com.structureandroid.pc.validator.Regex;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.Orientation;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 宝贝联系人
 */
public class ChildrenContainerFragment extends LazyFragment implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, ChildrenEntryItemViewProvider.ChildrenOperateListener, DiscreteScrollView.OnItemChangedListener, DiscreteScrollView.ScrollListener<SimpleViewHolder> {
    /**
     * 申请拨号请求码
     */
    private static final int REQUEST_CALL_PHONE = 1;
    /**
     * 拨打电话权限
     */
    private static String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};

    /**
     * Backing list shared with simpleAdapter. It holds DeviceInfo entries when children exist, or
     * one String placeholder when there are none, so every cast of items.get(currentChildrenIndex)
     * to DeviceInfo assumes the children mode.
     */
    private Items items = new Items();
    /**
     * Last list of children applied; verifyHasChildren and resetKidList replace the reference. Its
     * emptiness decides placeholder handling in onCurrentItemChanged, initViewsAndEvents and the
     * merge in resetKidList.
     */
    private List<DeviceInfo> mChildrenInfoList = new ArrayList<>();
    /**
     * Position of the centred card, saved and restored across instance state. It is set to -1
     * after the server reports no children, and fetchAddressInfo and fetchMedalRank return early
     * on -1.
     */
    private int currentChildrenIndex = 0;
    private DiscreteScrollView children_picker;
    /**
     * Both sets are cloned from cl_root in initConstraint. applyConstraintSet is edited for the
     * no-children layout, while resetConstraintSet is left untouched so it can restore the layout
     * as inflated.
     */
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    private ConstraintSet resetConstraintSet = new ConstraintSet();
    private ConstraintLayout constraintLayout;
    private IndicatorView indicator;
    private ConstraintLayout cl_red_dot;
    private PopupWindow popupWindow;
    private ImageView iv_right_open;
    private ImageView iv_right_dot;
    /**
     * Holder of the centred card, assigned in onCurrentItemChanged and null until then. Methods
     * that write into the card, such as showLastTime and showStaticMap, rely on it being set.
     */
    private SimpleViewHolder currentViewHolder;
    /**
     * Converted coordinates of the latest reverse-geocode request. onRegeocodeSearched compares
     * them with the reply's query point.
     */
    private double currentLatitude;
    private double currentLongitude;
    private GeocodeSearch geocoderSearch;
    /**
     * Optional host callback; when it is null, babyInfo and the popup's second row open their own
     * activities instead.
     */
    private OnDirectToBabyActListener onDirectToBabyActListener;
    private View rootView;
    private SimpleAdapter simpleAdapter;

    /**
     * Diff rules for simpleAdapter.updateItems. Two entries are the same child when memberCode
     * matches. Contents count as unchanged only when icon, battery, curdatetime, both coordinates,
     * offline status, name and virtual flag all match.
     */
    SimpleDiff.CallBack<DeviceInfo> simpleDiff = new SimpleDiff.CallBack<DeviceInfo>() {
        @Override
        public boolean areItemsTheSame(DeviceInfo oldItem, DeviceInfo newItem) {
            return newItem.getMemberCode().equals(oldItem.getMemberCode());
        }

        @Override
        public boolean areContentsTheSame(DeviceInfo oldItem, DeviceInfo newItem) {
            return newItem.getIconId().equals(oldItem.getIconId())
                    && newItem.getBattery() ==(oldItem.getBattery())
                    && newItem.getCurdatetime().equals(oldItem.getCurdatetime())
                    && newItem.getGooglelat() ==(oldItem.getGooglelat())
                    && newItem.getGooglelng() ==(oldItem.getGooglelng())
                    && newItem.getOfflineStatus().equals(oldItem.getOfflineStatus())
                    && newItem.getName().equals(oldItem.getName())
                    && newItem.isVirtual() ==(oldItem.isVirtual());
        }

        @Override
        public Bundle getChangePayload(DeviceInfo oldItem, DeviceInfo newItem) {
            // Builds a partial-bind payload that holds only the changed fields, under keys such as
            // "name" or "battery", so the card can update just those views.
            Bundle bundle = new Bundle();
            if (!newItem.getOfflineStatus().equals(oldItem.getOfflineStatus())) {
                bundle.putString("offlineStatus", newItem.getOfflineStatus());
            }
            if (!newItem.getName().equals(oldItem.getName())) {
                bundle.putString("name", newItem.getName());
            }
            if (!newItem.getIconId().equals(oldItem.getIconId())) {
                bundle.putString("iconId", newItem.getIconId());
            }
            if (newItem.getBattery() != oldItem.getBattery()) {
                bundle.putInt("battery", newItem.getBattery());
            }
            if (!newItem.getDatetime().equals(oldItem.getDatetime())) {
                bundle.putString("datetime", newItem.getDatetime());
            }
            if (newItem.getGooglelat() != oldItem.getGooglelat() || newItem.getGooglelng() != oldItem.getGooglelng()) {
                // Coordinates are sent as the raw int millionths of a degree, latitude first, e.g.
                // {39904200, 116407400}.
                bundle.putIntArray("location", new int[]{newItem.getGooglelat(), newItem.getGooglelng()});
            }
            // An empty new level is not sent, so a level fetched earlier stays on the card.
            if (!android.text.TextUtils.isEmpty(newItem.getLevel()) && !newItem.getLevel().equals(oldItem.getLevel())) {
                bundle.putString("level", newItem.getLevel());
            }
            if (newItem.isVirtual() != oldItem.isVirtual()) {
                // The virtual flag is stored under the key "bind".
                bundle.putBoolean("bind", newItem.isVirtual());
            }

            // Returning null when nothing changed means there is no partial payload to apply.
            return bundle.size() == 0 ? null : bundle;
        }
    };

    /**
     * Starts a reverse-geocode for the centred child. It is skipped when there are no items, the
     * index is -1, or either coordinate is zero. The address arrives later in onRegeocodeSearched.
     */
    private void fetchAddressInfo() {
        if ((!items.isEmpty()) && currentChildrenIndex != -1) {
            DeviceInfo deviceInfo = (DeviceInfo) items.get(currentChildrenIndex);
            if (deviceInfo.getGooglelng() != 0 && deviceInfo.getGooglelat() != 0) {
                // Device values are millionths of a degree, so 116407400 becomes 116.4074.
                double longitude = deviceInfo.getGooglelng() / 1000000.0;
                double latitude = deviceInfo.getGooglelat() / 1000000.0;
                LatLng googleLatLng = new LatLng(latitude, longitude);
                getLocationInfo(googleLatLng);
            }
        }
    }

    /**
     * Requests the centred child's medal level unless one is already stored; a stored "0" also
     * counts, so such a child is not asked again. The index is sent in params, and medal_list
     * reads it back from result.params to find the child.
     */
    private void fetchMedalRank() {
        if (items.size() != 0 && currentChildrenIndex != -1) {
            if (!TextUtils.isEmpty(((DeviceInfo) items.get(currentChildrenIndex)).getLevel())) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("index", currentChildrenIndex + "");
            params.put("cid", CommonUtils.convertCid());
            http(this, false).medal_list(params);
        }
    }

    ChildrenEntryItemViewProvider childrenEntryItemViewProvider;

    /**
     * Only positive counts act, so a zero count leaves an existing dot as it is. Any positive
     * refresh count triggers a full list reload.
     */
    public void changeBadgeView(int chatCount, int systemCount, int campusCount, int refreshCount) {
        if (systemCount > 0) {
            showSystemNotifyDot(true);
        }
        if (chatCount > 0) {
            showChatDot();
        }
        if (campusCount > 0) {
            showCampusDot();
        }
        if (refreshCount > 0) {
            forceRefresh();
        }
    }

    /**
     * The dots show only for two or more children; INVISIBLE rather than GONE keeps their layout
     * space. Auto-advance is off, and the current dot is set from onCurrentItemChanged instead.
     */
    private void initIndicator() {
        indicator.setCount(mChildrenInfoList.size());
        indicator.setAuto(false);
        if (mChildrenInfoList.size() <= 1) {
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setCurrentIndex(currentChildrenIndex);
        }
    }

    /**
     * Builds a fresh popup with two rows: row 0 clears the system dot and opens messages, and row
     * 1 starts binding a child. The window is focusable and outside-touchable, so a tap elsewhere
     * dismisses it, and the dismiss listener sets the window alpha back to 1.
     */
    private void initPopup() {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.children_add_pop_up_window, null);  //自定义的布局文件
        RecyclerView recyclerview = (RecyclerView) popupView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        Items popItems = new Items();
        popItems.add(new FunctionEntry(R.drawable.ic_system_notice, getString(R.string.children_container_function_notifices)));
        popItems.add(new FunctionEntry(R.drawable.ic_add_child, getString(R.string.children_container_function_bind_children)));
        SimpleAdapter adapter = new SimpleAdapter(getContext(), popItems);
        adapter.register(FunctionEntry.class, new FunctionEntryItemViewProvider());
        recyclerview.setAdapter(adapter);
        recyclerview.addOnItemTouchListener(new OnRecyclerViewItemClickListener(recyclerview) {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    showSystemNotifyDot(false);
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                } else if (position == 1) {
                    // Binding goes through the host when one is set, otherwise straight to the
                    // settings page.
                    if (onDirectToBabyActListener != null) {
                        onDirectToBabyActListener.directToSanDevicesAct();
                    } else {
                        SettingBabyInfoPageActivity.newInstance(getActivity());
                    }
                }
                // After any row click the popup is dismissed and the field cleared; onClick builds
                // a new one each time.
                popupWindow.dismiss();
                popupWindow = null;
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity()));
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_notice_background);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setFocusable(true);
        //点击其他地方消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //  关闭时屏幕恢复原来状态
                changeWindowAlpha(1f);
            }
        });
    }

    private void popupWindowShow(View view) {
        popupWindow.showAsDropDown(view, 0, 0, 5);
    }

    /**
     * 刷新当前项的信息数据
     */
    private void refreshSingleChildInfo(boolean isNeedShowToast) {
        // Refreshes only the centred child. It makes the same reset_kid_list call as
        // resetChildInfo, adding the child's serial number as cid and fresh=true. resetKidList
        // checks only whether the isNeedShowToast key is present, and uses it to show the result
        // toast.
        DeviceInfo deviceInfo = (DeviceInfo) items.get(currentChildrenIndex);
        HashMap<String, Object> params = new HashMap<>();
        params.put("cid", deviceInfo.getSerialNumber());
        params.put("fresh", true);
        params.put("index", currentChildrenIndex + "");

        if (isNeedShowToast) {
            params.put("isNeedShowToast", "isNeedShowToast");
        }

        http(this, false).reset_kid_list(params);
    }

    /**
     * Both branches ask for CALL_PHONE with request code 1, the value of REQUEST_CALL_PHONE. The
     * answer is therefore handled in onRequestPermissionsResult, which calls gotoCall when the
     * permission is granted.
     */
    private void requestCallPhonePermissions() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
            requestPermissions(
                    PERMISSIONS,
                    REQUEST_CALL_PHONE);
        } else {
            requestPermissions(PERMISSIONS, 1);
        }
    }

    /**
     * Reloads the whole children list. Only the current index is sent, and resetKidList handles
     * the reply.
     */
    private void resetChildInfo(boolean isNeedShowToast) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("index", currentChildrenIndex + "");

        if (isNeedShowToast) {
            params.put("isNeedShowToast", "isNeedShowToast");
        }

        http(this, false).reset_kid_list(params);
    }

    /**
     * ACTION_CALL dials without a further prompt and needs CALL_PHONE. This is reached only from
     * gotoCall, after the permission check or grant.
     */
    private void showCallDialog(String childDeviceInfoPhone) {
        //呼叫孩子
        TitleAndContextDialogFragment.newInstance("呼叫孩子", childDeviceInfoPhone, "取消", "拨打", new TitleAndContextDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + childDeviceInfoPhone));
                    startActivity(intentCall);
                }
            }
        }).show(getSupportFragmentManager(), TitleAndContextDialogFragment.class.getSimpleName());
    }

    /**
     * If the permission is already granted the call proceeds now; otherwise it is requested and
     * the call resumes in onRequestPermissionsResult.
     */
    private void showCallDialogWrapper() {
        int callPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        if (callPermission != PackageManager.PERMISSION_GRANTED) {
            requestCallPhonePermissions();
        } else {
            gotoCall();
        }
    }

    /**
     * Writes a relative last-seen text into the centred card. Both the report time and the current
     * time come from the device record in yyyy-MM-dd HH:mm:ss, so the gap is measured from
     * curdatetime rather than the phone's clock. If either time is empty, a fixed no-time message
     * is shown.
     */
    private void showLastTime(DeviceInfo deviceInfoInternalIdx) {
        //最后一次定位时间
        TextView last_time = (TextView) currentViewHolder.getView(R.id.tv_last_time);
        if (!TextUtils.isEmpty(deviceInfoInternalIdx.getDatetime()) && !TextUtils.isEmpty(deviceInfoInternalIdx.getCurdatetime())) {
            long datetimeStamp = TimeUtil.stringToLong(deviceInfoInternalIdx.getDatetime(), "yyyy-MM-dd HH:mm:ss");
            long curdatetimeStamp = TimeUtil.stringToLong(deviceInfoInternalIdx.getCurdatetime(), "yyyy-MM-dd HH:mm:ss");
            String time = TimeUtil.getDescriptionTimeFromTimestamp(curdatetimeStamp, datetimeStamp);
            last_time.setText(time);
        } else {
            last_time.setText("没有时间信息");
        }
    }

    /**
     * Loads a static map only when the card's image view has no drawable yet, so rebinding the
     * same card does not fetch the map again.
     */
    private void showStaticMap(DeviceInfo deviceInfoInternalIdx) {
        RecyclerImageView iv_device_map = (RecyclerImageView) currentViewHolder.getView(R.id.iv_devices_map);
        if (iv_device_map.getDrawable() == null) {
            double longitude = deviceInfoInternalIdx.getGooglelng() / 1000000.0;
            double latitude = deviceInfoInternalIdx.getGooglelat() / 1000000.0;
            LatLng googleLatLng = new LatLng(latitude, longitude);
            // The query puts longitude before latitude and uses the unconverted device
            // coordinates, with a fixed zoom of 14 and a size of 480*320.
            String mapUrl = Constant.HttpUrl.AMAP_STATICMAP_URL + "?location=" + googleLatLng.longitude
                    + "," + googleLatLng.latitude + "&zoom=14&size=480*320&key=YOUR_AMAP_KEY";     //key参照高德地图文档设置
            ImageView target = (ImageView) currentViewHolder.getView(R.id.iv_devices_map);
            // The image is kept in Glide's disk cache but not in its memory cache.
            Glide.with(getActivity()).load(mapUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
        }
    }

    /**
     * Restores the list layout: the popup trigger is re-enabled, the indicator reset and the
     * untouched resetConstraintSet reapplied. beginDelayedTransition has to come before applyTo so
     * the constraint change is animated.
     */
    private void transUi2List() {
        cl_red_dot.setOnClickListener(this);
        initIndicator();
        TransitionManager.beginDelayedTransition(constraintLayout);
        rootView.setBackgroundResource(R.drawable.background_children_container);
        resetConstraintSet.applyTo(constraintLayout);
    }

    /**
     * Switches to the no-children layout. The popup trigger is disabled and the indicator removed
     * from layout. The picker's constraints are then cleared, and each of its four listed sides is
     * tied to the same side of cl_root with zero margin.
     */
    private void transUi2NoChildren() {
        cl_red_dot.setOnClickListener(null);
        if (indicator.getVisibility() != View.GONE) {
            indicator.setVisibility(View.GONE);
        }
        TransitionManager.beginDelayedTransition(constraintLayout);
        applyConstraintSet.clear(R.id.children_picker);
        applyConstraintSet.connect(R.id.children_picker, 4, R.id.cl_root, 4, 0);
        applyConstraintSet.connect(R.id.children_picker, 3, R.id.cl_root, 3, 0);
        applyConstraintSet.connect(R.id.children_picker, 1, R.id.cl_root, 1, 0);
        applyConstraintSet.connect(R.id.children_picker, 2, R.id.cl_root, 2, 0);
        applyConstraintSet.applyTo(constraintLayout);
    }

    /**
     * Takes the given list as mChildrenInfoList by reference and rebuilds items from it. With no
     * children, items holds one String, which the adapter renders through
     * NoChildrenItemViewProvider. The adapter is not notified here, so callers after setup have to
     * notify it.
     */
    private void verifyHasChildren(List<DeviceInfo> childrenInfoList) {
        this.mChildrenInfoList = childrenInfoList;
        if (!mChildrenInfoList.isEmpty()) {
            rootView.setBackgroundResource(R.drawable.background_children_container);
            items.clear();
            items.addAll(this.mChildrenInfoList);
            transUi2List();
        } else {
            rootView.setBackgroundColor(Color.WHITE);
            items.clear();
            items.add("Children is empty");
            transUi2NoChildren();
        }
    }

    /**
     * Returns the devices cached by CacheData, used as the first content before any server reply.
     */
    public List<DeviceInfo> fakeData() {
        return CacheData.getAllDevicesInfo();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_children_container;
    }

    /**
     * Order matters here. initConstraint has to run before verifyHasChildren, because the layout
     * switches use constraintLayout and both constraint sets. items also has to be filled before
     * the adapter is created over it.
     */
    @Override
    protected void initViewsAndEvents(View rootView) {
        this.rootView = rootView;
        children_picker = (DiscreteScrollView) rootView.findViewById(R.id.children_picker);
        iv_right_open = (ImageView) rootView.findViewById(R.id.iv_right_open);
        cl_red_dot = (ConstraintLayout) rootView.findViewById(R.id.cl_red_dot);
        cl_red_dot.setOnClickListener(this);
        iv_right_dot = (ImageView) rootView.findViewById(R.id.iv_right_dot);
        indicator = (IndicatorView) rootView.findViewById(R.id.indicator);

        initConstraint();
        verifyHasChildren(fakeData());

        // The adapter picks a view provider by item class: DeviceInfo for child cards and String
        // for the no-children placeholder.
        simpleAdapter = new SimpleAdapter(getActivity(), items);
        childrenEntryItemViewProvider = new ChildrenEntryItemViewProvider();
        childrenEntryItemViewProvider.setChildrenOperateListener(this);
        simpleAdapter.register(DeviceInfo.class, childrenEntryItemViewProvider);
        simpleAdapter.register(String.class, new NoChildrenItemViewProvider());

        children_picker.setAdapter(simpleAdapter);
        //相关配置
        //当有item变化时，无动画，无效果
        children_picker.getItemAnimator().setChangeDuration(0);
        //将item的方向设置为水平排列
        children_picker.setOrientation(Orientation.HORIZONTAL);
        //添加当前项变化时的监听
        children_picker.addOnItemChangedListener(this);
        //添加滚动时的监听
        children_picker.addScrollListener(this);
        //item位置转换的过渡时间，毫秒
        children_picker.setItemTransitionTimeMillis(150);
        // Cards beside the centred one are scaled down to 0.938 of full size.
        children_picker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.938f)
                .setMaxScale(1.0f)
                .build());

        if (!mChildrenInfoList.isEmpty()) {
            initIndicator();
        }

        // With nothing cached, the list is requested from the server right away.
        if (mChildrenInfoList.isEmpty()) {
            resetChildInfo(false);
        }
    }

    /**
     * Opens the child info page through the host when one is set, otherwise directly.
     */
    @Override
    public void babyInfo() {
        if (onDirectToBabyActListener != null) {
            onDirectToBabyActListener.directToBabyAct();
        } else {
            startActivity(new Intent(getActivity(), ShowBabyInfoActivity.class));
        }
    }

    @Override
    public void bindDevices() {
        // Opens device scanning with the centred child's member code, so a device can be bound to
        // that child.
        DeviceInfo deviceInfo = (DeviceInfo) items.get(currentChildrenIndex);
        ScanDeviceActivity.newInstance(getActivity(), deviceInfo.getMemberCode());
    }

    @Override
    public void call() {
        showCallDialogWrapper();
    }

    /**
     * The cid extra comes from CommonUtils.convertCid, not from this DeviceInfo; the other extras
     * describe the centred child.
     */
    @Override
    public void campus() {
        DeviceInfo deviceInfo = (DeviceInfo) items.get(currentChildrenIndex);
        Intent intent = new Intent(getActivity(), CampusActivity.class);
        intent.putExtra("cid", CommonUtils.convertCid());
        intent.putExtra("icon_url", CommonUtils.getImageUrl(deviceInfo.getIconId()));
        intent.putExtra("name", deviceInfo.getName());
        intent.putExtra("extra_key_children_is_virtual", deviceInfo.isVirtual());
        intent.putExtra("extra_key_children_member_code", deviceInfo.getMemberCode());
        startActivity(intent);
    }

    @Override
    public void chat() {
        // Chat needs the child's group id; without one a toast is shown and nothing opens.
        // Otherwise the unread badge on the card is cleared before the chat opens.
        DeviceInfo deviceInfo = (DeviceInfo) items.get(currentChildrenIndex);
        if (CommonUtils.isEmpty(deviceInfo.getQunId())) {
            Toast.makeText(mContext, "聊天群组还未建立", Toast.LENGTH_SHORT).show();
            return;
        }
        TextView tv_chat_num = (TextView) currentViewHolder.getView(R.id.tv_chat_num);
        if (!tv_chat_num.getText().toString().equals("")) {
            tv_chat_num.setText("");
            tv_chat_num.setVisibility(View.GONE);
        }
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("userId", deviceInfo.getQunId());
        startActivity(intent);
    }

    /**
     * Public entry for a full reload without a toast, used by changeBadgeView.
     */
    public void forceRefresh() {
        resetChildInfo(false);
    }

    @Override
    public void location() {
        Intent intent = new Intent(getActivity(), CurrentChildLocationActivity.class);
        // The shown child's own fix, in degrees (the device reports millionths of a degree).
        DeviceInfo deviceInfo = (DeviceInfo) items.get(currentChildrenIndex);
        intent.putExtra("googlelat", deviceInfo.getGooglelat() / 1000000.0);
        intent.putExtra("googlelng", deviceInfo.getGooglelng() / 1000000.0);
        startActivity(intent);
    }

    /**
     * Opens the medal page with the centred child's icon URL and name.
     */
    @Override
    public void medal() {
        DeviceInfo deviceInfo = (DeviceInfo) items.get(currentChildrenIndex);
        Intent intent = new Intent(getActivity(), MedalActivity.class);
        intent.putExtra("icon_url", CommonUtils.getImageUrl(deviceInfo.getIconId()));
        intent.putExtra("name", deviceInfo.getName());
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Only the cl_red_dot container is handled. A new popup is built each time and anchored to
        // iv_right_open, which is looked up inside the clicked view.
        switch (view.getId()) {
            case R.id.cl_red_dot:
                initPopup();
                popupWindowShow(view.findViewById(R.id.iv_right_open));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    /**
     * Forward geocoding is not requested here; only reverse results are used.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Reloads the list each time the fragment is shown again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            resetChildInfo(false);
        }
    }

    /**
     * Delivered only between onStart and onStop, while this fragment is registered on TinyBus.
     * Only the relation-setting refresh state triggers a reload.
     */
    @Subscribe
    public void onRefreshKidEvent(TinyBusEvent refreshKidEvent) {
        if (refreshKidEvent.state == TinyBusEvent.STATE_REFRESH_KID_INFO_BY_SETTING_RELATION) {
            resetChildInfo(false);
        }
    }

    /**
     * Applies a reverse-geocode reply to the centred card. The reply's query point is compared
     * with the last requested point, and a reply is accepted when either coordinate matches.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                LatLonPoint latLonPoint = regeocodeResult.getRegeocodeQuery().getPoint();
                if (latLonPoint.getLatitude() == currentLatitude || latLonPoint.getLongitude() == currentLongitude) {
                    String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    // Drops everything up to and including the first 省 character and appends 附近.
                    // If the character is absent, indexOf gives -1, so substring starts at 0 and
                    // the whole address is kept.
                    String simpleAddress = address.substring(address.indexOf("省") + 1, address.length()) + "附近";
                    ((DeviceInfo) items.get(currentChildrenIndex)).setAddress(simpleAddress);
                    currentViewHolder.setText(R.id.tv_children_address, simpleAddress);
                }
            }
        }
    }

    /**
     * Only REQUEST_CALL_PHONE is handled here; the call goes ahead only if every requested
     * permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CALL_PHONE) {
            if (verifyPermissions(grantResults)) {
                gotoCall();
            } else {
                Toast.makeText(getActivity(), "未授予拨打电话的权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Subscribes to TinyBus while started; onStop unregisters.
     */
    @Override
    public void onStart() {
        super.onStart();
        TinyBus.from(getActivity()).register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The index is saved under CacheData's key, and onViewStateRestored reads it back before
        // calling super.
        outState.putInt(CacheData.CURRENT_DEVICE_INFO_INDEX, currentChildrenIndex);
        super.onSaveInstanceState(outState);
    }

    ///Discrete ScrollView
    @Override
    public void onScroll(float v, SimpleViewHolder simpleViewHolder, SimpleViewHolder simpleViewHolder2) {
        View[] views = {simpleViewHolder.getView(R.id.iv_location_mask), simpleViewHolder.getView(R.id.iv_devices_state_tips), simpleViewHolder.getView(R.id.iv_devices_indictor)};
        // v is the scroll position, and the first holder's three overlay views fade as |v| grows:
        // at v=0.4 the alpha is 0.6 and percent is 0.2. percent equals fraction (0.5) only when
        // |v| is 1, and then the provider hides the views.
        float percent = Math.abs(v) * fraction;
        for (int i = 0; i < views.length; i++) {
            views[i].setAlpha(1.0f - Math.abs(v));
        }

        if (percent == fraction) {
            childrenEntryItemViewProvider.hiddenViews(views);
        }
    }

    /**
     * Multiplier for |v| in onScroll; with 0.5, percent matches it only after a full card of
     * scroll.
     */
    float fraction = 0.5f;

    @Override
    public void onStop() {
        TinyBus.from(getActivity()).unregister(this);
        super.onStop();
    }

    /**
     * If either settings flag is "1", both flags are cleared and a single reload is made, so the
     * two flags never cause two reloads. The chat and campus dots are redrawn each time the
     * fragment becomes visible.
     */
    @Override
    protected void onUserVisible() {
        if (CacheData.getSettingData("resetChildrenInfo").equalsIgnoreCase("1")) {
            CacheData.setSettingData("resetChildrenInfo", "0");
            CacheData.setSettingData("refreshCurrentHeadImage", "0");
            resetChildInfo(false);
        } else if (CacheData.getSettingData("refreshCurrentHeadImage").equalsIgnoreCase("1")) {
            CacheData.setSettingData("resetChildrenInfo", "0");
            CacheData.setSettingData("refreshCurrentHeadImage", "0");
            resetChildInfo(false);
        }
        showCampusDot();
        showChatDot();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restores the centred index saved in onSaveInstanceState; a null bundle keeps the current
        // value.
        if (savedInstanceState != null) {
            currentChildrenIndex = savedInstanceState.getInt(CacheData.CURRENT_DEVICE_INFO_INDEX);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void redCard() {
        startActivity(new Intent(getActivity(), RedCardActivity.class));
    }

    /**
     * true reloads the whole list and false only the centred child; both show a result toast. The
     * single refresh also calls CacheData.isShownRedPoint for the child info red point.
     */
    @Override
    public void refresh(boolean isRefreshOther) {
        if (isRefreshOther) {
            resetChildInfo(true);
        } else {
            refreshSingleChildInfo(true);
            CacheData.isShownRedPoint("children_info_red_point");
        }
    }

    /**
     * Reply handler for both reload paths. A failed request rebinds the centred card and shows a
     * failure toast only if isNeedShowToast was set. On success with code "0", a list in data
     * replaces the children, while an empty list or non-list data switches to the no-children
     * state with index -1. Any other code shows a failure toast.
     */
    @InHttp(Constant.HttpUrl.RESET_KID_LIST_KEY)
    public void resetKidList(App.Result result) {
        progressDismis();
        if (!checkResult(result)) {
            simpleAdapter.notifyItemChanged(currentChildrenIndex);
            if (result.params.containsKey("isNeedShowToast")) {
                showActionResultDialog("获取信息失败", R.mipmap.ico_operation_failedx2);
            }
        } else {
            HashMap<String, Object> response = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = response.get("msg").toString();
            String code = response.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                if (response.containsKey("data")) {
                    Object data = response.get("data");
                    List<DeviceInfo> newChildrenInfoList;

                    ArrayList<HashMap<String, Object>> deviceInfoList;
                    if (data instanceof ArrayList) {
                        deviceInfoList = ((ArrayList<HashMap<String, Object>>) data);
                        // The raw maps are re-serialised and parsed as DeviceInfo; deviceInfoList
                        // keeps the raw maps for the cache write at the end.
                        newChildrenInfoList = JsonUtils.fromJson(JsonUtils.toJson(data), new TypeToken<List<DeviceInfo>>() {
                        });
                        // Stops the refresh icon's animation on the centred card.
                        if (currentViewHolder != null) {
                            currentViewHolder.getView(R.id.iv_refresh).clearAnimation();
                        }
                        // An empty list resets the index to -1, marks the user as unbound and
                        // clears the saved index before showing the placeholder. A full notify is
                        // needed because items switched from child cards to the placeholder.
                        if (newChildrenInfoList.size() == 0) {
                            currentChildrenIndex = -1;
                            CacheData.setUserBindStat(false);
                            CacheData.saveData(CacheData.CURRENT_DEVICE_INFO_INDEX, "");
                            verifyHasChildren(newChildrenInfoList);
                            simpleAdapter.notifyDataSetChanged();
                            return;
                        }
                    } else {
                        // Data that is not a list is treated as no children. The cached child info
                        // is also cleared, and the empty list still goes through
                        // asyncSaveAllDevicesInfo, which resets the settings flags.
                        deviceInfoList = new ArrayList<>();
                        currentChildrenIndex = -1;
                        CacheData.setUserBindStat(false);
                        CacheData.saveData(CacheData.KID_ONLY_INFO, "");
                        CacheData.saveData(CacheData.CURRENT_DEVICE_INFO_INDEX, "");
                        verifyHasChildren(new ArrayList<>());
                        simpleAdapter.notifyDataSetChanged();
                        asyncSaveAllDevicesInfo(deviceInfoList);
                        return;
                    }
                    // Coming from the placeholder state, the String item is removed and the list
                    // layout restored before the diff.
                    if (mChildrenInfoList.isEmpty()) {
                        items.clear();
                        transUi2List();
                    }
                    //更新视图
                    Items oldItems = new Items(mChildrenInfoList);
                    // When the number of children changes, the old index may be out of range, so
                    // it goes back to 0. For example, going from 3 children at index 2 to 2
                    // children would otherwise point past the end.
                    if (oldItems.size() != newChildrenInfoList.size()) {
                        //当前的索引应该归零
                        currentChildrenIndex = 0;
                        childrenEntryItemViewProvider.setCurrentShowIndex(currentChildrenIndex);
                    }
                    // Level and address are filled in by medal_list and onRegeocodeSearched, so
                    // they are copied onto each new entry that equals an old one. Matching uses
                    // DeviceInfo.equals through contains and indexOf.
                    for (DeviceInfo oldDeviceInfo : mChildrenInfoList) {
                        if (newChildrenInfoList.contains(oldDeviceInfo)) {
                            DeviceInfo newDeviceInfo = newChildrenInfoList.get(newChildrenInfoList.indexOf(oldDeviceInfo));
                            newDeviceInfo.setLevel(oldDeviceInfo.getLevel());
                            newDeviceInfo.setAddress(oldDeviceInfo.getAddress());
                        }
                    }
                    //通过DiffUtil
                    simpleAdapter.updateItems(newChildrenInfoList, simpleDiff);
                    // mChildrenInfoList has to point to the new list so later emptiness checks and
                    // the next merge use it.
                    mChildrenInfoList = newChildrenInfoList;
                    indicator.setCount(mChildrenInfoList.size());
                    indicator.setCurrentIndex(currentChildrenIndex);
                    // Visibility follows items, hidden with 0 or 1 entries as in initIndicator.
                    if (items.size() <= 1) {
                        indicator.setVisibility(View.INVISIBLE);
                    } else {
                        indicator.setVisibility(View.VISIBLE);
                    }
                    // With an unchanged count, the kept index still names the same position, so
                    // level and address are requested for it now.
                    if (newChildrenInfoList.size() == oldItems.size()) {
                        fetchMedalRank();
                        fetchAddressInfo();
                    }
                    // The toast flag is the marker that refreshSingleChildInfo or resetChildInfo
                    // put into params.
                    if (result.params.containsKey("isNeedShowToast")) {
                        showActionResultDialog("刷新成功", R.mipmap.icon_toast_finish);
                    }
                    // The raw maps are saved in the background together with the current index.
                    asyncSaveAllDevicesInfo(deviceInfoList);
                }
            } else {
                // A non-zero code shows the failure toast whether or not the toast flag was set.
                showActionResultDialog("获取信息失败", R.mipmap.ico_operation_failedx2);
            }
        }
    }

    /**
     * Set by the host; see OnDirectToBabyActListener.
     */
    public void setOnDirectToBabyActListener(OnDirectToBabyActListener onDirectToBabyActListener) {
        this.onDirectToBabyActListener = onDirectToBabyActListener;
    }

    /**
     * Shows a custom toast with the given text and icon resource.
     */
    public void showActionResultDialog(String reason, int iocImgId) {
        ToastUtils.showToastCustom(getActivity(), reason, Toast.LENGTH_SHORT, iocImgId);
    }

    /**
     * Both dot helpers do nothing until a card is centred and the provider exists.
     */
    public void showCampusDot() {
        if (currentViewHolder != null && childrenEntryItemViewProvider != null) {
            ImageView iv_campus_dot = (ImageView) currentViewHolder.getView(R.id.iv_campus_dot);
            childrenEntryItemViewProvider.applyCampus(iv_campus_dot);
        }
    }

    public void showChatDot() {
        if (currentViewHolder != null && childrenEntryItemViewProvider != null) {
            TextView tv_chat_num = (TextView) currentViewHolder.getView(R.id.tv_chat_num);
            childrenEntryItemViewProvider.applyChat(tv_chat_num);
        }
    }

    /**
     * Shown by changeBadgeView for a positive system count, and hidden when the messages row is
     * chosen.
     */
    public void showSystemNotifyDot(boolean show) {
        iv_right_dot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when the centred child is virtual. Confirming the dialog opens device scanning with
     * the child's member code, which is read before the dialog opens so it stays tied to this
     * child.
     */
    @Override
    public void unBindDevices() {
        //当前孩子是虚拟的,提示去绑定设备
        String title = getString(R.string.children_is_virtual_tips_title);
        String memberCode = ((DeviceInfo) items.get(currentChildrenIndex)).getMemberCode();
        TitleAndContextDialogFragment.newInstance(title, getString(R.string.children_is_virtual_tips_content), "取消", "去绑定", new TitleAndContextDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    ScanDeviceActivity.newInstance(getActivity(), memberCode);
                }
            }
        }).show(getSupportFragmentManager(), "bind_red_card_dialog");
    }

    /**
     * An empty result array counts as denied; otherwise every entry has to be granted.
     */
    public boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    //private methods

    private void changeWindowAlpha(float alpha) {
        // Sets the activity window alpha and adds FLAG_DIM_BEHIND; the popup's dismiss listener
        // calls it with 1 to restore full opacity.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Reads the centred child's device phone; an empty number shows an error toast instead of the
     * dialog.
     */
    private void gotoCall() {
        String childDeviceInfoPhone = ((DeviceInfo) items.get(currentChildrenIndex)).getDevicePhone();
        if (Regex.StrisNull(childDeviceInfoPhone)) {
            showErrorToast("电话号码为空");
        } else {
            showCallDialog(childDeviceInfoPhone);
        }
    }

    /**
     * Both sets copy cl_root's constraints as inflated, so resetConstraintSet can restore them
     * after transUi2NoChildren edits applyConstraintSet.
     */
    private void initConstraint() {
        constraintLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_root);
        resetConstraintSet.clone(constraintLayout);
        applyConstraintSet.clone(constraintLayout);
    }

    /**
     * Runs on a Bolts background thread. A non-empty list marks the user as bound and saves the
     * maps with currentChildrenIndex as read when the task runs; an empty list marks the user
     * unbound and clears the index. Both settings flags are then reset to "0", so onUserVisible
     * does not reload for them again.
     */
    private void asyncSaveAllDevicesInfo(final ArrayList<HashMap<String, Object>> deviceInfoList) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                if (deviceInfoList.size() > 0) {
                    CacheData.setUserBindStat(true);
                    CacheData.saveAllDevicesInfo(deviceInfoList);
                    CacheData.saveData(CacheData.CURRENT_DEVICE_INFO_INDEX, currentChildrenIndex + "");
                } else {
                    CacheData.setUserBindStat(false);
                    CacheData.saveData(CacheData.CURRENT_DEVICE_INFO_INDEX, "");
                }
                //reset flag
                if (CacheData.getSettingData("resetChildrenInfo").equalsIgnoreCase("1")) {
                    CacheData.setSettingData("resetChildrenInfo", "0");
                }
                if (CacheData.getSettingData("refreshCurrentHeadImage").equalsIgnoreCase("1")) {
                    CacheData.setSettingData("refreshCurrentHeadImage", "0");
                }
                return null;
            }
        });
    }

    /**
     * Serialises the given items with Gson into KID_ONLY_INFO on a background thread, then resets
     * the same two settings flags.
     */
    private void asyncSaveAllDevices(final Items deviceInfos) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {

                String json = new Gson().toJson(deviceInfos);
                CacheData.saveData(CacheData.KID_ONLY_INFO, json);
                //reset flag
                if (CacheData.getSettingData("resetChildrenInfo").equalsIgnoreCase("1")) {
                    CacheData.setSettingData("resetChildrenInfo", "0");
                }
                if (CacheData.getSettingData("refreshCurrentHeadImage").equalsIgnoreCase("1")) {
                    CacheData.setSettingData("refreshCurrentHeadImage", "0");
                }
                return null;
            }
        });
    }

    /**
     * Lets the host take over navigation to the child info page and to device scanning. When no
     * listener is set, the fragment opens its own screens instead.
     */
    interface OnDirectToBabyActListener {
        void directToBabyAct();

        void directToSanDevicesAct();
    }

    //to render the current showing item to implement some op.
    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        // Skipped while only the placeholder is shown. For a child card, it restarts the overlay
        // animation if onScroll left the indicator faded to half alpha or less. It then records
        // the index in CacheData and the provider, and sets currentViewHolder before the show
        // helpers, which all read it.
        if (!mChildrenInfoList.isEmpty()) {
            SimpleViewHolder holder = (SimpleViewHolder) viewHolder;
            if (holder.getView(R.id.iv_devices_indictor).getVisibility() == View.VISIBLE
                    && holder.getView(R.id.iv_devices_indictor).getAlpha() <= 0.5) {
                View[] views = {holder.getView(R.id.iv_location_mask), holder.getView(R.id.iv_devices_state_tips), holder.getView(R.id.iv_devices_indictor)};
                childrenEntryItemViewProvider.startAnim(views);
            }

            //当前显示第几项
            this.currentChildrenIndex = adapterPosition;
            // Saving here keeps the cached index in step with the visible card.
            CacheData.saveData(CacheData.CURRENT_DEVICE_INFO_INDEX, this.currentChildrenIndex + "");

            childrenEntryItemViewProvider.setCurrentShowIndex(this.currentChildrenIndex);
            currentViewHolder = (SimpleViewHolder) viewHolder;
            indicator.setCurrentIndex(adapterPosition);
            // The text, dots and map are then filled in for the new card.
            DeviceInfo currentChildInfo = (DeviceInfo) items.get(currentChildrenIndex);

            //设置最后（心跳）时间
            showLastTime(currentChildInfo);
            //设置聊天未读数
            showChatDot();
            //设置校园情况
            showCampusDot();
            //设置定位信息
            showStaticMap(currentChildInfo);

            // Both fetches run on the main thread and read currentChildrenIndex when the posted
            // task runs, not when it was posted.
            children_picker.post(new Runnable() {
                @Override
                public void run() {
                    fetchMedalRank();
                    fetchAddressInfo();
                }
            });
        }
    }

    /**
     * Medal level reply. A level other than "0" is stored on the child whose index was sent, and
     * the label is set only if that child is still centred; e.g. level "3" shows LV3. Empty or
     * "null" data stores "0", which fetchMedalRank treats as known, so it is not requested again.
     */
    @InHttp(Constant.HttpUrl.MEDAL_LIST_KEY)
    public void medal_list(App.Result result) {
        if (checkResult(result)) {
            HashMap<String, Object> response = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = response.get("msg").toString();
            String code = response.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                if (response.containsKey("data")) {
                    if (!TextUtils.isEmpty(response.get("data").toString()) && !response.get("data").toString().equals("null")) {
                        String level = (String) ((HashMap<String, Object>) response.get("data")).get("level");
                        if (!level.equals("0")) {
                            String index = result.params.get("index").toString();
                            if (index.equals(currentChildrenIndex + "")) {
                                ((DeviceInfo) items.get(currentChildrenIndex)).setLevel(level);
                                currentViewHolder.setText(R.id.tv_children_rank, "LV" + level);
                            } else {
                                // For a child that is no longer centred, only its stored entry is
                                // updated, not a view.
                                int idx = Integer.parseInt(index);
                                ((DeviceInfo) items.get(idx)).setLevel(level);
                            }
                        }
                    } else {
                        String index = result.params.get("index").toString();
                        int i = Integer.parseInt(index);
                        DeviceInfo childDeviceInfo = (DeviceInfo) items.get(i);
                        childDeviceInfo.setLevel("0");
                    }
                }
            } else {
                showErrorToast(msg);
            }
        }
    }

    /**
     * 高德地图api逆地址
     *
     * @param latLonPoint
     */
    private void getLocationInfo(LatLng latLonPoint) {
        //在自己手机端进行反地理编码获取地址
        CoordinateConverter coordinateConverter = new CoordinateConverter(Utils.getContext());
// 待转换坐标类型
        coordinateConverter.from(CoordinateConverter.CoordType.GOOGLE);
// 传入google的坐标值
        coordinateConverter.coord(latLonPoint);
// 执行转换操作
        LatLng desLatLng = coordinateConverter.convert();
        // The converted point is kept so onRegeocodeSearched can match the reply to it.
        currentLatitude = desLatLng.latitude;
        currentLongitude = desLatLng.longitude;
        // A new GeocodeSearch is created for each request, with this fragment as listener.
        geocoderSearch = new GeocodeSearch(Utils.getContext());
        //初始化逆地址编码
        geocoderSearch.setOnGeocodeSearchListener(this);
        LatLonPoint latLonPoints = new LatLonPoint(desLatLng.latitude, desLatLng.longitude);
        // Because the point is already converted, the query asks for AMap coordinates with a 100 m
        // radius; the reply arrives asynchronously.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoints, 100, GeocodeSearch.AMAP);//第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        //异步请求
        geocoderSearch.getFromLocationAsyn(query);

    }
}
