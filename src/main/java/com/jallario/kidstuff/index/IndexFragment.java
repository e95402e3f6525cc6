/*
 * Shows the bound children on an AMap map with a card for the selected child, and lets the user
 * swipe between children, call, chat, navigate and refresh. Child lists arrive in resultKidList
 * and resetKidList, which fill deviceList, build kidinfosIndex and, through initMap, add one
 * marker and one circle per child at matching indexes. currentIndex links the card, the
 * highlighted marker and the cached "currentKidIndex"; it runs from 0 to deviceList.size(), and
 * the top value is the add-a-child page. Location updates start only after the map permission is
 * granted, and the fragment forwards its lifecycle calls to the map view.
 */
package com.jallario.kidstuff.index;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.ease_chat.ChatActivity;
import com.jallario.kidstuff.hardware.HardwareActivity;
import com.jallario.kidstuff.index.baby_info.BabyInfoActivity;
import com.jallario.kidstuff.index.baby_info.dialog.SettingChildPhoneDialog;
import com.jallario.kidstuff.message.MessageActivity;
import com.jallario.kidstuff.runtimepermissions.PermissionsConstant;
import com.jallario.kidstuff.runtimepermissions.PermissionsManager;
import com.jallario.kidstuff.runtimepermissions.PermissionsResultAction;
import com.jallario.kidstuff.util.BitmapUtil;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.view.FilllSpeedControlView;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.validator.Regex;
import com.zhy.android.percent.support.PercentFrameLayout;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import android.support.transition.Fade;
import android.support.transition.Slide;
import android.support.transition.TransitionManager;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

 /**
  * Acts as the map's location source: the map calls activate(listener) and deactivate, AMap
  * location fixes arrive in onLocationChanged, and reverse-geocode answers arrive in
  * onRegeocodeSearched. newInstance hands out one shared instance, and onDestroy clears it.
  */
 public class IndexFragment extends BaseFragment implements AMapLocationListener,LocationSource
        ,GeocodeSearch.OnGeocodeSearchListener{

    /**
     * The shared instance returned by newInstance. onDestroy sets it back to null only if it still
     * points at the destroyed fragment, so a later newInstance call builds a new one.
     */
    private static IndexFragment fragment = null;
    private static final String TAG = IndexFragment.class.getSimpleName();
    // 添加宝贝页在索引数组中的标记值
    private static final String ADD_INDEX_VALUE="-1";
    // 全屏图层
    PercentRelativeLayout full_index;

    // 黑色阴影
    PercentFrameLayout frame_shadow;
    // 顶部宝贝信息的容器
    PercentFrameLayout kid_info;

    // 点击显示所有宝贝
    ImageView showAll;

    // 宝贝index页的添加页面
    PercentFrameLayout kid_add_index;

    //顶部折叠的宝贝信息
    PercentFrameLayout kid_info_one;

    // 顶部展开的宝贝信息
    FrameLayout kid_info_view;
    // 上下滑动切换宝贝
    PercentFrameLayout kid_info_view_bg;

    // 呼叫宝贝
    ImageView kid_call_index;

    // 与宝贝聊天
    ImageView kid_talk_index;

    // 导航到宝贝的位置
    ImageView to_kid_index;

    // 宝贝的硬件的显示
    ImageView device_else_index;
    // 宝贝硬件信息区域
    RelativeLayout llInfo;

    LinearLayout kid_into_view;

    RelativeLayout kid_into_view_pre;

    // 消息
    PercentFrameLayout into_message;

    // 折叠信息的截图
    ImageView kid_info_one_image;

    // 刷新宝贝的位置信息
    PercentFrameLayout kid_refresh_location;

    //刷新宝贝的位置信息的动画
    ImageView image_kid_refresh_location;
    // 宝贝的手环图标
    ImageView image_kid_ring;
    //宝贝名字
    TextView kidname_text_index;

    // 是否在线
    TextView on_line;
    // 宝贝地址
    TextView kidaddress_text_index;
    // 宝贝的头像
    SimpleDraweeView kid_image_index;
    // 当前宝贝电池电量
    TextView power_text_index;

    // 当前宝贝电池电量百分比
    FilllSpeedControlView power_text_index_view;
    // 当前宝贝容量
    TextView capacity_text_index;

    // 当前宝贝容量数值
    FilllSpeedControlView capacity_text_index_view;
    // 添加宝贝的按钮
    ImageView button_kid_add_index;

    //电池布局
    PercentLinearLayout power_index;

    //地图
    MapView bmapView;
    /**
     * Touch start and end points shared by the three touch listeners in onCreateView. Each
     * listener writes x1/y1 on ACTION_DOWN and x2/y2 on ACTION_UP, then passes all four to
     * showAnimation, which looks only at the vertical distance.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    /**
     * True while the camera is fitted to all markers. The showAll button flips it and swaps its
     * icon, and initMap sets it when it fits several children on screen.
     */
    private boolean isAll = false;
    /**
     * Set to true at the end of onCreateView, after every view is found and its listeners are
     * attached.
     */
    public  boolean isCreated = false;
    /**
     * Index of the child shown on the card, from 0 to deviceList.size(). The value
     * deviceList.size() stands for the add-a-child page, which has no marker, so code that indexes
     * makerList or deviceList clamps it first, for example with Math.min(currentIndex, size-1).
     */
    private int currentIndex = 0;
    // 宝贝儿的信息
    private ArrayList<HashMap<String, Object>> deviceList;
    // 每个宝贝的id，最后一项为添加页
    private String[] kidinfosIndex;
    // 当前宝贝所在的位置
    private String kidinfosAddress;
    // 当前宝贝的名字
    private String kid_name;
    // 保存MARKER
    private List<Marker> makerList = new ArrayList<Marker>();
    // 当前宝贝位置的名称
    private String kid_location_name;
    // 当前宝贝的头像
    private String kid_head_image;
    /**
     * Details of the child last passed to loadData, kept so the card, the call and chat buttons
     * and navigation can use them without reading deviceList again. kid_power_int and
     * kid_capacity_int hold the numbers drawn by the fill views; the string fields hold display
     * text.
     */
    private String kid_phone;
    private String kid_talk_groupId;
    private String kid_online;
    private String kid_power;
    private int    kid_power_int;
    private String kid_capacity;
    private int    kid_capacity_int;
    private String kid_cid;
    private boolean kid_net_state;
    private String kid_user_key;
    private String kid_terminal_id;
    // 每个宝贝位置的圆圈
    private List<Circle> circleList = new ArrayList<>();
    /**
     * Badges created in initBadge; changeBadgeView and checkBadge update their numbers.
     */
    public Badge messageRedView;
    public Badge talkRedView;
    AMap aMap;
    /**
     * currentLocation is the phone's last good fix from onLocationChanged and stays null until one
     * arrives. kidtarget is the selected child's position, set by loadData. daohang uses the two
     * as the start and end of a route.
     */
    LatLng currentLocation;
    LatLng kidtarget;

    /**
     * Replaced with a new instance on each getLocationInfo call; its answers come back through
     * onRegeocodeSearched.
     */
    private GeocodeSearch geocoderSearch;

    /**
     * May be null; each use checks it before calling callToScanDevice.
     */
    IndexContainerFragment.IndexCallback mIndexCallback;

    /**
     * activate creates the client lazily, and deactivate destroys and nulls it, so the next
     * activate builds a fresh client. mListener is the map's location callback, handed over in
     * activate(listener) and cleared in deactivate.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering this fragment as location source and enabling the my-location layer lets the
        // map call activate(listener); the direct activate() below starts updates without waiting
        // for that. setUpMap runs only from permission-granted callbacks.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        activate();
    }
    /**
     * When true, onLocationChanged forwards the next good fix to the map's location dot and then
     * sets this back to false.
     */
    boolean isRote = false;
    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Keeps the map's callback so onLocationChanged can forward fixes, then starts or restarts
        // updates.
        mListener = listener;
        activate();
    }

    /**
     * 激活定位
     */
    public void activate() {
        // The client and its options are built once; later calls only restart it. The options ask
        // for continuous high-accuracy fixes every 30000 ms, and each fix is delivered to
        // onLocationChanged.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(false);
            mLocationOption.setInterval(30000);
            mlocationClient.setLocationOption(mLocationOption);
        }
        // startLocation runs on every call, so the two entry points (setUpMap and the map's
        // activate(listener)) both drive the same client.
        mlocationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Builds an option set with a 2000 ms interval, a 30000 ms HTTP timeout, address lookup
        // turned on and GPS not preferred.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        option.setHttpTimeOut(30000);
        option.setInterval(2000);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        return option;
    }

    /**
     * 地图初始化设置
     */
    private void initMapUiSetting(){
        // Hides the zoom buttons, scale bar and compass. Called from onCreateView and again at the
        // start of each initMap.
        UiSettings uiSettings =  aMap.getUiSettings();// 设置缩放按钮是否显示
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MapView needs the fragment's lifecycle calls forwarded to it. This onCreate pairs with
        // the onResume, onPause, onSaveInstanceState and onDestroy forwarding below.
        bmapView.onCreate(savedInstanceState);
    }

    /**
     * Hands out one shared fragment, created under a lock on the class the first time. Because the
     * same instance is reused, onCreateView may run again on it and reuses its inflated layout.
     */
    public  static Fragment newInstance() {
        if (fragment == null) {
            synchronized (IndexFragment.class) {
                if (fragment == null) {
                    fragment = new IndexFragment();
                }
            }
        }
        return fragment;
    }
    private View mapLayout ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 布局只加载一次，重复使用时先从旧的父布局移除
        if(mapLayout==null){
            // Inflated without a parent because the returned view is attached by the fragment
            // manager. The map and its first camera position are set up only on this first pass:
            // zoom 11 on the last phone fix if one is known, otherwise on a fixed default point.
            mapLayout = inflater.inflate(R.layout.fragment_index,null);
            bmapView=((MapView)mapLayout.findViewById(R.id.bmapView));
            if(aMap==null){
                aMap=bmapView.getMap();
                if(currentLocation!=null){
                    // 移动到指定的经纬度
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 11));
                }else {
                    // 移动到指定的经纬度
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(24.954585, 102.694478), 11));
                }
            }
        }else {
            // On later passes the cached layout may still sit inside the previous container, and
            // Android refuses to add a view that already has a parent, so it is detached first.
            if(mapLayout.getParent()!=null)
            ((ViewGroup)mapLayout.getParent()).removeView(mapLayout);
        }
        // The lookups below run on every pass; on a reused layout they find the same views and
        // replace their listeners.
        this.full_index=(PercentRelativeLayout)mapLayout.findViewById(R.id.full_index);
        this.kid_info=(PercentFrameLayout)mapLayout.findViewById(R.id.kid_info);
        this.frame_shadow=(PercentFrameLayout)mapLayout.findViewById(R.id.frame_shadow);
        // 点击黑框退出页面
        kid_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 退出页面
                if(CacheData.getUserBindStat()){
                    hideKidInfo();
                }
            }
        });
        this.showAll=(ImageView)mapLayout.findViewById(R.id.showAll);
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between fitting every marker on screen and zooming to the current child.
                // currentIndex is clamped because on the add page it equals deviceList.size(); for
                // example, with 3 children and currentIndex 3, child 2 is shown.
                if(isAll){
                    gotoCurrent(Math.min(currentIndex, deviceList.size()-1));
                    showAll.setBackgroundResource(R.mipmap.ic_menu_allfriends);
                    isAll=false;
                }else {
                    viewAllMarkers();
                    showAll.setBackgroundResource(R.mipmap.ic_menu_myplaces);
                    isAll=true;
                }

            }
        });
        this.kid_add_index=(PercentFrameLayout)mapLayout.findViewById(R.id.kid_add_index);
        this.kid_info_one=(PercentFrameLayout)mapLayout.findViewById(R.id.kid_info_one);
        this.kid_info_view=(FrameLayout)mapLayout.findViewById(R.id.kid_info_view);
        this.kid_info_view_bg=(PercentFrameLayout)mapLayout.findViewById(R.id.kid_info_view_bg);
        kid_info_view_bg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event to other handlers. When a child is bound, a
                // vertical swipe over the card background is passed to showAnimation.
                if(CacheData.getUserBindStat()){
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        //获取Action
                        x1 = motionEvent.getX();
                        y1 = motionEvent.getY();
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        x2 = motionEvent.getX();
                        y2 = motionEvent.getY();
                        showAnimation(x1, x2, y1, y2);
                    }
                }

                return false;
            }
        });
        this.kid_call_index=(ImageView)mapLayout.findViewById(R.id.kid_call_index);
        kid_call_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拨打电话
                if (Regex.StrisNull(kid_phone) || !Regex.isMobile(kid_phone)) {
                    new SettingChildPhoneDialog(getActivity(), "提示", "您还没有设置数字红卡手机号,请前往设置");
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + kid_phone));
                    startActivity(intent);
                }
            }
        });
        this.kid_talk_index=(ImageView)mapLayout.findViewById(R.id.kid_talk_index);
        kid_talk_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入聊天
                if(CommonUtils.isEmpty(kid_talk_groupId)){
                    showErrorToast("聊天群組还未建立");
                }else {
                    final Intent intent = new Intent(view.getContext(),ChatActivity.class);
                    // 启动传递数据
                    intent.putExtra("userId", kid_talk_groupId);
                    startActivity(intent);
                }

            }
        });
        this.to_kid_index=(ImageView)mapLayout.findViewById(R.id.to_kid_index);
        to_kid_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a route from currentLocation to kidtarget; see daohang.
                daohang();
            }
        });
        this.device_else_index=(ImageView)mapLayout.findViewById(R.id.device_else_index);
        this.llInfo=(RelativeLayout)mapLayout.findViewById(R.id.ll_info);
        llInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When a child is bound, the hardware area consumes the whole gesture, so it also
                // receives ACTION_UP. The area turns grey while pressed, and a release that
                // showAnimation does not treat as a swipe counts as a tap and opens
                // HardwareActivity. When no child is bound it consumes nothing.
                boolean consume = true;
                if (!CacheData.getUserBindStat()) {
                    consume = false;
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //获取Action
                        llInfo.setBackgroundColor(Color.rgb(247, 247, 247));
                        x1 = event.getX();
                        y1 = event.getY();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        llInfo.setBackgroundColor(Color.WHITE);
                        x2 = event.getX();
                        y2 = event.getY();

                        // 没有滑动时进入硬件页面
                        if (!showAnimation(x1, x2, y1, y2)) {
                            startActivity(new Intent(v.getContext(), HardwareActivity.class));
                        }
                    }
                }


                return consume;
            }
        });
        this.kid_into_view=(LinearLayout)mapLayout.findViewById(R.id.kid_into_view);
        this.kid_into_view_pre=(RelativeLayout) mapLayout.findViewById(R.id.kid_into_view_pre);

        kid_into_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same pattern as the hardware area: the gesture is consumed only while a child is
                // bound. A tap opens BabyInfoActivity, and a vertical swipe of more than 100 px
                // switches child instead. On release the pressed colour goes back to transparent.
                boolean consume = false;

                if (!CacheData.getUserBindStat()) {
                    consume = false;
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //获取Action
                        kid_into_view.setBackgroundColor(Color.rgb(247, 247, 247));
                        x1 = event.getX();
                        y1 = event.getY();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        kid_into_view.setBackgroundColor(0x00000000);
                        x2 = event.getX();
                        y2 = event.getY();

                        if (!showAnimation(x1, x2, y1, y2)) {
                            startActivity(new Intent(v.getContext(), BabyInfoActivity.class));
                        }
                    }

                    consume = true;
                }

                return consume;
            }
        });
        this.into_message=(PercentFrameLayout)mapLayout.findViewById(R.id.into_message);
        into_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), MessageActivity.class));
            }
        });
        this.kid_info_one_image=(ImageView)mapLayout.findViewById(R.id.kid_info_one_image);
        this.kid_refresh_location=(PercentFrameLayout)mapLayout.findViewById(R.id.kid_refresh_location);
        kid_refresh_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a child is bound, the icon spins, the card closes and a refresh request
                // carries the "refresh" key, so the response moves the current child's marker.
                // When no child is bound, a request goes out only if the "resetChildrenInfo"
                // setting is "1". That request carries "resetK", so the response clears the
                // setting.
                if(CacheData.getUserBindStat()){
                    locationAnimation();
                    hideKidInfo();
                    resetChildInfo();
                }else if(CacheData.getSettingData("resetChildrenInfo").equalsIgnoreCase("1")){
                    locationAnimation();
                    resetChildrenInfo(true);
                }
            }
        });
        this.image_kid_refresh_location=(ImageView)mapLayout.findViewById(R.id.image_kid_refresh_location);
        this.image_kid_ring=(ImageView)mapLayout.findViewById(R.id.image_kid_ring);
        this.kidname_text_index=(TextView)mapLayout.findViewById(R.id.kidname_text_index);
        this.on_line=(TextView)mapLayout.findViewById(R.id.on_line);
        this.kidaddress_text_index=(TextView)mapLayout.findViewById(R.id.kidaddress_text_index);
        this.kid_image_index=(SimpleDraweeView)mapLayout.findViewById(R.id.kid_image_index);
        this.power_text_index=(TextView)mapLayout.findViewById(R.id.power_text_index);
        this.power_text_index_view=(FilllSpeedControlView)mapLayout.findViewById(R.id.power_text_index_view);
        this.capacity_text_index=(TextView)mapLayout.findViewById(R.id.capacity_text_index);
        this.capacity_text_index_view=(FilllSpeedControlView) mapLayout.findViewById(R.id.capacity_text_index_view);
        this.button_kid_add_index=(ImageView)mapLayout.findViewById(R.id.button_kid_add_index);
        button_kid_add_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the host to open device scanning; nothing happens if no callback was set.
                if(mIndexCallback!=null){
                    mIndexCallback.callToScanDevice();
                }
            }
        });

        // Requests the child list and creates the badges. Map location starts only once the
        // permission check grants MAP_PERMISSION; on denial nothing starts.
        initChildrenInfo();
        initBadge();

        isCreated = true;
        initMapUiSetting();
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                PermissionsConstant.MAP_PERMISSION, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        setUpMap();
                        // 获得权限或者已经获得权限
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
        return mapLayout;
    }

    /**
     * 界面重新显示时刷新宝贝信息
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again it refetches without "resetK"; resetKidList rebuilds
        // markers only if the number of children changed.
        if(!hidden){
            resetChildrenInfo(false);
        }
    }

    public void setIndexCallback(IndexContainerFragment.IndexCallback mIndexCallback) {
        this.mIndexCallback = mIndexCallback;
    }

    private void requestPermissions(String[] permissions, PermissionsResultAction action) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, action);
    }

    /**
     * Handles the first child-list response. A "code" of "0" with a "data" list replaces
     * deviceList, and a non-list "data" becomes an empty list; any other outcome shows "msg" as an
     * error. The list is cached as JSON, the bind state follows from whether the list is empty,
     * and markers are rebuilt.
     */
    @InHttp(Constant.HttpUrl.KID_LIST_KEY)
    public void resultKidList(App.Result result){
        progressDismis();
        if (!checkResult(result))
            return;
        // Reading "msg" and "code" with toString assumes both keys are present in the response.
        HashMap hashMap = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = hashMap.get("msg").toString();
        if (hashMap.get("code").toString().equalsIgnoreCase("0")) {
            if (hashMap.containsKey("data")) {
                Object arrayList = hashMap.get("data");
                if(arrayList instanceof ArrayList){
                    this.deviceList = (ArrayList) arrayList;
                }else {
                    this.deviceList = new ArrayList<HashMap<String ,Object>>() ;
                }

                // The show-all toggle is shown for more than one child and hidden otherwise.
                if (deviceList.size()>1){
                            showAll.setVisibility(View.VISIBLE);
                }else {
                    showAll.setVisibility(View.GONE);
                }

                // initData runs first so kidinfosIndex matches the new list. aMap.clear then
                // removes the old markers and circles before initMap adds one of each per child.
                initData();
                // 先清空地图
                aMap.clear();
                CacheData.saveData(CacheData.KID_ONLY_INFO, new JSONArray(this.deviceList)
                        .toString());
                // No children: the bind state is cleared, and the overlay shows the add page over
                // the shadow instead of a card. initMap then adds no markers and skips the camera
                // work that needs a bound child.
                if (deviceList == null || deviceList.size() == 0) {
                    // 没有绑定宝贝，显示添加宝贝界面
                    CacheData.setUserBindStat(false);
                    frame_shadow.setVisibility(View.VISIBLE);
                    kid_info.setVisibility(View.VISIBLE);
                    kid_info_view.setVisibility(View.INVISIBLE);
                    kid_info_one.setVisibility(View.INVISIBLE);
                    // 添加宝贝界面
                    kid_add_index.setVisibility(View.VISIBLE);
                    requestPermissions(PermissionsConstant.MAP_PERMISSION, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            Logger.e(TAG, "地图权限获得或者已经获得 " );
                            setUpMap();
                        }
                        @Override
                        public void onDenied(String permission) {
                            Logger.e(TAG, "拒绝权限 " );
                        }
                    });
                    initMap();
                } else {
                    // Children present: the bind state is set, and initMap places the markers and
                    // loads the child at currentIndex, or the last child when currentIndex is past
                    // the list.
                    CacheData.setUserBindStat(true);
                    requestPermissions(PermissionsConstant.MAP_PERMISSION, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            Logger.e(TAG, "地图权限获得或者已经获得 " );
                            setUpMap();
                        }
                        @Override
                        public void onDenied(String permission) {
                            Logger.e(TAG, "拒绝权限 " );
                        }
                    });
                    initMap();
                }

                // On the first run with no child bound, the first-run flag is cleared and the host
                // is asked to open device scanning, so this happens once.
                if (!CacheData.getUserBindStat()) {
                    if(CacheData.isFirst()){
                        CacheData.setSettingData(CacheData.isFirst, "0");
                        if(mIndexCallback!=null){
                            mIndexCallback.callToScanDevice();
                        }

                    }
                }
            } else {
                showErrorToast(msg);
            }
        } else {
            showErrorToast(msg);
        }
    }
    /**
     * Handles refresh responses. Markers are rebuilt only when the number of children changed or
     * the list is empty; otherwise only the list and cache are replaced, and markers, circles and
     * currentIndex are kept. Request keys select the extra steps: "refresh" moves the current
     * child's marker, and "resetK" clears the "resetChildrenInfo" setting.
     */
    @InHttp(Constant.HttpUrl.RESET_KID_LIST_KEY)
    public void resetKidList(App.Result result){
        progressDismis();
        if (!checkResult(result)) {
            // On failure the refresh spin still stops 1.5 s later if this was a refresh request or
            // the icon is animating. The timer's single tick falls at its end, so only onFinish
            // matters.
            if(result.params.containsKey("refresh") || image_kid_refresh_location.getAnimation()!=null){
                new CountDownTimer(1500, 1500) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        image_kid_refresh_location.clearAnimation();
                    }
                }.start();
            }
            return;
        }
        HashMap hashMap = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = hashMap.get("msg").toString();
        if (hashMap.get("code").toString().equalsIgnoreCase("0")) {
            if (hashMap.containsKey("data")) {
                Object arrayList = hashMap.get("data");
                // Starts empty so a missing or non-list "data" counts as zero children.
                ArrayList mlist = new ArrayList<HashMap<String ,Object>>();
                if(arrayList instanceof ArrayList){
                      mlist = (ArrayList) arrayList;
                }
                if (mlist.size()>1){
                    showAll.setVisibility(View.VISIBLE);
                }else {
                    showAll.setVisibility(View.GONE);
                }
                // A rebuild happens when there is no previous list, the count differs, or the list
                // is empty. For example, going from 2 to 3 children rebuilds, while 2 children at
                // new positions only replace deviceList in the else branch.
                if(deviceList==null ||deviceList.size()!= mlist.size() || mlist.size()==0){
                    // 先清空地图
                    aMap.clear();
                    this.deviceList = mlist;
                    initData();
                    CacheData.saveData(CacheData.KID_ONLY_INFO, new JSONArray(this.deviceList)
                            .toString());
                    if (deviceList == null || deviceList.size() == 0) {
                        CacheData.setUserBindStat(false);
                        frame_shadow.setVisibility(View.VISIBLE);
                        kid_info.setVisibility(View.VISIBLE);
                        kid_info_view.setVisibility(View.INVISIBLE);
                        kid_info_one.setVisibility(View.INVISIBLE);
                        // 添加宝贝界面
                        kid_add_index.setVisibility(View.VISIBLE);
                        initMap();
                        requestPermissions(PermissionsConstant.MAP_PERMISSION, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                Logger.e(TAG, "地图deviceList.size() ==0 " );
                                setUpMap();
                            }
                            @Override
                            public void onDenied(String permission) {
                                Logger.e(TAG, "拒绝权限 " );
                            }
                        });

                    } else {
                        // With children present, the card is closed and currentIndex goes back to
                        // 0, also saved as "currentKidIndex", because the old index may not match
                        // the new list.
                        if(deviceList!=null && deviceList.size()>0){
                            hideKidInfo();
                        }
                        CacheData.setUserBindStat(true);
                        // 当前宝贝索引重置为0
                        currentIndex=0;
                        CacheData.saveData("currentKidIndex", "" + currentIndex);
                        initMap();
                        // 请求地图权限
                        requestPermissions(PermissionsConstant.MAP_PERMISSION, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                Logger.e(TAG, "地图deviceList.size()!=0 " );
                                setUpMap();
                            }
                            @Override
                            public void onDenied(String permission) {
                                Logger.e(TAG, "拒绝权限 " );
                            }
                        });
                    }
                    if (!CacheData.getUserBindStat() && CacheData.isFirst()) {
                        CacheData.setSettingData(CacheData.isFirst, "0");
                        if(mIndexCallback!=null){
                            mIndexCallback.callToScanDevice();
                        }
                    }
                }else {
                    // Same count: the existing markers stay, and each is still linked by its
                    // snippet index to the same position in the new list.
                    deviceList = mlist;
                    CacheData.saveData(CacheData.KID_ONLY_INFO, new JSONArray(this.deviceList)
                            .toString());
                    // Reloads the current child's avatar and reopens its info window so the window
                    // is drawn again. On the add page the last child is used. The flag is
                    // cleared afterwards so it runs once.
                    if(CacheData.getSettingData("refreshCurrentHeadImage").toString().equalsIgnoreCase("1")){
                        HashMap kidInfo = this.deviceList.get(Math.min(currentIndex, deviceList.size()-1));
                        kid_head_image = CommonUtils.getImageUrl(kidInfo.get("iconId").toString());
                        if (!CommonUtils.isEmpty(kid_head_image)) {
                            kid_image_index.setImageURI(Uri
                                    .parse(kid_head_image));
                        } else {
                            kid_image_index.setImageURI(Uri
                                    .parse(CommonUtils.getDefaultHeadImage()));
                        }
                        Marker marker = makerList.get(Math.min(currentIndex, deviceList.size()-1));
                        marker.showInfoWindow();
                        // The phone number is refreshed too, so the call button uses the new
                        // value.
                        kid_phone = kidInfo.get("devicePhone").toString();
                        CacheData.setSettingData("refreshCurrentHeadImage","0");
                    }
                }
                // 停止刷新动画
                new CountDownTimer(1500, 1500) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        if(image_kid_refresh_location.getAnimation()!=null){
                            image_kid_refresh_location.clearAnimation();
                        }
                    }
                }.start();
                // refresh_kid_info reads positions from the list just stored, so it has to run
                // after deviceList is replaced above.
                if(result.params.containsKey("refresh")){
                    // 刷新宝贝的信息
                     refresh_kid_info();
                }
                // Clears the setting that onResume and the refresh button check, so a reset
                // requested with "resetK" is not repeated.
                if(result.params.containsKey("resetK")){
                    if(CacheData.getSettingData("resetChildrenInfo").equalsIgnoreCase("1")){
                        // 重置为0
                        CacheData.setSettingData("resetChildrenInfo","0");
                    }

                }
            } else {
                showErrorToast(msg);
            }
        } else {
            showErrorToast(msg);
        }
    }
    /**
     * 请求宝贝列表
     */
    private void initChildrenInfo() {
        HashMap map = new HashMap<>();
        http(this).kid_list(map);
    }
    /**
     * 根据缓存状态刷新红点，未创建时先初始化
     */
    private void checkBadge() {
        // Badge numbers come from the cached red-point flags. If either badge is missing,
        // initBadge builds both instead of updating them.
        if (messageRedView != null && talkRedView != null) {
            messageRedView.setBadgeNumber(CacheData.isShowRedPoint("message_red_point"));
            talkRedView.setBadgeNumber(CacheData.isShowRedPoint("talk_red_point"));
        } else {
            initBadge();
        }
    }
    public void initBadge(){
        // Each badge is bound to its target view, styled from colour resources and given a drag
        // listener. When a drag reports state 5, the matching cached red-point flag is marked as
        // shown. Each badge starts with the number 3 and is then hidden.
        messageRedView = new QBadgeView(getContext())
                .bindTarget(into_message);
        messageRedView.setBadgeGravity(Gravity.TOP | Gravity.END);
        messageRedView.setShowShadow(true);
        messageRedView.setBadgeBackgroundColor(ContextCompat.getColor(getContext(),R.color.md_red_400));
        messageRedView.setBadgeTextColor(ContextCompat.getColor(getContext(),R.color.white));
        messageRedView.setBadgeTextSize(10, true);
        messageRedView.setGravityOffset(4, true);
        messageRedView.stroke(Color.WHITE, 1, true);
        messageRedView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
            @Override
            public void onDragStateChanged(int i, Badge badgeView, View view) {
                switch (i) {
                    case 5:
                        CacheData.isShownRedPoint("message_red_point");
                        break;
                    default:
                        break;
                }
            }
        });

        messageRedView.setBadgeNumber(3);
        messageRedView.hide(false);

        talkRedView = new QBadgeView(getContext())
                .bindTarget(kid_talk_index);
        talkRedView.setBadgeGravity(Gravity.TOP | Gravity.END);
        talkRedView.setShowShadow(true);
        talkRedView.setBadgeBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
        talkRedView.setBadgeTextColor(ContextCompat.getColor(getContext(),R.color.md_red_500));
        talkRedView.setBadgeTextSize(10, true);
        talkRedView.setGravityOffset(4, true);
        talkRedView.stroke(Color.WHITE, 1, true);
        talkRedView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
            @Override
            public void onDragStateChanged(int i, Badge badgeView, View view) {
                switch (i) {
                    case 5:
                        CacheData.isShownRedPoint("talk_red_point");
                        break;
                    default:
                        break;
                }
            }
        });

        talkRedView.setBadgeNumber(3);
        talkRedView.hide(false);
    }
    /**
     * Takes the chat count first and the message count second. initBadge must have run first;
     * otherwise the badge fields are null.
     */
    public void changeBadgeView(final int talkNum, final int msgNum){
        this.messageRedView.setBadgeNumber(msgNum);
        this.talkRedView.setBadgeNumber(talkNum);
    }
    /**
     * 将屏幕移动到指定的位置
     */
    private void gotoCurrent(int index){
        // Zooms the camera to level 16 on the child at index, which must be below
        // deviceList.size(). Coordinates are stored as whole micro-degrees, so "25123456" becomes
        // 25.123456; the cast applies before the division, so decimals are kept. An empty field
        // falls back to a fixed default point.
        HashMap kidInfo = deviceList.get(index);
        String targetLnng = kidInfo.get("googlelng").toString();
        String targetLat = kidInfo.get("googlelat").toString();
        double taegetLng = 102.694478;
        double targetLat1 = 24.954585;
        if (!CommonUtils.isEmpty(targetLnng)) {
            taegetLng = (double) Integer.parseInt(targetLnng) / 1000000;
        }
        if (!CommonUtils.isEmpty(targetLat)) {
            targetLat1 = (double) Integer.parseInt(targetLat) / 1000000;
        }
        LatLng target = new LatLng(targetLat1,taegetLng);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 16));
    }
    @Override
    public void onPause() {
        super.onPause();
        // Location updates stop while the fragment is paused and restart only through setUpMap or
        // the map's activate(listener).
        bmapView.onPause();
        deactivate();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location, drops the marker and circle lists, clears and destroys the map view, and
        // releases the shared instance so newInstance builds a new fragment.
        deactivate();
        makerList.clear();
        circleList.clear();
        aMap.clear();
        bmapView.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }

    /**
     * 获取位置信息
     */
    private void getLocationInfo(LatLng point){
        //坐标转换
        CoordinateConverter converter  = new CoordinateConverter(Utils.getContext());
        // 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GOOGLE);
        // sourceLatLng待转换坐标点 LatLng类型
        converter.coord(point);
        // 执行转换操作
        LatLng desLatLng = converter.convert();
        // The child's point is first converted from the GOOGLE coordinate type to the map's own. A
        // new searcher then asks for an address within 100 m using "autonavi" coordinates, and the
        // answer arrives asynchronously in onRegeocodeSearched, which writes the address label.
        geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(this);
        LatLonPoint point1 = new LatLonPoint(desLatLng.latitude, desLatLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(point1,100,"autonavi");
        geocoderSearch.getFromLocationAsyn(query);
    }
    private void viewAllMarkers() {
        // Fits the camera to a box around every marker with 200 px of padding; the markers, not
        // deviceList, define the box.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();//存放所有点的经纬度
        int size = makerList.size();
        for (int i = 0; i < size; i++) {
            builder.include(makerList.get(i).getPosition());//把所有点都include进去（LatLng类型）
        }
        LatLngBounds bounds = builder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,200));
    }

    @Override
    public void deactivate() {
        // Called by the map and from onPause and onDestroy. Nulling mListener stops
        // onLocationChanged from handling late fixes, and the client is destroyed and nulled so
        // activate has to build a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are handled only while the map's callback is set and the fix has error code 0.
        // Each good fix updates currentLocation for navigation. The camera follows the phone only
        // when no child is bound; otherwise it stays on the children.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                currentLocation = new LatLng(aMapLocation.getLatitude(),
                        aMapLocation.getLongitude());
                Logger.e("定位中:",currentLocation.toString());
                if(!CacheData.getUserBindStat())
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16));
                if(isRote){
                    mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                    isRote = false;
                }
            } else {
                // Failed fixes are only logged with their code and message; currentLocation keeps
                // its last value.
                String errText = "定位失败," + aMapLocation.getErrorCode()+ ": " + aMapLocation.getErrorInfo();
                Logger.e("AmapErr",errText);
            }
        }
    }
    /**
     * 隐藏宝贝信息
     */
    public void hideKidInfo(){
        // The shadow is hidden before the fade transition starts, so only the card fades out while
        // the shadow disappears at once.
        frame_shadow.setVisibility(View.INVISIBLE);
        TransitionManager.beginDelayedTransition(full_index, new Fade());
        kid_info.setVisibility(View.INVISIBLE);
    }
    /**
     * 显示宝贝信息
     */
    public void showKidInfo(int currentIndex){
        // 隐藏添加宝贝页面
        kid_add_index.setVisibility(View.INVISIBLE);
        // 填充宝贝信息
        showCardInfo(currentIndex);
        // 隐藏折叠信息
        kid_info_one.setVisibility(View.INVISIBLE);
        // 显示大模式
        kid_info_view.setVisibility(View.VISIBLE);

        // The parameter shadows the field, and here the card's index becomes the fragment's
        // currentIndex, after the card has been filled. The index must name a child, not the add
        // page, because showCardInfo highlights that child's marker.
        this.currentIndex=currentIndex;
        // 显示阴影
        frame_shadow.setVisibility(View.VISIBLE);
        TransitionManager.beginDelayedTransition(full_index, new Fade());
        kid_info.setVisibility(View.VISIBLE);
    }
    /**
     * 动画
     */
    private void initAnim() {
        // Takes a picture of the expanded card while it still shows the previous child and lays it
        // on top as the folded copy; the real card underneath is then refilled or swapped for the
        // add page. showAnimation then slides the copy out, which looks like the old card leaving.
        // currentIndex must already point at the new position.
        showCardInfoOne(currentIndex);
        kid_info_one.setVisibility(View.VISIBLE);
        if(kidinfosIndex[currentIndex].equalsIgnoreCase(ADD_INDEX_VALUE)){
            // 隐藏详细信息
            kid_info_view.setVisibility(View.INVISIBLE);
            // 显示添加宝贝页面
            kid_add_index.setVisibility(View.VISIBLE);
        }else {
            // 显示详细信息页面
            showCardInfo(currentIndex);
        }
        changeIndex();
    }
    private int getNextIndex() {
        // Advances currentIndex by one but never past deviceList.size(), the add page. For
        // example, with 2 children, 1 becomes 2 and 2 stays 2.
        if (currentIndex >= deviceList.size()) {
            currentIndex = deviceList.size();
        } else {
            currentIndex++;
        }
        return currentIndex;
    }

    private int getPreIndex() {
        // Steps currentIndex back by one, and at 0 or below it becomes -1. showAnimation calls
        // this only when currentIndex is above 0.
        if (currentIndex <= 0) {
            currentIndex = -1;
        } else {
            currentIndex--;
        }
        return currentIndex;
    }
    /**
     * 根据滑动方向切换宝贝，发生了滑动时返回true
     */
    private boolean showAnimation(float x1, float x2, float y1, float y2) {
        // A vertical move of more than 100 px counts as a swipe, and horizontal movement is
        // ignored. A finger moving up (y1 - y2 > 100, e.g. down at 400 and up at 250) goes to the
        // next child or the add page, and a finger moving down goes back. A smaller move returns
        // false, so the callers treat it as a tap.
        if (y1 - y2 > 100) {
            // 上滑切换到下一个
            if (currentIndex >= deviceList.size()) {
                showToast("没有更多了");


            } else {
                getNextIndex();

                initAnim();
                // The Slide transition on kid_info animates hiding the folded copy, so the copy
                // slides out toward the top.
                TransitionManager.beginDelayedTransition(kid_info, new Slide(Gravity.TOP));
                kid_info_one.setVisibility(View.INVISIBLE);
            }
            // The camera follows only when the new index names a child, because the add page has
            // no position.
            if (currentIndex < deviceList.size())
                gotoCurrent(currentIndex);
            return true;
        } else if (y2 - y1 > 100) {
            // 下滑切换到上一个
            if (currentIndex <= 0) {
                showToast("没有更多了");

            } else {
                // Leaving the add page: no picture is taken because the expanded card is hidden.
                // The card is refilled with the last child and the add page slides out instead.
                if (currentIndex == deviceList.size()) {
                    getPreIndex();
                    showCardInfo(currentIndex);
                    kid_info_view.setVisibility(View.VISIBLE);
                    changeIndex();
                    TransitionManager.beginDelayedTransition(kid_info, new Slide(Gravity.BOTTOM));
                    kid_add_index.setVisibility(View.INVISIBLE);
                } else {
                    getPreIndex();
                    initAnim();
                    TransitionManager.beginDelayedTransition(kid_info, new Slide(Gravity.BOTTOM));
                    kid_info_one.setVisibility(View.INVISIBLE);
                }
            }
            if (currentIndex < deviceList.size())
                gotoCurrent(currentIndex);
            return true;
        }
        return false;
    }
    /**
     * 显示宝贝信息卡片
     */
    private void showCardInfo(int index) {
        // 加载本地数据
        loadData(index);
        // loadData has just refreshed the kid_* fields for this index. The card copies them, using
        // the default avatar when the image URL is empty, and then highlights the matching marker.
        if (!CommonUtils.isEmpty(kid_head_image)) {
            kid_image_index.setImageURI(Uri
                    .parse(kid_head_image));
        } else {
            kid_image_index.setImageURI(Uri
                    .parse(CommonUtils.getDefaultHeadImage()));
        }
        kidname_text_index.setText(kid_name);
        on_line.setText(kid_online);
        power_text_index.setText(kid_power);
        power_text_index_view.setValue(kid_power_int);
        capacity_text_index.setText(kid_capacity);
        capacity_text_index_view.setValue(kid_capacity_int);
        // MARKER信息显示
        showMaker(index);
    }
    /**
     * 用展开信息的截图作为折叠信息
     */
    private void showCardInfoOne(int index) {
        // Draws kid_info_view into a bitmap as it looks at the moment of the call and shows it in
        // the folded layer.
        this.kid_info_one_image.setImageBitmap(BitmapUtil
                .getViewBitmap(kid_info_view));
    }
    /**
     * 获取并显示指定宝贝的网络状态，暂时不用
     */
    private void showNetState(boolean kid_net_state, ImageView image_kid_ring) {
        // Shows the wifi icon when the state is true and the 2G icon otherwise.
        if (kid_net_state) {
            image_kid_ring.setBackgroundResource(R.mipmap.wifi);
        } else {
            image_kid_ring.setBackgroundResource(R.mipmap.icon_2g);
        }
    }
    /**
     * 保存当前的是哪一个小孩
     */
    private void changeIndex() {
        // Saves currentIndex under "currentKidIndex"; the add page is saved as deviceList.size().
        CacheData.saveData("currentKidIndex", "" + currentIndex);
    }
    /**
     * 加载本地数据
     */
    private void loadData(int index) {
        // Does nothing for the add page, where index equals the list size. Every field read with
        // toString must be present in the child's map. An empty battery or capacity shows "--%"
        // and fills 0, while battery "85" gives "85%" and 85. An "offlineStatus" of "1" shows 在线;
        // any other value or a missing key shows 离线. A "net_state" of "1" means true.
        if (deviceList.size() != index) {
            HashMap kidInfo = deviceList.get(index);
            String number = kidInfo.get("devicePhone").toString();
            String name = kidInfo.get("name").toString();
            String electricity = kidInfo.get("battery").toString();
            String cap_per = kidInfo.get("cap_per").toString();
            String imageUrl = kidInfo.get("iconId").toString();
            String bqunid = kidInfo.get("qunId").toString();
            String lng = kidInfo.get("googlelng").toString();
            String lat = kidInfo.get("googlelat").toString();
            // 保存终端信息
            kid_user_key = kidInfo.get("userKey").toString();
            kid_terminal_id =  kidInfo.get("terminalId").toString();
            kid_cid = kidInfo.get("serialNumber").toString();
            boolean state = kidInfo.get("net_state").toString()
                    .equalsIgnoreCase("1") ? true : false;
            // 电话
            kid_phone = number;
            // 姓名
            kid_name = CommonUtils.isEmpty(name) ? "宝贝" : kidInfo.get("name")
                    .toString();
            if (kidInfo.containsKey("offlineStatus")) {
                kid_online = kidInfo.get("offlineStatus").toString()
                        .equalsIgnoreCase("1") ? "在线" : "离线";
            } else {
                kid_online = "离线";
            }

            // kid_location_name keeps the last address from onRegeocodeSearched. Only a null or
            // empty value is replaced with an empty string, so navigation can append it.
            if (CommonUtils.isEmpty(kid_location_name))
                kid_location_name = "";
            kid_power_int = CommonUtils.isEmpty(electricity) ? 0 : Integer
                    .parseInt(kidInfo.get("battery").toString());
            kid_power = CommonUtils.isEmpty(electricity) ? "--%" : kidInfo
                    .get("battery").toString()
                    + "%";
            kid_capacity_int = CommonUtils.isEmpty(cap_per) ? 0 : Integer
                    .parseInt(kidInfo.get("cap_per").toString());
            kid_capacity = CommonUtils.isEmpty(cap_per) ? "--%" : kidInfo
                    .get("cap_per").toString()
                    + "%";
            kid_head_image = CommonUtils.getImageUrl(imageUrl);
            kid_talk_groupId = bqunid;

            // 没有坐标时使用默认坐标
            String targetLnng = lng;
            String targetLat = lat;
            double taegetLng = 102.694631;
            double targetLat1 = 24.954652;
            if (!CommonUtils.isEmpty(targetLnng)) {
                taegetLng = (double) Integer.parseInt(targetLnng) / 1000000;
            }
            if (!CommonUtils.isEmpty(targetLat)) {
                targetLat1 = (double) Integer.parseInt(targetLat) / 1000000;
            }
            kidtarget = new LatLng(targetLat1, taegetLng);
            getLocationInfo(kidtarget);
            // 网络状态
            kid_net_state = state;
            // 保存当前的是哪一个小孩
            CacheData.saveData("currentKidIndex", "" + index);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the fragment's bundle.
        bmapView.onSaveInstanceState(outState);
    }
    /**
     * 添加MARKER和范围圆圈到地图
     */
    private void markersCreate(int i) {
        // 创建一个地图标记
        HashMap kidInfoItem=deviceList.get(i);
        // Adds the marker and circle for child i. The snippet stores i as text, which is how the
        // click listeners and the info window find the child again. i must equal the current sizes
        // of makerList and circleList, so initMap calls this in order from 0.
        String targetLnng = kidInfoItem.get("googlelng").toString();
        String targetLat = kidInfoItem.get("googlelat").toString();
        double taegetLng = 102.694478;
        double targetLat1 = 24.954585;
        if (!CommonUtils.isEmpty(targetLnng)) {
            taegetLng = (double) Integer.parseInt(targetLnng) / 1000000;
        }
        if (!CommonUtils.isEmpty(targetLat)) {
            targetLat1 = (double) Integer.parseInt(targetLat) / 1000000;
        }
        LatLng p = new LatLng(targetLat1, taegetLng);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(p).icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.point2))).snippet(""+i);
        markerOptions.visible(true);
        Marker marker1 = aMap.addMarker(markerOptions);
        // The map holds one info window adapter, so each call replaces the previous one with the
        // same code. The adapter reads deviceList when a window is drawn, so a refreshed list and
        // avatar show the next time a window opens.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                View infoContent = getActivity().getLayoutInflater()
                        .inflate(R.layout.custom_infowindow, null);
                int index = Integer.parseInt(marker.getSnippet());
                HashMap kidInfoItem=deviceList.get(index);
                String imageUrl = kidInfoItem.get("iconId").toString();
                String infoImageUrl = CommonUtils.getImageUrl(imageUrl);
                if(!CommonUtils.isEmpty(infoImageUrl)){
                    SimpleDraweeView imageView = (SimpleDraweeView) infoContent.findViewById(R.id.icon_infowindow);
                    imageView.setImageURI(Uri
                            .parse(infoImageUrl));
                }
                return infoContent;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                // Because this returns a full view, the map uses it for the whole window. When the
                // child has no image URL, the default avatar is loaded instead.
                View infoWindow = getActivity().getLayoutInflater().inflate(
                        R.layout.custom_infowindow, null);
                int index = Integer.parseInt(marker.getSnippet());
                HashMap kidInfoItem=deviceList.get(index);
                String imageUrl = kidInfoItem.get("iconId").toString();
                String infoImageUrl = CommonUtils.getImageUrl(imageUrl);
                SimpleDraweeView draweeView=(SimpleDraweeView) infoWindow.findViewById(R.id.icon_infowindow);
                if(!CommonUtils.isEmpty(infoImageUrl)){
                    SimpleDraweeView imageView = (SimpleDraweeView) infoWindow.findViewById(R.id.icon_infowindow);
                    imageView.setImageURI(Uri
                            .parse(infoImageUrl));
                }
                else {
                    // 加载默认的头像路径
                    ((SimpleDraweeView)infoWindow.findViewById(R.id.icon_infowindow)).setImageURI(Uri
                            .parse(CommonUtils.getDefaultHeadImage()));
                }


                return infoWindow;
            }
        });
        makerList.add(marker1);
        // A 200 m circle with a faint blue fill and a stronger blue outline. It is stored at the
        // same index as the marker, so changeMakerList can move both.
        Circle circle = aMap.addCircle(new CircleOptions()
                .center(p).radius(200).fillColor(Color.argb(10, 5, 124, 255))
                .strokeColor(Color.argb(60, 5, 124, 255))
                .strokeWidth(4));

        circleList.add(circle);
    }
    /**
     * 加载Marker
     */
    private void initMap(){
        // 设置地图属性
        initMapUiSetting();
        // makerList and circleList are replaced, so index i lines up with deviceList again.
        int size = deviceList.size();
        makerList = new ArrayList<>();
        circleList = new ArrayList<>();
        // deviceList must be non-null here; with zero children the loop adds nothing.
        for (int i = 0; i < size; i++) {
            // 添加到地图中
            markersCreate(i);
        }
        // 地图监听 监听器
        addMapListener();
        // 绑定了宝贝
        if (CacheData.getUserBindStat()) {
            // Runs only when a child is bound. If currentIndex points past the list (the add page,
            // or a list that shrank), the last child is used. With one child the camera zooms to
            // 16 on it; several children are fitted on screen together and isAll is set. Either
            // way the chosen child's marker is highlighted.
            if (currentIndex < size) {
                // 加载指定宝贝的数据
                loadData(currentIndex);
                if(size==1){
                    gotoCurrent(currentIndex);
                }else {
                    viewAllMarkers();
                    isAll = true;
                }
                showMaker(currentIndex);
                showAll.setBackgroundResource(R.mipmap.ic_menu_myplaces);
            } else {
                loadData(size-1);
                if(size==1){
                    gotoCurrent(size-1);
                }else {
                    viewAllMarkers();
                    isAll = true;
                }
                showMaker(size-1);
                showAll.setBackgroundResource(R.mipmap.ic_menu_myplaces);
            }
        }
    }
    private void addMapListener(){
        // 点击marker的事件
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 移动到指定的经纬度
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16));
                // The snippet holds the child's list index as text, e.g. "2" for the third child.
                // The camera zooms in, the card opens for that child and the marker jumps.
                int index =Integer.parseInt(marker.getSnippet());
                // 显示宝贝信息
                showKidInfo(index);
                // 跳一跳
                jumpPoint(marker);
                // Returning false leaves the map's own marker-click handling in place.
                return false;
            }
        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // 移动到指定的位置
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16));
                // Tapping the info window zooms in and opens the card like a marker tap, but
                // without the jump.
                int index =Integer.parseInt(marker.getSnippet());
                // 显示宝贝信息
                showKidInfo(index);
            }
        });
    }
    /**
     *
     * @param marker 显示指定的marker信息
     */
    public void showMaker(int marker){
        // Opens the info window of the given marker if it is closed, then sets the icons so that
        // marker uses point3 and every other one point2. For example, with 3 markers and index 1,
        // markers 0 and 2 get point2. The index must be below makerList.size().
        Marker marker1 = makerList.get(marker);
        if(!marker1.isInfoWindowShown()){
            marker1.showInfoWindow();
        }
        int markersize = makerList.size();

        for(int i=0;i<markersize;i++){
            if(i==marker){
                makerList.get(i).setIcon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.point3)));
            }else {
                makerList.get(i).setIcon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.point2)));
            }
        }
    }

    /**
     * 当指定的位置变化时，对指定的maker和数据进行更新
     */
    private void refresh_kid_info(){
        // On the add page the last child is refreshed instead; with 3 children, currentIndex 3
        // becomes 2.
        int index = currentIndex;
        if(index==deviceList.size()){
            index=index-1;
        }
        changeMakerList(index);
    }

    private void changeMakerList(int index){
        // 更新指定宝贝的marker位置
        Marker  marker = makerList.get(index);
        // Reads this child's new coordinates from the refreshed list and converts them as in
        // gotoCurrent, with its own fallback point. It moves the marker and its circle there
        // together and zooms to 16; the address label updates when the reverse lookup answers.
        HashMap kidInfoItem=deviceList.get(index);
        String targetLnng = kidInfoItem.get("googlelng").toString();
        String targetLat = kidInfoItem.get("googlelat").toString();

        double taegetLng = 102.73727417;
        double targetLat1 = 25.05170186;
        if (!CommonUtils.isEmpty(targetLnng)) {
            taegetLng = (double) Integer.parseInt(targetLnng) / 1000000;
        }
        if (!CommonUtils.isEmpty(targetLat)) {
            targetLat1 = (double) Integer.parseInt(targetLat) / 1000000;
        }
        LatLng  latLng = new LatLng(targetLat1, taegetLng);
        getLocationInfo(latLng);
        marker.setPosition(latLng);
        circleList.get(index).setCenter(latLng);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    /**
     * 添加初始化宝贝的数据
     */
    private void initData(){
       // Builds kidinfosIndex with one slot per child holding its "id", plus a final
       // ADD_INDEX_VALUE slot for the add page. Ids "7" and "9" give ["7","9","-1"], and a null or
       // empty list gives ["-1"]. initAnim compares against that last value.
       if(deviceList!=null && deviceList.size()!=0){
           kidinfosIndex = new String[deviceList.size()+1];
           for(int i=0;i<deviceList.size();i++){
               kidinfosIndex[i]=deviceList.get(i).get("id").toString();
           }
           kidinfosIndex[deviceList.size()]=ADD_INDEX_VALUE;
       }else {
           // 添加宝贝页面
           kidinfosIndex=new String[1];
           kidinfosIndex[0]=ADD_INDEX_VALUE;
       }

    }
    /**
     * 跳一跳
     * @param screenMarker
     */
    public void jumpPoint(final Marker screenMarker) {
        if (screenMarker != null) {
             LatLng l  = screenMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(l);

            // Screen y grows downward, so subtracting 125 dp gives a point above the marker, which
            // is converted back to map coordinates as the animation target.
            point.y -= Utils.dip2px(125);
            LatLng l1 = aMap.getProjection().fromScreenLocation(point);
            TranslateAnimation animation = new TranslateAnimation(l1);
            Interpolator interpolator = new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    float t;
                    // The curve rises from 0 at the start to 0.5 at the midpoint and falls back to
                    // 0 at the end; at input 1 it gives 0.5 - sqrt(0.5 * 0.5) = 0. Over 600 ms the
                    // marker therefore moves halfway toward the raised point and ends where it
                    // began.
                    if(input<=0.5){
                         t =  (float)(0.5-2*(0.5-input)*(0.5-input));
                    }else {
                         t =  (float)(0.5-Math.sqrt((input-0.5f)*(1.5f-input)));
                    }
                    return t;
                }
            };
            animation.setInterpolator(interpolator);
            // 整个移动所需要的时间（毫秒）
            animation.setDuration(600);
            screenMarker.setAnimation(animation);
            screenMarker.startAnimation();
        } else {
            Logger.e("ama","screenMarker is null");
        }

    }
    /**
     * Drops the marker from 100 px above its spot with a bounce. In each frame the interpolated t
     * weights the marker's own spot against the raised start: t 0 is the raised point, and t 1 is
     * the spot. The runnable reposts itself every 16 ms while t is below 1 and reloads the map so
     * each step is drawn.
     */
    public void jumpPoints (final Marker marker) {

        final LatLng markerLatlng = marker.getPosition();
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        Point startPoint = proj.toScreenLocation(markerLatlng);
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // For example, t 0.5 puts the marker halfway between the raised point and its
                // spot.
                double lng = t * markerLatlng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                aMap.reloadMap();
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Any code other than 1000 shows "没有位置信息". The formatted address is cut after the first 省
        // and 附近 is appended, so "A省B市C路" becomes "B市C路附近". With no 省, indexOf gives -1 and the
        // whole address is kept. A result without an address keeps the previous text.
        if (rCode == 1000) {
                if (result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    String addressName = result.getRegeocodeAddress().getFormatAddress();
                    addressName = addressName.substring(addressName.indexOf("省")+1, addressName.length())+"附近";
                    kidinfosAddress = addressName;
                }
                } else {
                kidinfosAddress = "没有位置信息";
                }
        // The label and kid_location_name are written in every case, so navigation uses the last
        // address shown.
        kidaddress_text_index.setText(kidinfosAddress);
        kid_location_name = kidinfosAddress;
        }
    /**
     * 导航到宝贝的位置，依次尝试高德地图、百度地图和腾讯地图网页
     */
    private void daohang(){
        // Tries the com.autonavi.minimap app, then com.baidu.BaiduMap, then a web route page. Each
        // route starts at currentLocation, ends at kidtarget and is labelled with
        // kid_location_name. Any exception, such as a NullPointerException while currentLocation
        // is still null before the first fix, lands in the catch, which asks for the map
        // permission again and restarts location once it is granted.
        try {
            if(isInstallByread("com.autonavi.minimap")){
                Intent intent = Intent
                        .parseUri(
                                "androidamap://route?sourceApplication="
                                        + getActivity().getApplicationInfo().name
                                        + "&slat="+currentLocation.latitude+"&slon="+currentLocation.longitude+"&sname=我的位置&dlat="+kidtarget.latitude+"&dlon="+kidtarget.longitude+"&dname="+kid_location_name+"&dev=0&m=2&t=2",
                                Intent.URI_ANDROID_APP_SCHEME);
                  startActivity(intent);
            }else if (isInstallByread("com.baidu.BaiduMap")) {
                // This URI uses Android's intent form (#Intent;…;end), which URI_INTENT_SCHEME
                // parses into an intent aimed at that package.
                Intent intent = Intent
                        .parseUri(
                                "intent://map/direction?" +
                                        "origin=latlng:"+currentLocation.latitude+","+currentLocation.longitude+"|我的位置" +   //改变源地址经纬度值，就可以改变起始位置的地址
                                        "&destination=latlng:"+kidtarget.latitude+","+kidtarget.longitude+"|"+kid_location_name+"" + //改变目标地址的经纬度，就可以改变目标地址
                                        "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                                Intent.URI_INTENT_SCHEME);
                startActivity(intent);

            } else {
                Uri loc =Uri.parse("http://apis.map.qq.com/uri/v1/routeplan?type=drive"
                        + "&from=我的位置&fromcoord="+currentLocation.latitude+","+currentLocation.longitude
                        + "&to="+kid_location_name+"&tocoord="+kidtarget.latitude+","+kidtarget.longitude
                        + "&policy=1"
                        + "&referer=脱宅");
                startActivity(new Intent("android.intent.action.VIEW", loc));
            }
        } catch (Exception e) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                    PermissionsConstant.MAP_PERMISSION, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            setUpMap();
                            // 获得权限或者已经获得权限
                        }

                        @Override
                        public void onDenied(String permission) {
                        }
                    });
            e.printStackTrace();
        }
    }
    /**
     * An app counts as installed when the package manager knows its package.
     */
    private boolean isInstallByread(String packageName) {
        try {
            getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 重置手环信息
     */
    private void resetChildrenInfo(boolean resetK){
        // The "resetK" key marks a reset started by the refresh button while no child is bound;
        // resetKidList, which receives the answer, then clears the "resetChildrenInfo" setting.
        HashMap<String, Object> map = new HashMap<>();
        if(resetK){
            map.put("resetK","1");
        }
         http(this).reset_kid_list(map);
    }

    private void resetChildInfo() {
        HashMap map = new HashMap<>();
        // resetKidList only checks that "refresh" is present; refresh_kid_info uses the
        // currentIndex field rather than this value.
        map.put("refresh",""+currentIndex);
        http(this).reset_kid_list(map);
    }
    /**
     *  刷新头像
     */
    public void refreshHeadImage(){
       // The avatar itself is reloaded in resetKidList, when the "refreshCurrentHeadImage" setting
       // is "1" and the child count is unchanged.
       resetChildrenInfo(false);
    }

    /**
     * 给刷新按钮设置一个动画效果
     */
    private void locationAnimation(){
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.load_animation);
        // Starts the spin; resetKidList clears it 1.5 s after the response.
        image_kid_refresh_location.startAnimation(hyperspaceJumpAnimation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume to the map view, then sends a reset request for each pending setting.
        // When both "resetChildrenInfo" and "refreshCurrentHeadImage" are "1", two requests go
        // out.
        bmapView.onResume();
        if(CacheData.getSettingData("resetChildrenInfo").equalsIgnoreCase("1")){
            resetChildrenInfo(false);
        }
        if(CacheData.getSettingData("refreshCurrentHeadImage").equalsIgnoreCase("1")){
            // 刷新当前宝贝的头像
            refreshHeadImage();
        }
    }
}
