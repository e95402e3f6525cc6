/*
 * Shows one album's detail screen. It fills the header from the launching intent's extras, then
 * replaces those values with each network detail reply, which arrives through the annotated result
 * methods. A two-page pager holds a program-list fragment and an intro fragment; detail replies
 * push new title, pay state and intro data into them. The pay state decides whether the price bar
 * or the subscribe and batch-push controls are shown. A push-schedule dialog reports back through
 * commit, whose requests come back to the push result methods. Parser callbacks and the progress
 * dismissal pass through a handler that holds the activity only weakly.
 */
package com.jallario.kidstuff.radio;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.entity.AlbumDetailEntity;
import com.jallario.kidstuff.entity.CustomResponseEntity;
import com.jallario.kidstuff.entity.SummaryEntity;
import com.jallario.kidstuff.entity.YouzanAuthEntity;
import com.jallario.kidstuff.http.DefaultResponseParser;
import com.jallario.kidstuff.pay.PayForYouzanActivity;
import com.jallario.kidstuff.radio.entity.WeekEntry;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.UmengShareBoard;
import com.jallario.kidstuff.view.BlurDraweeView;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.android.percent.support.PercentFrameLayout;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Implements the push-setting dialog's listener, so the schedule dialog opened from onClick
 * reports its choice back through commit.
 */
@InPLayer(R.layout.activity_album_detail_coordinator)
public class AlbumDetailActivity extends BaseActivity implements PushSettingDialogFragment.PushSettingDialogFragmentListener {

    // 富文本专辑介绍
    public static final String EXTRA_KEY_INTRO = "EXTRA_KEY_INTRO";
    public static final String EXTRA_KEY_PROGRAM_COUNT = "EXTRA_KEY_PROGRAM_COUNT";
    /**
     * Key for the album source type in the bundles given to both fragments.
     */
    public static final String KEY_FROM_WHERE = "KEY_FROM_WHERE";
    @InView
    Toolbar header_toolbar;
    @InView
    PercentFrameLayout album_info_layout;
    @InView
    ImageView iv_ispay;
    @InView
    SimpleDraweeView image_detail_radio;
    @InView
    BlurDraweeView iv_album_blur_bg;
    @InView
    TextView title_detail_album;
    @InView
    TextView count_detail_album;
    @InView
    TextView category_detail_album;
    /**
     * The annotation binds this button's clicks to onClick, which dispatches on the view id.
     */
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    ImageButton share;

    /**
     * Both layouts are visible only when no payment is pending and a device is bound; see
     * setNeedPayChange.
     */
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    PercentLinearLayout dingyue_radio;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    PercentLinearLayout piliangtuisong_radio;

    @InView
    ImageView ainxin_dingyue_image_radio;
    @InView
    TextView ainxin_dingyue_text_radio;
    @InView
    ImageView arrow_tuisong_image_radio;
    @InView
    TextView arrow_tuisong_text_radio;
    @InView
    TextView radio_classify;
    @InView
    AppBarLayout appbar_layout;
    @InView
    ViewPager view_page_album;
    @InView
    TabLayout sliding_tabs;
    @InView
    TextView tv_title;

    /**
     * Id of the existing push schedule, filled by result_program and cleared on cancel; empty
     * means there is no schedule, and commit then sends no cancel request.
     */
    private String pushWorkId = "";
    private String mAlbumId = "";
    private String mTitle = "";
    private String mStatus = "";
    private String mContent = "";
    private String mAuthor = "";
    private String mIcon = "";
    private String mTimes = "";
    private String mProgramCount = "";
    /**
     * Category label; a detail reply may replace it with the radio title or a fixed label,
     * depending on the source type.
     */
    private String mTypeName = "";
    //接收其他界面推送的属性
    private boolean mHasRss = false;
    private String mTips = "";
    /**
     * True when the album is payable and not yet bought; it shows the price bar and hides the
     * subscribe and batch-push controls.
     */
    private boolean mNeedPay = false;
    /**
     * Source type, 1 unless the intent or a reply gives another; 2 selects the request without a
     * school and adds cid, the category label and the share type.
     */
    private int mSourceType = 1;
    private String mPhoto = "";
    private String mAuthorClickTimes = "";
    /**
     * Stays null until the intent or a detail reply supplies it; it is handed to the pay screen.
     */
    private String mPayUrl = null;
    /**
     * Price string from the detail reply, in cents; it is read only when the intent gave no
     * positive price.
     */
    private String mPrice = null;
    private String mAuthorId = "";
    /**
     * Intro summaries from the detail reply; they go into the intro bundle only when non-empty.
     */
    private ArrayList<SummaryEntity> mSummarys;

    private AlbumPagerAdapter mAdapter;
    private AlbumIntroFragment mAlbumIntroFragment;
    private ProgramListFragment mProgramListFragment;

    /**
     * Parallel arrays: index 0 is the program list and index 1 is the intro, matching the tab
     * order set up in init.
     */
    private String[] mTitles;
    private Fragment[] mFragments;

    /**
     * Cached auth result from the auth request; while it is null, the pay button has to request it
     * before the pay screen can open.
     */
    private YouzanAuthEntity mYouzanEntity;
    /**
     * Message codes that AlbumDetailHandler switches on.
     */
    private static final int YOUZAN_ENTITY = 1;
    private static final int SHOW_ERROR_TOAST = 2;
    private static final int PROGRESS_DISSMISS = 3;

    /**
     * The parsers are built with this activity and reach it through activityReference, so a reply
     * can land after the activity is gone.
     */
    private YouzanAuthParser mYouzanParser = new YouzanAuthParser(this);
    private AlbumDetailParser mDetailParser = new AlbumDetailParser(this);
    private AlbumDetailHandler mHandler = new AlbumDetailHandler(this);
    /**
     * Looked up only when the price bar is shown; requestAlbumDetail disables it and a successful
     * detail reply enables it again.
     */
    Button payForPrice;
    /**
     * Set when pay is tapped before the auth result exists, so the handler opens the pay screen
     * once the result arrives and then clears the flag.
     */
    private boolean isPayClick = false;

    /**
     * Does not touch views. It posts the auth data or the error text to mHandler, which stores the
     * data or shows the toast.
     */
    private static class YouzanAuthParser extends DefaultResponseParser<CustomResponseEntity<YouzanAuthEntity, Void>, AlbumDetailActivity> {

        public YouzanAuthParser(AlbumDetailActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(App.Result result, CustomResponseEntity<YouzanAuthEntity, Void> entity) {
            // The activity may already be gone when the reply comes, so each use checks get()
            // first.
            if (activityReference.get() != null) {
                activityReference.get().mHandler.obtainMessage(YOUZAN_ENTITY, entity.data).sendToTarget();
            }
        }

        @Override
        public void onFailed(CustomResponseEntity<YouzanAuthEntity, Void> entity, String message, int code) {
            if (activityReference.get() != null) {
                activityReference.get().mHandler.obtainMessage(SHOW_ERROR_TOAST, message).sendToTarget();
            }
        }
    }

    /**
     * Unlike the auth parser, its success path writes the activity's fields and refreshes the
     * views directly.
     */
    private static class AlbumDetailParser extends DefaultResponseParser<CustomResponseEntity<AlbumDetailEntity, Void>, AlbumDetailActivity> {

        public AlbumDetailParser(AlbumDetailActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(App.Result result, CustomResponseEntity<AlbumDetailEntity, Void> response) {
            if (activityReference.get() != null) {
                // Enables the pay button again after requestAlbumDetail disabled it for the
                // request.
                if (activityReference.get().payForPrice != null) {
                    activityReference.get().payForPrice.setEnabled(true);
                }
                AlbumDetailEntity entity = response.data;
                // Pay is needed only for an unbought album whose payStatus is "1". For example,
                // hasPay false with "1" gives true, and hasPay true gives false whatever the
                // status.
                activityReference.get().mNeedPay = !entity.hasPay && "1".equals(entity.payStatus);
                activityReference.get().mTitle = entity.title;
                // Relies on the program-list fragment that init creates.
                activityReference.get().mProgramListFragment.updateAlbumTitle(entity.title);
                activityReference.get().mContent = entity.content;
                activityReference.get().mAuthor = entity.author;
                activityReference.get().mStatus = entity.status;
                activityReference.get().mIcon = entity.icon;
                activityReference.get().mTimes = String.valueOf(entity.times);
                activityReference.get().mProgramCount = String.valueOf(entity.programCount);
                // The intro bundle carries tips as a string, so the object is turned into JSON, or
                // an empty string when absent.
                activityReference.get().mTips = entity.tips != null ? JsonUtils.toJson(entity.tips) : "";
                // A source type of zero or less falls back to 1. For example, "0" or "-1" gives 1
                // and "2" gives 2.
                activityReference.get().mSourceType = Integer.valueOf(entity.sourceType) <= 0 ? 1 : Integer.valueOf(entity.sourceType);

                // Fallback order: the server's type name, else the radio title for source 1, else
                // a fixed label for source 2. Any other source type keeps the previous name.
                if (entity.typeName != null && !entity.typeName.equalsIgnoreCase("")) {
                    activityReference.get().mTypeName = entity.typeName;
                } else if (activityReference.get().mSourceType == 1) {
                    activityReference.get().mTypeName = entity.radioTitle;
                } else if (activityReference.get().mSourceType == 2) {
                    activityReference.get().mTypeName = "儿童电台";
                }
                activityReference.get().mAuthorClickTimes = entity.authorClickTimes;
                activityReference.get().mPhoto = entity.photo;
                activityReference.get().mPayUrl = entity.payUrl;
                activityReference.get().mPrice = entity.price;
                // mPrice and mNeedPay are set first so the price fallback in setNeedPayChange can
                // use them; the header and the fragment's pay flag follow.
                activityReference.get().setNeedPayChange();
                activityReference.get().setAlbumInfo();
                activityReference.get().mProgramListFragment.changeNeedPay(activityReference.get().mNeedPay);

                // Author id and summaries must be set before refreshIntroLayout, because
                // genIntroBundle reads them.
                activityReference.get().mAuthorId = entity.createMemberCode;
                activityReference.get().mSummarys = entity.summarys;
                activityReference.get().refreshIntroLayout();
            }
        }

        @Override
        public void onFailed(CustomResponseEntity<AlbumDetailEntity, Void> entity, String message, int code) {
            if (activityReference.get() != null) {
                // Whatever the server's message, a fixed network-error text is posted as a toast.
                activityReference.get().mHandler.obtainMessage(SHOW_ERROR_TOAST, "网络错误，请您检查网络连接后刷新本页面查看支付状态").sendToTarget();
            }
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive; every case skips its work
     * once the activity is gone.
     */
    private static class AlbumDetailHandler extends Handler {

        private WeakReference<AlbumDetailActivity> albumDetailActivityWeakReference;

        public AlbumDetailHandler(AlbumDetailActivity activity) {
            albumDetailActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Stores the auth data. If pay was tapped while it was pending, it opens the pay
                // screen once and clears the flag, so later auth replies do not reopen it.
                case YOUZAN_ENTITY:
                    if (albumDetailActivityWeakReference.get() != null) {
                        albumDetailActivityWeakReference.get().mYouzanEntity = (YouzanAuthEntity) msg.obj;
                        if (albumDetailActivityWeakReference.get().isPayClick) {
                            albumDetailActivityWeakReference.get().gotoYouzanBrowser();
                            albumDetailActivityWeakReference.get().isPayClick = false;
                        }
                    }
                    break;
                case SHOW_ERROR_TOAST:
                    if (albumDetailActivityWeakReference.get() != null) {
                        albumDetailActivityWeakReference.get().showErrorToast((String) msg.obj);
                    }
                    break;
                // Posted by both parser-backed result methods before parsing, so the progress
                // indicator closes on the handler's thread.
                case PROGRESS_DISSMISS:
                    if (albumDetailActivityWeakReference.get() != null) {
                        albumDetailActivityWeakReference.get().progressDismis();
                    }
                    break;
            }
        }
    }

    /**
     * Handles the replies to both detail requests, with or without a school. It dismisses progress
     * and then hands parsing to mDetailParser, whose callbacks update the screen.
     */
    @InHttp({Constant.HttpUrl.ABUM_VIEW_KEY,Constant.HttpUrl.SCHOOL_ABUM_VIEW_KEY})
    void albumStatusResult(App.Result result) {
        mHandler.sendEmptyMessage(PROGRESS_DISSMISS);
        mDetailParser.parseRsponseResult(result, new TypeToken<CustomResponseEntity<AlbumDetailEntity, Void>>(){});
    }

    /**
     * Handles the auth reply in the same way; the parsed data reaches mYouzanEntity through the
     * handler.
     */
    @InHttp(Constant.HttpUrl.YOUZAN_AUTH_KEY)
    void youzanAuthResult(App.Result result) {
        mHandler.sendEmptyMessage(PROGRESS_DISSMISS);
        mYouzanParser.parseRsponseResult(result, new TypeToken<CustomResponseEntity<YouzanAuthEntity, Void>>() {});
    }

    /**
     * Set to true or false by the subscription and schedule results.
     */
    boolean isDy = false;
    /**
     * Schedule time and comma-separated week numbers from the last push-detail reply; they are
     * passed to the dialog.
     */
    private String time = "";
    private String week = "";
    /**
     * Week entries matched from the schedule's week string; the dialog receives them as JSON only
     * when the list is non-empty.
     */
    ArrayList<WeekEntry> hasSelecteWeeks = new ArrayList<>();
    /**
     * verticalOffset runs from 0 (fully expanded) down to minus the total scroll range
     * (collapsed). This gives three states: expanded, collapsed, and in between.
     */
    AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // The scrolled distance in pixels; it is also the first row of the slice cut from the
            // blurred background.
            int abs = Math.abs(verticalOffset);

            // Fully expanded: restores the generic title, removes the toolbar background and shows
            // the info block at full opacity.
            if (verticalOffset == 0) {
                if (!tv_title.getText().toString().equals("专辑详情")) {
                    tv_title.setText("专辑详情");
                }
                if (header_toolbar.getBackground() != null) {
                    header_toolbar.setBackground(null);
                }
                if (album_info_layout.getAlpha() != 1.0f) {
                    album_info_layout.setAlpha(1.0f);
                }
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (!tv_title.getText().toString().equals(mTitle)) {
                    tv_title.setText(mTitle);
                }
            } else {
                if (!tv_title.getText().toString().equals("专辑详情")) {
                    tv_title.setText("专辑详情");
                }
                // Fades the info block with the scroll. For example, a range of 300 and an offset
                // of -150 give 1 - 150/300 = 0.5.
                float alpha = 1 - ((float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange());
                album_info_layout.setAlpha(Math.min(alpha, 1.0f));
                // Captures the blurred background once; every later in-between offset reuses it.
                ensureTarget();
                if (toolbarBackground != null) {
                    // Cuts the part of the blurred image that sits behind the toolbar at this
                    // scroll position. createBitmap needs abs plus the toolbar height to fit in
                    // the cached bitmap's height, and the toolbar width to fit in its width.
                    Bitmap clippedBitmap = Bitmap.createBitmap(toolbarBackground, 0, abs, header_toolbar.getWidth(),
                            header_toolbar.getHeight());

                    if (clippedBitmap != null) {
                        Drawable targetDrawable = new BitmapDrawable(getResources(), clippedBitmap);
                        header_toolbar.setBackground(targetDrawable);
                    }
                }
            }
        }
    };
    /**
     * Drawing cache of the blur view, built by ensureTarget and released in onDestroy.
     */
    private Bitmap toolbarBackground;

    /**
     * Fixed seven-day table, numbered 1 for Monday through 7 for Sunday, each flagged true;
     * result_program uses it to match schedule week numbers.
     */
    private ArrayList<WeekEntry> getFakeData() {
        ArrayList<WeekEntry> result = new ArrayList<>();
        result.add(new WeekEntry("周一", 1, true));
        result.add(new WeekEntry("周二", 2, true));
        result.add(new WeekEntry("周三", 3, true));
        result.add(new WeekEntry("周四", 4, true));
        result.add(new WeekEntry("周五", 5, true));
        result.add(new WeekEntry("周六", 6, true));
        result.add(new WeekEntry("周日", 7, true));
        return result;
    }

    /**
     * Linear search comparing each entry's number, as a string, with the given text. For example,
     * "3" returns the Wednesday entry, while " 3" with a space or an empty list returns null.
     */
    private WeekEntry vefify(String number, ArrayList<WeekEntry> datas) {
        if (datas.size() > 0) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                if (String.valueOf(datas.get(i).getNumber()).equalsIgnoreCase(number)) {
                    return datas.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Order matters: resolveBundle must fill the fields before the header, the pay bar and the
     * fragment arguments read them. The fragments therefore start from the intent values, and
     * later detail replies update them through their own methods.
     */
    @Init
    private void init() {
        registPlayWrapper();
        image_detail_radio.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //设置参
        resolveBundle();
        setNeedPayChange();
        setAlbumInfo();
        // Loads any existing push schedule so the subscribe control and dialog start in the right
        // state.
        getPushWorkDetail();
        mTitles = new String[]{"节目列表", "专辑介绍"};
        //添加Tab标题
        sliding_tabs.addTab(sliding_tabs.newTab().setText(mTitles[0]));
        sliding_tabs.addTab(sliding_tabs.newTab().setText(mTitles[1]));
        //添加Tab对应的Fragment
        mProgramListFragment = new ProgramListFragment();
        // The program list starts from the intent's album id, title, pay flag, source type and
        // program count.
        Bundle b1 = new Bundle();
        b1.putString("albumId", mAlbumId);
        b1.putString("albumTitle", mTitle);
        b1.putBoolean("needPay", mNeedPay);
        b1.putInt(KEY_FROM_WHERE, mSourceType);
        b1.putString("extra_key_program_count", mProgramCount);
        mProgramListFragment.setArguments(b1);

        mAlbumIntroFragment = new AlbumIntroFragment();
        mAlbumIntroFragment.setArguments(genIntroBundle());

        mFragments = new Fragment[]{mProgramListFragment, mAlbumIntroFragment};
        mAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        view_page_album.setAdapter(mAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, which come from the
        // same mTitles.
        sliding_tabs.setupWithViewPager(view_page_album);
        // Drives the collapsing-header effect; onDestroy removes it.
        appbar_layout.addOnOffsetChangedListener(offsetChangedListener);
    }

    /**
     * Expects the intent to carry extras. sourceType arrives as a string: a missing key keeps 1,
     * and a non-number logs and falls back to 1.
     */
    private void resolveBundle() {
        Bundle bundle = getIntent().getExtras();
        mAlbumId = bundle.getString("id", "");
        mTitle = bundle.getString("title", "");
        mContent = bundle.getString("content", "");
        mStatus = bundle.getString("status", "");
        mIcon = bundle.getString("icon", "");
        mTimes = bundle.getString("times", "");
        mProgramCount = bundle.getString("programCount", "");
        mTypeName = bundle.getString("typeName", "");
        mHasRss = bundle.getBoolean("hasRss", false);
        mTips = bundle.getString("tips", "");
        mNeedPay = bundle.getBoolean("need_pay", false);
        // No default here, so a missing pay url leaves mPayUrl null.
        mPayUrl = bundle.getString("pay_url");
        if(bundle.containsKey("sourceType")){
            try{
                mSourceType= Integer.parseInt(bundle.getString("sourceType"));
            }catch (NumberFormatException e){
                e.printStackTrace();
                mSourceType=1;
            }
        }
        mAuthorClickTimes = bundle.getString("authorClickTimes", "");
        mPhoto = bundle.getString("photo", "");
        // Picks the header label for the category row: one text for source 2, another for every
        // other type.
        if (mSourceType == 2) {
            radio_classify.setText("分类:");
        } else {
            radio_classify.setText("电台:");
        }
    }

    /**
     * Serves the two fixed fragment instances. The count follows the fragment array, while titles
     * come from the activity's mTitles.
     */
    public class AlbumPagerAdapter extends FragmentPagerAdapter {

        String[] titles;

        Fragment[] fragments;

        public AlbumPagerAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    /**
     * Builds a rounded rectangle with a linear gradient from startColor at the top-left to
     * endColor at the bottom-right, with a corner radius of 8 pixels.
     */
    private Drawable changedImageViewShape(int startColor, int endColor) {
        //创建GradientDrawable对象
        GradientDrawable mGradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        //设置这个渐变形状为一个矩形
        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        //设置渐变的类型，Linear 线性平滑渐变，Radial径向渐变，Sweep梯度渐变
        mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        //设置圆角大小
        mGradientDrawable.setCornerRadius(8);
        return mGradientDrawable;
    }

    /**
     * Runs at init and after every detail reply, so the view visibility always follows the latest
     * mNeedPay and the device-binding state.
     */
    private void setNeedPayChange() {
        View payLayout = findViewById(R.id.priceLayout);
        if (!mNeedPay && CacheData.getUserBindStat()) {
            dingyue_radio.setVisibility(View.VISIBLE);
            piliangtuisong_radio.setVisibility(View.VISIBLE);
        } else {
            dingyue_radio.setVisibility(View.GONE);
            piliangtuisong_radio.setVisibility(View.GONE);
        }
        if (mNeedPay) {
            iv_ispay.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
            TextView priceView = (TextView) findViewById(R.id.priceRadio);
            payForPrice = (Button) findViewById(R.id.payButton);

            // Price comes from the intent, else from the detail response (in cents). A price of
            // zero or less leaves the layout's text unchanged.
            float price = getIntent().getExtras().getFloat("pay_price", 0);
            // For example, an intent price of 0 with mPrice "990" shows 9.9.
            if (price <= 0 && !CommonUtils.isEmpty(mPrice)) price = convertPercentToYuan(Float.parseFloat(mPrice));
            if (price > 0) {
                priceView.setText(String.valueOf(price));
            }
            // Routes the tap to the shared onClick, whose payButton case opens the pay screen or
            // requests auth.
            payForPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailActivity.this.onClick(v);
                }
            });
            // Prefetches auth without a loading indicator, so a later tap can open the pay screen
            // at once.
            if (mYouzanEntity == null) {
                http(this, false).youzan_auth(new HashMap<String, Object>());
            }
        } else {
            payLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Arguments for the intro fragment. Summaries are added only when there are some, so an absent
     * key means none.
     */
    private Bundle genIntroBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("content", mContent);
        bundle.putString("name", mAuthor);
        bundle.putString("tips", mTips);
        bundle.putString("photo", mPhoto);
        bundle.putString("authorClickTimes", mAuthorClickTimes);
        bundle.putInt(KEY_FROM_WHERE, mSourceType);
        bundle.putString("extra_key_author_id", mAuthorId);
        bundle.putInt(KEY_FROM_WHERE, mSourceType);
        if (mSummarys != null && !mSummarys.isEmpty()) {
            bundle.putParcelableArrayList(EXTRA_KEY_INTRO, mSummarys);
        }
        return bundle;
    }

    private void refreshIntroLayout() {
        // The reply may come before the intro page has made its views; it reads its arguments then.
        mAlbumIntroFragment.getArguments().putAll(genIntroBundle());
        // When the fragment already has views, a fresh bundle is applied to them directly.
        if (mAlbumIntroFragment.getView() != null) {
            mAlbumIntroFragment.initView(genIntroBundle());
        }
    }

    /**
     * Single click handler for share, subscribe, batch push and pay; views without a case do
     * nothing.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.share:
                ShareWeb();
                break;
            // Subscribing needs a bound device and no pending payment. The dialog gets the current
            // subscription flag, the schedule time, week and id, and the chosen weeks.
            case R.id.dingyue_radio:
                if (CacheData.getUserBindStat()) {
                    if (!mNeedPay) {
                        PushSettingDialogFragment dialog = new PushSettingDialogFragment();
                        dialog.setListener(this);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("hasRss", mHasRss);
                        bundle.putString("time", time);
                        bundle.putString("week", week);
                        bundle.putString("id", pushWorkId);
                        if (hasSelecteWeeks.size() > 0) {
                            bundle.putString("hasSelected", new Gson().toJson(hasSelecteWeeks));
                        }
                        dialog.setArguments(bundle);
                        dialog.show(getSupportFragmentManager(), PushSettingDialogFragment.class.getSimpleName());
                    } else {
                        showErrorToast("您还没有购买专辑");
                    }
                } else {
                    showErrorToast("您还没有绑定硬件设备");
                }
                break;
            // Collects only the programs whose "push" value is "0". For example, values
            // "0","1","0" send two programs, and no matches gives a toast with no new screen.
            case R.id.piliangtuisong_radio:
                if (CacheData.getUserBindStat()) {
                    intent = new Intent(this, RadioSendActivity.class);
                    ArrayList<HashMap<String, Object>> programList = new ArrayList<>();
                    ArrayList<HashMap<String, Object>> originProgramList = mProgramListFragment.getProgramList();
                    for (int i = 0, size = originProgramList.size(); i < size; i++) {
                        boolean isPushed = originProgramList.get(i).get("push").toString().equalsIgnoreCase("0");
                        if (isPushed) {
                            programList.add(originProgramList.get(i));
                        }
                    }
                    if (programList.size() == 0) {
                        showErrorToast("没有可以推送的节目");
                        break;
                    }
                    // The chosen programs go to the send screen as one JSON array string.
                    intent.putExtra("programList", new JSONArray(programList).toString());
                    startActivity(intent);
                } else {
                    showErrorToast("您还没有绑定硬件设备");
                }
                break;
            // With cached auth, the pay screen opens at once. Otherwise auth is requested with a
            // loading indicator, and isPayClick makes the handler open the pay screen when the
            // result comes.
            case R.id.payButton:
                if (mYouzanEntity != null) {
                    gotoYouzanBrowser();
                } else {
                    http(this, true).youzan_auth(new HashMap<String, Object>());
                    isPayClick = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands the pay screen the cached auth data and the pay url; either may be null if no reply
     * has supplied it.
     */
    private void gotoYouzanBrowser() {
        Intent intent = new Intent(AlbumDetailActivity.this, PayForYouzanActivity.class);
        intent.putExtra("youzan-auth-model", mYouzanEntity);
        intent.putExtra("youzan-url", mPayUrl);
        startActivity(intent);
    }

    /**
     * Builds a share link from the service base, the album id and a type of 2 for source 2 or 1
     * otherwise; it uses the title, the content and the icon as thumbnail.
     */
    private void ShareWeb() {
        UMImage image = new UMImage(this, CommonUtils.getImageUrl(mIcon));
        int albumType = 1;
        if (mSourceType == 2) {
            albumType = 2;
        }
        UMWeb web = new UMWeb(Constant.HttpUrl.service + "wisdomschool/static/frontstatic/albumShare/index.html?albumId=" + mAlbumId + "&type=" + albumType);
        web.setDescription(mContent);
        web.setTitle(mTitle);
        web.setThumb(image);
        UmengShareBoard shareBoard = new UmengShareBoard(this);
        shareBoard.setData(1, web);
    }


    @Override
    public String getMyTitle() {
        return "专辑详情";
    }

    /**
     * A schedule exists when v is true: the control is dimmed to half opacity and its label shows
     * the opened state. Otherwise both are restored.
     */
    public void settCollectionInfo(boolean v) {
        if (v) {
            dingyue_radio.setAlpha(0.5f);
            isDy = true;
            ainxin_dingyue_text_radio.setText("已开通    ");
        } else {
            dingyue_radio.setAlpha(1.0f);
            ainxin_dingyue_text_radio.setText("自动推送");
            isDy = false;
        }
    }

    /**
     * Reads the current fields. A times value of "null" or empty shows "0次", and "12" shows "12次".
     */
    public void setAlbumInfo() {
        image_detail_radio.setImageURI(Uri.parse(CommonUtils.getImageUrl(mIcon)));
        iv_album_blur_bg.displayBlur(mIcon, 8, 10);
        title_detail_album.setText(mTitle);
        category_detail_album.setText(mTypeName);
        count_detail_album.setText((mTimes.equalsIgnoreCase("null") || CommonUtils.isEmpty(mTimes)) ? "0次" : mTimes + "次");
    }

    /**
     * On code "0" the subscribe icon and text switch to the subscribed look and isDy becomes true;
     * "404" shows a failure toast; other codes change nothing.
     */
    @InHttp(21)
    public void resultOfDingyue(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            String code = map.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                ainxin_dingyue_image_radio.setBackgroundResource(R.drawable.ic_broadcast_collected);
                ainxin_dingyue_text_radio.setTextColor(ContextCompat.getColor(this, R.color.font_color_radio_favourite_on));
                isDy = true;
                showToast("设置成功");
            } else if (code.equalsIgnoreCase("404")) {
                showErrorToast("设置失败");
            }
        }
    }

    @Override
    protected boolean showMusicFloat() {
        return true;
    }

    /**
     * Mirror of resultOfDingyue: on code "0" it restores the unsubscribed icon and white text and
     * clears isDy.
     */
    @InHttp(22)
    public void resultOfCancleDingyue(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            String code = map.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                ainxin_dingyue_image_radio.setBackgroundResource(R.drawable.ic_broadcast_collec);
                ainxin_dingyue_text_radio.setTextColor(ContextCompat.getColor(this, R.color.white));
                isDy = false;
                showToast("设置成功");
            } else if (code.equalsIgnoreCase("404")) {
                showErrorToast("设置失败");
            }
        }
    }

    /**
     * Sends the album id only when known, and the cid always; no loading indicator is shown.
     */
    private void getPushWorkDetail() {
        HashMap<String, String> params = new HashMap<>();
        if (!CommonUtils.isEmpty(mAlbumId)) {
            params.put("abumId", mAlbumId);
        }
        params.put("cid", CommonUtils.convertCid());
        http(this, false).push_radio_detail(params);
    }

    /**
     * On code "0" with non-null, non-empty data, it stores the schedule and marks the album
     * subscribed. It rebuilds the chosen weeks from the comma list, so "1,3,5" gives Monday,
     * Wednesday and Friday, and unknown numbers are dropped.
     */
    @InHttp(Constant.HttpUrl.PUSH_RADIO_DETAIL_KEY)
    public void result_program(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            String code = map.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                if (map.containsKey("data")) {
                    if (!map.get("data").toString().equalsIgnoreCase("null")) {
                        HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
                        if (data.size() > 0) {
                            time = data.get("time").toString();
                            week = data.get("week").toString();
                            pushWorkId = data.get("id").toString();
                            mHasRss = true;
                            settCollectionInfo(mHasRss);
                            ArrayList<WeekEntry> allWeeks = getFakeData();
                            hasSelecteWeeks.clear();
                            if (!TextUtils.isEmpty(week)) {
                                String[] weekSpilts = week.split(",");
                                if (weekSpilts.length > 0) {
                                    for (String number : weekSpilts) {
                                        WeekEntry entry = vefify(number, allWeeks);
                                        if (entry != null) {
                                            hasSelecteWeeks.add(entry);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Runs only when the reply has no data key; a "null" or empty data value
                    // leaves mHasRss as it was.
                    mHasRss = false;
                }
            }
        }
    }

    /**
     * A non-numeric count counts as 0 before the increment. For example, "41" becomes "42" and
     * "null" becomes "1".
     */
    public void setTimesIncres() {
        int tmsInt = 0;
        try {
            tmsInt = Integer.parseInt(mTimes);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        tmsInt += 1;
        mTimes = String.valueOf(tmsInt);
        count_detail_album.setText(mTimes + "次");
    }

    /**
     * Shows the given value as is; an empty or "null" value is not turned into 0 here.
     */
    public void setTimes(String times) {
        mTimes = times;
        count_detail_album.setText(mTimes + "次");
    }

    /**
     * Built only once from the blur view's drawing cache; the scroll listener cuts its slices from
     * it.
     */
    private void ensureTarget() {
        if (toolbarBackground == null) {
            iv_album_blur_bg.setDrawingCacheEnabled(true);
            iv_album_blur_bg.buildDrawingCache();
            toolbarBackground = iv_album_blur_bg.getDrawingCache();
        }
    }

    /**
     * Releases the cached bitmap and removes the scroll listener before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        toolbarBackground = null;
        appbar_layout.removeOnOffsetChangedListener(offsetChangedListener);
        super.onDestroy();
    }

    /**
     * Reaches the TabLayout's private strip field by reflection and gives each tab an equal-weight
     * width with side margins. Dip values become pixels with the system display metrics; for
     * example, 10 dip at density 2 gives 20 px.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, Toolbar.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * The set-time replies for both source types share resolvePushWorkResult.
     */
    @InHttp(Constant.HttpUrl.PUSH_TASK_SETTIME_KEY)
    public void push_task_setTime(App.Result result) {
        resolvePushWorkResult(result);
    }

    @InHttp(Constant.HttpUrl.TP_PUSH_TASK_SETTIME_KEY)
    public void tp_push_task_setTime(App.Result result) {
        resolvePushWorkResult(result);
    }

    /**
     * On code "0" the program list reloads, so push states are fresh; "404" shows a failure toast.
     */
    @InHttp(Constant.HttpUrl.DOWNLOAD_DEVICE_KEY)
    public void resultOfDownLoad(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            String code = map.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                mProgramListFragment.requestData();
            } else if (code.equalsIgnoreCase("404")) {
                showErrorToast("推送失败");
            }
        }
    }

    /**
     * On code "0" it marks the album subscribed and fetches the schedule again to get its id, time
     * and week. Any other code shows the server's message.
     */
    private void resolvePushWorkResult(App.Result result) {
        progressDismis();
        HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
        String msg = map.get("msg").toString();
        String code = map.get("code").toString();
        if (code.equalsIgnoreCase("0")) {
            settCollectionInfo(true);
            getPushWorkDetail();
        } else {
            showToast(msg);
        }
    }

    /**
     * Always shows the server's message. Only on code "0" does it clear the whole schedule state,
     * so the next commit starts with no schedule.
     */
    @InHttp(Constant.HttpUrl.PUSH_TASK_CANCLE_KEY)
    public void result_push_task_canle(App.Result result) {
        progressDismis();
        HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
        String msg = map.get("msg").toString();
        String code = map.get("code").toString();
        showToast(msg);
        if (code.equalsIgnoreCase("0")) {
            settCollectionInfo(false);
            time = "";
            week = "";
            pushWorkId = "";
            hasSelecteWeeks.clear();
            mHasRss = false;
        }
    }

    /**
     * Dialog callback. Saving sends the chosen time and week with the current schedule id, which
     * is empty when there is none; source 1 uses the radio endpoint and other types the other one.
     * Turning off cancels only when a schedule exists.
     */
    @Override
    public void commit(boolean isPushSetted, String time, String week) {
        if (isPushSetted) {
            if (TextUtils.isEmpty(pushWorkId)) {
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("time", time);
            params.put("week", week);
            params.put("abumId", mAlbumId);
            params.put("status", "1");
            params.put("id", pushWorkId);
            params.put("pushCount", "1");
            params.put("cid", CommonUtils.convertCid());
            if (mSourceType == 1) {
                http(this, true).push_task_setTime(params);
            } else {
                http(this, true).tp_push_task_setTime(params);
            }
        } else {
            if (!TextUtils.isEmpty(pushWorkId)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("abumId", mAlbumId);
                params.put("cid", CommonUtils.convertCid());
                http(this, true).push_task_cancle(params);
            }
        }
    }

    /**
     * Asks for the album detail on every resume, so the pay state is worked out again. The program
     * list reloads only while it is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestAlbumDetail(false, mAlbumId);
        if (mProgramListFragment != null && mProgramListFragment.isVisible()) {
            mProgramListFragment.requestData();
        }
    }

    /**
     * Disables the pay button until a detail reply arrives. Source 2 calls abum_view with the cid;
     * every other type calls school_abum_view with only the id.
     */
    public void requestAlbumDetail(boolean setLoading, String albumId) {
        if (payForPrice != null) {
            payForPrice.setEnabled(false);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", albumId);
        if (mSourceType != 2) {
            http(this, setLoading).school_abum_view(params);
        } else {
            params.put("cid", CommonUtils.convertCid());
            http(this, setLoading).abum_view(params);
        }
    }

    /**
     * Treats the input as cents and clamps negatives to zero. For example, 990 gives 9.9 and -5
     * gives 0.
     */
    public static float convertPercentToYuan(float percentPrice) {
        percentPrice = percentPrice >= 0 ? percentPrice : 0;
        return percentPrice / 100;
    }
}
