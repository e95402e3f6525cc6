/*
 * Builds the "my page" settings list and keeps it current each time the fragment is resumed or
 * shown again. getCurrentChildinfo reads the cached user map into icon, phone and name, then
 * initList turns those fields, the current cache size and the unread-chat state into four rows for
 * MyPageAdapter. The rows handle their own clicks: one opens the support chat, one clears the
 * cache and rebuilds the list, one shares a download page, and the header opens the profile
 * editor. init must run before initList, because initList writes into infoAdapter.
 */
package com.jallario.kidstuff.mystuff.new_page;

import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.udesk.UdeskHelper;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.index.baby_info.entity.BabyInfoDEtailsEntity;
import com.jallario.kidstuff.index.baby_info.entity.BabyInfoEntity;
import com.jallario.kidstuff.mystuff.DataCleanManager;
import com.jallario.kidstuff.mystuff.new_page.adapter.MyPageAdapter;
import com.jallario.kidstuff.radio.dialog.ConfirmDialog;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.UmengShareBoard;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InLayer(R.layout.fragment_my_page_fragment)
public class MyPageFragment extends BaseFragment {
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    Button logout_bt;
    @InView
    RecyclerView my_list;
    private MyPageAdapter infoAdapter;
    /**
     * Replaced on every initList call; clearListener reads whichever instance the last rebuild
     * left here.
     */
    DataCleanManager dataCleanManager;

    /**
     * Filled by getCurrentChildinfo and read by initList; cache_size falls back to "0KB" when the
     * size lookup throws.
     */
    private String icon, phone, name, cache_size;

    View.OnClickListener optionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UdeskHelper.entryChat(getActivity());
        }
    };

    /**
     * Asks for confirmation, clears the cache, waits about one second, hides the success banner,
     * recomputes the size and rebuilds the rows so the subtitle shows the new value.
     */
    View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new ConfirmDialog(getActivity(), new ConfirmDialog.OnDialogOnClick() {
                @Override
                public void OnDialogOKClick() {
                    progressLoading("开始清除缓存");
                    dataCleanManager.clearAllCache(getActivity());

                    // Total time and interval are both 1000 ms, so onTick has nothing useful to do
                    // and onFinish fires once after roughly a second.
                    CountDownTimer timer = new CountDownTimer(1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            progressDismis();

                            // Animates the banner's visibility from VISIBLE to GONE over 1500 ms,
                            // so it ends hidden.
                            ObjectAnimator anim = ObjectAnimator
                                    .ofInt(getView().findViewById(R.id.ll_clean_success),
                                            "visibility", View.VISIBLE, View.GONE)
                                    .setDuration(1500);
                            anim.start();

                            try {
                                String cache = dataCleanManager.getTotalCacheSize(getActivity());
                                cache_size = cache;
                            } catch (Exception e) {
                                e.printStackTrace();
                                cache_size = 0 + "KB";
                            }
                            showToast("清除成功");

                            // Rebuilding recreates every row, so the cache row picks up the
                            // cache_size just computed.
                            initList();
                        }
                    };

                    timer.start();
                }

                @Override
                public void OnDialogCancleClick() {

                }
            }).show("是否清除缓存");
        }
    };

    View.OnClickListener shareFriendListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Posting defers the share board until after the current click has been handled.
            my_list.post(new Runnable() {
                @Override
                public void run() {
                    ShareWeb();
                }
            });
        }
    };

    /**
     * 分享网页
     */
    private void ShareWeb() {
        UmengShareBoard umengShareBoard = new UmengShareBoard(getActivity());
        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);//分享图标
        UMWeb web = new UMWeb("http://app.example/app/download.html");
        web.setThumb(image);//设置分享的图标
        web.setTitle("数字红卡");
        web.setDescription("数字红卡，相约中国梦");
        umengShareBoard.setData(1,web);
    }

    /**
     * Wired to logout_bt through the InView binder's method name; ids other than logout_bt do
     * nothing.
     */
    private void click(View view) {
        switch (view.getId()) {
            case R.id.logout_bt:
                logout();
                break;

            default:
                break;
        }
    }

    /**
     * 获取当前用户信息
     */
    private void getCurrentChildinfo() {
        HashMap map = CacheData.getUserInfo();
        // With no cached user the fields and the current rows stay as they were.
        if (map == null) {
            return;
        }
        Object imgUrl = map.get("imgUrl");
        icon = imgUrl == null ? null : imgUrl.toString();
        phone = map.get("mobile").toString();
        Object obj = map.get("name");
        name = obj.toString();


        // A blank name, the literal text "null", or a name equal to the phone number is all shown
        // as the same generic family label.
        if (name == null || name.equals("null") || TextUtils.isEmpty(name)) {
            name = "家人";
        } else if (name.equals(phone)) {
            name = "家人";
        }
        // The list is built before the chat user info is set, so a failure in that call cannot
        // leave the page empty.
        initList();

        try {
            UdeskHelper.setUserInfo(getActivity(), phone, phone, name, CommonUtils.getImageUrl(icon));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initList() {
        dataCleanManager = new DataCleanManager();
        try {
            String cache = dataCleanManager.getTotalCacheSize(getActivity());
            cache_size = cache;
        } catch (Exception e) {
            e.printStackTrace();
            cache_size = 0 + "KB";
        }

        // Any unread count above zero shows one fixed hint string, not the count itself; zero
        // leaves the subtitle empty.
        String unReadMsgCount = (UdeskHelper.getUnReadMsgCount() > 0) ? getString(R.string.tips_udesk_un_read_msg_count) : "";

        List<BabyInfoEntity> my_entitys = new ArrayList<BabyInfoEntity>();
        BabyInfoDEtailsEntity.DataBean bean = new BabyInfoDEtailsEntity.DataBean();
        bean.setIconId(icon);
        bean.setOrganAllName(phone);
        bean.setName(name);
        // Must stay first: the adapter draws position 0 as the header and reads its details bean.
        BabyInfoEntity my_entity = new BabyInfoEntity().setBabyInfoDEtails(bean).setmClass(ModificationUserInfoActivity.class).setLimitEmploy(true);
        my_entitys.add(my_entity);
        BabyInfoEntity my_entity2 = new BabyInfoEntity().setIcon(R.mipmap.icon_my_page_2).setTitle("清除缓存").setSubTitle(cache_size).setOnClickListener(clearListener);
        my_entitys.add(my_entity2);
        BabyInfoEntity my_entity3 = new BabyInfoEntity().setIcon(R.mipmap.icon_my_page_3).setTitle(getString(R.string.my_fragment_advisory_txt)).setSubTitle(unReadMsgCount).setOnClickListener(optionListener);
        my_entitys.add(my_entity3);
        // Turning off the bottom divider only takes effect in the adapter's branch for entities
        // whose isDispayDiv is false.
        BabyInfoEntity my_entity4 = new BabyInfoEntity().setIcon(R.mipmap.icon_my_page_4).setTitle("推荐给好友").setOnClickListener(shareFriendListener).setShowBottomDiv(false);
        my_entitys.add(my_entity4);
        // Replaces all rows at once; the adapter then redraws every item.
        infoAdapter.setData(my_entitys);
    }

    private void logout() {
        String MSG_LOGOUT = getString(R.string.user_logout_dialog_title);
        new ConfirmDialog(getActivity(), new ConfirmDialog.OnDialogOnClick() {
            @Override
            public void OnDialogOKClick() {
                ((MainActivity) getActivity()).outLogin();
            }

            @Override
            public void OnDialogCancleClick() {
            }

        }).show(MSG_LOGOUT, "");
    }

    @Init
    void init() {
        my_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        infoAdapter = new MyPageAdapter(getActivity());
        my_list.setAdapter(infoAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden-to-shown switch does not trigger onResume, so the data is reloaded here as
        // well.
        if (!hidden) {
            getCurrentChildinfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before view injection; my_list being null means init has not run yet.
        if (my_list != null) {
            getCurrentChildinfo();
        }
    }
}
