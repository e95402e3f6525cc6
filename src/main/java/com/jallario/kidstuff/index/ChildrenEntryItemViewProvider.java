/*
 * Renders one card per DeviceInfo and turns taps on it into ChildrenOperateListener callbacks. A
 * full bind fills avatar, name, level, battery and online state, then shows either the bound
 * section (address, time, static map, action buttons) or the unbound one. A payload bind applies
 * only the fields carried in a Bundle and re-runs the parts that depend on them. Only the card at
 * currentShowIndex gets its overlays at full alpha and its chat and campus badges. Clicks come
 * back to onClick, which maps view ids to callbacks; startAnim and stopAnim fade given views in or
 * out.
 */
package com.jallario.kidstuff.index;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.entity.DeviceInfo;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.TimeUtil;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.widget.adapter.ItemViewProvider;
import com.jallario.kidstuff.widget.adapter.SimpleViewHolder;

import java.util.HashMap;
import java.util.List;

public class ChildrenEntryItemViewProvider extends ItemViewProvider<DeviceInfo> implements View.OnClickListener {
    /**
     * Drawable resource ids for the status dots; setPaddingLeftDrawable puts them on the left of
     * the online-state and battery labels.
     */
    int greenDotDrawable;
    int grayDotDrawable;
    int orangeDotDrawable;
    private ChildrenOperateListener childrenOperateListener;
    /**
     * Adapter position of the card that gets full-alpha overlays and badges; a new value only
     * shows on the next bind of each card.
     */
    private int currentShowIndex;

    public ChildrenEntryItemViewProvider() {
        this.greenDotDrawable = R.drawable.ic_green_dot_raduis3;
        this.grayDotDrawable = R.drawable.ic_gray_dot_raduis3;
        this.orangeDotDrawable = R.drawable.ic_orange_dot_raduis4;
        this.currentShowIndex = 0;
        // Every action view on an unbound (virtual) card is routed here, so any of those taps asks
        // the listener to start binding instead of running the action; with no listener the tap
        // does nothing.
        this.unBindClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChildrenEntryItemViewProvider.this.childrenOperateListener != null) {
                    ChildrenEntryItemViewProvider.this.childrenOperateListener.unBindDevices();
                }
            }
        };
    }

    /**
     * Shows the stored address, or fixed fallback text when it is null or empty.
     */
    private void applyAddressInfo(SimpleViewHolder viewHolder, DeviceInfo deviceInfo) {
        TextView textView = (TextView) viewHolder.getView(R.id.tv_children_address);
        if (!TextUtils.isEmpty(deviceInfo.getAddress())) {
            textView.setText(deviceInfo.getAddress());
        } else {
            textView.setText("没有位置信息");
        }
    }

    /**
     * Recycled holders may carry listeners from a card in the other state, so both branches set
     * the click listener on every action view on each bind.
     */
    private void applyBind(SimpleViewHolder viewHolder, DeviceInfo deviceInfo) {
        if (deviceInfo.isVirtual()) {
            viewHolder.getView(R.id.group_bind).setVisibility(View.GONE);
            viewHolder.getView(R.id.group_unbind).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.iv_call).setOnClickListener(this.unBindClickListener);
            viewHolder.getView(R.id.tv_call).setOnClickListener(this.unBindClickListener);
            viewHolder.getView(R.id.iv_chat).setOnClickListener(this.unBindClickListener);
            viewHolder.getView(R.id.tv_chat).setOnClickListener(this.unBindClickListener);
            viewHolder.getView(R.id.tv_chat_num).setOnClickListener(this.unBindClickListener);
            viewHolder.getView(R.id.iv_card).setOnClickListener(this.unBindClickListener);
            viewHolder.getView(R.id.tv_card).setOnClickListener(this.unBindClickListener);
            return;
        }
        viewHolder.getView(R.id.group_bind).setVisibility(View.VISIBLE);
        viewHolder.getView(R.id.group_unbind).setVisibility(View.GONE);
        applyAddressInfo(viewHolder, deviceInfo);
        applyLastTime(viewHolder, deviceInfo);
        applyStaticMap(viewHolder, deviceInfo);
        // Cards other than the one at currentShowIndex keep their overlays at alpha 0 and skip the
        // chat and campus badge updates.
        if (viewHolder.getAdapterPosition() != this.currentShowIndex) {
            viewHolder.getView(R.id.iv_location_mask).setAlpha(0.0f);
            viewHolder.getView(R.id.iv_devices_state_tips).setAlpha(0.0f);
            viewHolder.getView(R.id.iv_devices_indictor).setAlpha(0.0f);
        } else {
            applyChat((TextView) viewHolder.getView(R.id.tv_chat_num));
            applyCampus((ImageView) viewHolder.getView(R.id.iv_campus_dot));
            viewHolder.getView(R.id.iv_location_mask).setAlpha(1.0f);
            viewHolder.getView(R.id.iv_devices_state_tips).setAlpha(1.0f);
            viewHolder.getView(R.id.iv_devices_indictor).setAlpha(1.0f);
        }
        // A bound card routes action taps to onClick, replacing unBindClickListener if this holder
        // last showed an unbound device.
        viewHolder.getView(R.id.iv_call).setOnClickListener(this);
        viewHolder.getView(R.id.tv_call).setOnClickListener(this);
        viewHolder.getView(R.id.iv_chat).setOnClickListener(this);
        viewHolder.getView(R.id.tv_chat).setOnClickListener(this);
        viewHolder.getView(R.id.tv_chat_num).setOnClickListener(this);
        viewHolder.getView(R.id.iv_card).setOnClickListener(this);
        viewHolder.getView(R.id.tv_card).setOnClickListener(this);
    }

    /**
     * With an icon id, builds a circular Drawee hierarchy with a 1 dp border, using default_icon
     * as placeholder and failure image, and loads the URL at 150x150; without one it just shows
     * default_icon.
     */
    private void applyChildrenIcon(SimpleViewHolder viewHolder, DeviceInfo deviceInfo) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.iv_children_icon);
        if (!TextUtils.isEmpty(deviceInfo.getIconId())) {
            String imageUrl = CommonUtils.getImageUrl(deviceInfo.getIconId());
            GenericDraweeHierarchyBuilder genericDraweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(viewHolder.getContext().getResources());
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            // Border colour -1 is opaque white as an ARGB int.
            roundingParams.setBorder(-1, (float) Utils.dip2px(1.0f));
            genericDraweeHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            genericDraweeHierarchyBuilder.setFailureImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            genericDraweeHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            // Unbound or offline devices get a grey overlay over the avatar, so their cards look
            // inactive.
            if (deviceInfo.isVirtual() || !isOnline(deviceInfo)) {
                genericDraweeHierarchyBuilder.setOverlay(ContextCompat.getDrawable(context, R.drawable.ic_grey_dot_raduis71));
            }
            simpleDraweeView.setHierarchy(genericDraweeHierarchyBuilder.setRoundingParams(roundingParams).setFailureImage(R.mipmap.default_icon).setPlaceholderImage(R.mipmap.default_icon).build());
            Utils.setImageUri(simpleDraweeView, 150, 150, imageUrl);
            return;
        }
        viewHolder.setImageResource(R.id.iv_children_icon, R.mipmap.default_icon);
    }

    private void applyChildrenName(SimpleViewHolder viewHolder, DeviceInfo deviceInfo) {
        TextView textView = (TextView) viewHolder.getView(R.id.tv_children_name);
        if (!TextUtils.isEmpty(deviceInfo.getName())) {
            textView.setText(deviceInfo.getName());
        } else {
            textView.setText("孩子");
        }
    }

    /**
     * Prefixes the level with "LV"; an empty or null level shows "LV0", and a level of "3" shows
     * "LV3".
     */
    private void applyChildrenRank(SimpleViewHolder viewHolder, DeviceInfo deviceInfo) {
        TextView textView = (TextView) viewHolder.getView(R.id.tv_children_rank);
        if (TextUtils.isEmpty(deviceInfo.getLevel())) {
            textView.setText("LV0");
        } else {
            textView.setText("LV" + deviceInfo.getLevel());
        }
    }

    /**
     * Always makes the battery label visible; applyOfflineState runs after this in both bind paths
     * and hides it again for unbound or offline devices.
     */
    private void applyDevicesBattery(SimpleViewHolder viewHolder, DeviceInfo deviceInfo) {
        ((TextView) viewHolder.getView(R.id.tv_devices_battery)).setVisibility(View.VISIBLE);
        viewHolder.setText(R.id.tv_devices_battery, "电量" + deviceInfo.getBattery() + "%");
    }

    /**
     * The datetime string must match "yyyy-MM-dd HH:mm:ss"; it is turned into a timestamp and then
     * into descriptive text by TimeUtil, with fallback text when empty.
     */
    private void applyLastTime(SimpleViewHolder viewHolder, DeviceInfo deviceInfo) {
        TextView textView = (TextView) viewHolder.getView(R.id.tv_last_time);
        if (!TextUtils.isEmpty(deviceInfo.getDatetime())) {
            textView.setText(TimeUtil.getDescriptionTimeFromTimestamp(TimeUtil.stringToLong(deviceInfo.getDatetime(), "yyyy-MM-dd HH:mm:ss")));
        } else {
            textView.setText("没有时间信息");
        }
    }

    /**
     * Picks one of three states: unbound (grey dot, battery hidden), online (green dot, battery
     * shown) or offline (grey dot, battery hidden, offline tip on a pop_bg3 background).
     */
    private void applyOfflineState(SimpleViewHolder viewHolder, DeviceInfo deviceInfo) {
        TextView textView = (TextView) viewHolder.getView(R.id.tv_offline_state);
        textView.setVisibility(View.VISIBLE);
        if (deviceInfo.isVirtual()) {
            textView.setText("未绑定红卡");
            setPaddingLeftDrawable(this.grayDotDrawable, textView, viewHolder.getContext());
            viewHolder.setVisible(R.id.tv_devices_battery, false);
        } else if (isOnline(deviceInfo)) {
            textView.setText("红卡在线");
            setPaddingLeftDrawable(this.greenDotDrawable, textView, viewHolder.getContext());
            int battery = deviceInfo.getBattery();
            viewHolder.setVisible(R.id.tv_devices_battery, true);
            TextView textView2 = (TextView) viewHolder.getView(R.id.tv_devices_battery);
            // Above 20 percent the battery label gets a green dot and the normal tip; at 20 or
            // below, for example battery 20, it gets an orange dot and the low-battery tip on
            // pop_bg3.
            if (battery > 20) {
                viewHolder.setText(R.id.iv_devices_state_tips, "我在这儿呢");
                setPaddingLeftDrawable(this.greenDotDrawable, textView2, viewHolder.getContext());
                viewHolder.setBackgroundResource(R.id.iv_devices_state_tips, R.drawable.ic_children_status_tips);
                return;
            }
            viewHolder.setText(R.id.iv_devices_state_tips, "我的红卡快\n没有电啦！");
            setPaddingLeftDrawable(this.orangeDotDrawable, textView2, viewHolder.getContext());
            viewHolder.setBackgroundResource(R.id.iv_devices_state_tips, R.drawable.pop_bg3);
        } else {
            textView.setText("红卡离线");
            setPaddingLeftDrawable(this.grayDotDrawable, textView, viewHolder.getContext());
            viewHolder.setVisible(R.id.tv_devices_battery, false);
            viewHolder.setText(R.id.iv_devices_state_tips, "红卡不在线，不是没电\n就是没网了，好着急~");
            viewHolder.setBackgroundResource(R.id.iv_devices_state_tips, R.drawable.pop_bg3);
        }
    }

    /**
     * A zero in either coordinate counts as no location and shows the placeholder picture instead
     * of requesting a map.
     */
    private void applyStaticMap(SimpleViewHolder viewHolder, DeviceInfo deviceInfo) {
        if (deviceInfo.getGooglelng() == 0.0d || deviceInfo.getGooglelat() == 0.0d) {
            viewHolder.setImageResource(R.id.iv_devices_map, R.drawable.picture);
            return;
        }
        // coordinates are stored as micro-degrees
        double googlelng = deviceInfo.getGooglelng() / 1000000.0d;
        // For example a stored 116397428 becomes 116.397428 degrees.
        double googlelat = deviceInfo.getGooglelat() / 1000000.0d;
        LatLng latLng = new LatLng(googlelat, googlelng);
        final ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_devices_map);
        // The static map request puts longitude before latitude, at zoom 14 and 480*320; the image
        // skips Glide's memory cache but is kept on disk.
        Glide.with(viewHolder.getContext()).load(Constant.HttpUrl.AMAP_STATICMAP_URL + "?location=" + latLng.longitude + "," + latLng.latitude + "&zoom=14&size=480*320&key=YOUR_AMAP_KEY").skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * Online only when offlineStatus is exactly "1"; null, empty, "0" or any other value counts as
     * offline.
     */
    private boolean isOnline(DeviceInfo deviceInfo) {
        return !TextUtils.isEmpty(deviceInfo.getOfflineStatus()) && deviceInfo.getOfflineStatus().equals("1");
    }

    /**
     * Starts the refresh spin; both bind paths clear it again with clearAnimation when new data
     * arrives.
     */
    private void locationAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.load_animation));
    }

    /**
     * Replaces only the left compound drawable and keeps top, right and bottom; setBounds is
     * required because setCompoundDrawables draws with the bounds the drawable already has.
     */
    private void setPaddingLeftDrawable(int i, TextView textView, Context context) {
        Drawable drawable = context.getResources().getDrawable(i);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        textView.setCompoundDrawables(drawable, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
    }

    /**
     * True only when the cached current-kid map has a serialNumber entry whose string form equals
     * this device's serial number; a null map or a missing key gives false.
     */
    private boolean verifyAreItemsTheSame(DeviceInfo deviceInfo) {
        HashMap currentKidInfoCollection = CacheData.getCurrentKidInfoCollection();
        if (currentKidInfoCollection != null && currentKidInfoCollection.containsKey("serialNumber")) {
            return currentKidInfoCollection.get("serialNumber").toString().equals(deviceInfo.getSerialNumber());
        }
        return false;
    }

    /**
     * Shows the campus dot when either the attendance or the notice counter is above zero, and
     * hides it otherwise.
     */
    public void applyCampus(ImageView imageView) {
        int isShowRedPoint = CacheData.isShowRedPoint("attence_red_point");
        int isShowRedPoint2 = CacheData.isShowRedPoint("notice_red_point");
        if (isShowRedPoint > 0 || isShowRedPoint2 > 0) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * A count above zero shows it as text, for example 5 shows "5"; zero or less hides the badge
     * and clears its text.
     */
    public void applyChat(TextView textView) {
        int isShowRedPoint = CacheData.isShowRedPoint("talk_red_point");
        if (isShowRedPoint > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(isShowRedPoint + "");
            return;
        }
        textView.setVisibility(View.GONE);
        textView.setText("");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_children_info_layout;
    }

    /**
     * Hides by alpha 0 rather than visibility, so the views keep their layout space and remain
     * clickable.
     */
    public void hiddenViews(View... viewArr) {
        for (View view : viewArr) {
            view.setAlpha(0.0f);
        }
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, DeviceInfo deviceInfo) {
        // Stops a refresh spin left on a recycled holder or started by a tap before this data
        // arrived.
        viewHolder.getView(R.id.iv_refresh).clearAnimation();
        applyChildrenIcon(viewHolder, deviceInfo);
        applyChildrenName(viewHolder, deviceInfo);
        applyChildrenRank(viewHolder, deviceInfo);
        // Battery must run before applyOfflineState, which may hide the battery label that this
        // call makes visible.
        applyDevicesBattery(viewHolder, deviceInfo);
        applyOfflineState(viewHolder, deviceInfo);
        // applyBind runs last because it chooses between the bound and unbound sections after the
        // shared header is filled.
        applyBind(viewHolder, deviceInfo);
        viewHolder.getView(R.id.tv_bind_devices).setOnClickListener(this);
        viewHolder.getView(R.id.iv_children_icon).setOnClickListener(this);
        viewHolder.getView(R.id.tv_children_name).setOnClickListener(this);
        viewHolder.getView(R.id.tv_children_address).setOnClickListener(this);
        viewHolder.getView(R.id.iv_map_alpha).setOnClickListener(this);
        viewHolder.getView(R.id.iv_location_mask).setOnClickListener(this);
        viewHolder.getView(R.id.iv_campus).setOnClickListener(this);
        viewHolder.getView(R.id.tv_campus).setOnClickListener(this);
        viewHolder.getView(R.id.tv_children_rank).setOnClickListener(this);
        viewHolder.getView(R.id.iv_refresh).setOnClickListener(this);
    }

    @Override
    protected void onBindViewHolder(SimpleViewHolder viewHolder, DeviceInfo deviceInfo, List<Object> list) {
        if (list.isEmpty()) {
            onBindViewHolder(viewHolder, deviceInfo);
            return;
        }
        Bundle bundle = (Bundle) list.get(0);
        // "-1" is the sentinel for "no offlineStatus in this payload"; any other value is stored
        // and the online state redrawn.
        String string = bundle.getString("offlineStatus", "-1");
        if (!string.equals("-1")) {
            deviceInfo.setOfflineStatus(string);
            applyOfflineState(viewHolder, deviceInfo);
        }
        viewHolder.getView(R.id.iv_refresh).clearAnimation();
        // Datetime is re-applied on every payload, keeping the current value when the Bundle has
        // none, so the relative time text stays fresh.
        deviceInfo.setDatetime(bundle.getString("datetime", deviceInfo.getDatetime()));
        applyLastTime(viewHolder, deviceInfo);
        // Each remaining key updates the matching DeviceInfo field and redraws only the parts that
        // depend on it; keys without a case, including offlineStatus and datetime handled above,
        // only clear the refresh animation.
        for (String str : bundle.keySet()) {
            switch (str) {
                case "address":
                    deviceInfo.setAddress(bundle.getString("address"));
                    applyAddressInfo(viewHolder, deviceInfo);
                    break;
                case "battery":
                    // The battery change also re-runs applyOfflineState, because the tip text,
                    // background and dot colour depend on the 20 percent threshold.
                    deviceInfo.setBattery(bundle.getInt("battery"));
                    applyDevicesBattery(viewHolder, deviceInfo);
                    applyOfflineState(viewHolder, deviceInfo);
                    break;
                case "bind":
                    // The Boolean under "bind" is stored as the virtual flag, and state, avatar
                    // overlay and bound or unbound section are all redrawn.
                    deviceInfo.setVirtual(bundle.getBoolean("bind"));
                    applyOfflineState(viewHolder, deviceInfo);
                    applyChildrenIcon(viewHolder, deviceInfo);
                    applyBind(viewHolder, deviceInfo);
                    break;
                case "iconId":
                    deviceInfo.setIconId(bundle.getString("iconId"));
                    applyChildrenIcon(viewHolder, deviceInfo);
                    break;
                case "level":
                    deviceInfo.setLevel(bundle.getString("level"));
                    applyChildrenRank(viewHolder, deviceInfo);
                    break;
                case "location":
                    int[] intArray = bundle.getIntArray("location");
                    // The array holds latitude then longitude in micro-degrees; an array of any
                    // other length is ignored.
                    if (intArray.length == 2) {
                        deviceInfo.setGooglelat(intArray[0]);
                        deviceInfo.setGooglelng(intArray[1]);
                        applyStaticMap(viewHolder, deviceInfo);
                        break;
                    } else {
                        break;
                    }
                case "name":
                    deviceInfo.setName(bundle.getString("name"));
                    applyChildrenName(viewHolder, deviceInfo);
                    break;
                default:
                    viewHolder.getView(R.id.iv_refresh).clearAnimation();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Several view ids share one callback; with no listener set, every tap is ignored, except
        // that a refresh tap still starts the spin.
        switch (view.getId()) {
            case R.id.iv_call:
            case R.id.tv_call:
                if (this.childrenOperateListener != null) {
                    this.childrenOperateListener.call();
                    return;
                }
                return;
            case R.id.iv_campus:
            case R.id.tv_campus:
                if (this.childrenOperateListener != null) {
                    this.childrenOperateListener.campus();
                    return;
                }
                return;
            case R.id.iv_card:
            case R.id.tv_card:
                if (this.childrenOperateListener != null) {
                    this.childrenOperateListener.redCard();
                    return;
                }
                return;
            case R.id.iv_chat:
            case R.id.tv_chat:
            case R.id.tv_chat_num:
                if (this.childrenOperateListener != null) {
                    this.childrenOperateListener.chat();
                    return;
                }
                return;
            case R.id.iv_children_icon:
            case R.id.tv_children_name:
                if (this.childrenOperateListener != null) {
                    this.childrenOperateListener.babyInfo();
                    return;
                }
                return;
            case R.id.iv_location_mask:
            case R.id.iv_map_alpha:
            case R.id.tv_children_address:
                if (this.childrenOperateListener != null) {
                    this.childrenOperateListener.location();
                    return;
                }
                return;
            case R.id.iv_refresh:
                locationAnimation(view);
                if (this.childrenOperateListener != null) {
                    // Always passes false from this card.
                    this.childrenOperateListener.refresh(false);
                    return;
                }
                return;
            case R.id.tv_bind_devices:
                if (this.childrenOperateListener != null) {
                    this.childrenOperateListener.bindDevices();
                    return;
                }
                return;
            case R.id.tv_children_rank:
                if (this.childrenOperateListener != null) {
                    this.childrenOperateListener.medal();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected SimpleViewHolder onCreateViewHolder(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Each card's root is sized to 92 percent of the screen width, for example 1080 px gives
        // 993 px; the cast requires cl_root to sit in a LinearLayout.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        SimpleViewHolder simpleViewHolder = new SimpleViewHolder(context, layoutInflater.inflate(getLayoutId(), viewGroup, false));
        View view = simpleViewHolder.getView(R.id.cl_root);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.92);
        view.setLayoutParams(layoutParams);
        return simpleViewHolder;
    }

    public void setChildrenOperateListener(ChildrenOperateListener childrenOperateListener) {
        this.childrenOperateListener = childrenOperateListener;
    }

    /**
     * Does not rebind anything itself; cards pick up the new index when they are next bound.
     */
    public void setCurrentShowIndex(int i) {
        this.currentShowIndex = i;
    }

    public void showViews(View... viewArr) {
        for (View view : viewArr) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Alpha follows the animated fraction, which runs from 0 to 1 whatever the start and end
     * values, so the views fade in fully from 0 over 150 ms.
     */
    public void startAnim(final View... viewArr) {
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{0.5f, 1.0f});
        ofFloat.setInterpolator(new AccelerateInterpolator());
        ofFloat.setDuration(150);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                for (View view : viewArr) {
                    view.setAlpha(valueAnimator.getAnimatedFraction());
                }
            }
        });
        ofFloat.start();
    }

    /**
     * Fades the views from alpha 1 to 0 over 100 ms, then hiddenViews sets alpha 0 again once the
     * animator ends.
     */
    public void stopAnim(final View... viewArr) {
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f});
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                ChildrenEntryItemViewProvider.this.hiddenViews(viewArr);
            }
        });
        ofFloat.setInterpolator(new AccelerateInterpolator());
        ofFloat.setDuration(100);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                for (View view : viewArr) {
                    view.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                }
            }
        });
        ofFloat.start();
    }

    View.OnClickListener unBindClickListener;

    /**
     * Callbacks for card actions; each is invoked from onClick or unBindClickListener only when a
     * listener is set.
     */
    public interface ChildrenOperateListener {
        void babyInfo();

        void bindDevices();

        void call();

        void campus();

        void chat();

        void location();

        void medal();

        void redCard();

        void refresh(boolean isRefreshOther);

        void unBindDevices();
    }
}
