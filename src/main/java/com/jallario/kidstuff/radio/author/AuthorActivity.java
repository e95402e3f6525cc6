/*
 * Shows a radio host's profile: a two-page header pager (summary and intro) above a scrolling list
 * of the host's albums. afterViews, marked @Init, wires the recycler and pager, reads the intent
 * extras, then sends the author_info and author_album_list requests. Their responses arrive in the
 * @InHttp methods result_author and result_activity. result_author stores profile strings that
 * resolveResult writes into the header views. result_activity replaces or appends albums and
 * advances pageNo. An AppBarLayout offset listener switches the title and indicator and,
 * mid-collapse, paints the toolbar with the matching slice of the blurred header image.
 */
package com.jallario.kidstuff.radio.author;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.util.UmengShareBoard;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.view.BlurDraweeView;
import com.jallario.kidstuff.view.MyItemDecoration;
import com.jallario.kidstuff.widget.adapter.Items;
import com.jallario.kidstuff.widget.adapter.SimpleAdapter;
import com.jallario.kidstuff.widget.emptyview.SimpleEmptyFactory;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jallario.kidstuff.widget.indicator.IndicatorView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InLayer(R.layout.activity_author)
public class AuthorActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    /**
     * The author id is sent with both requests. The icon id is optional and, when present, lets
     * the header picture show before the info response arrives.
     */
    public static final String EXTRA_KEY_AUTHOR_USER_ID = "extra_key_author_id";
    public static final String EXTRA_KEY_AUTHOR_ICON_ID = "EXTRA_KEY_AUTHOR_icon_id";

    private ImageButton ib_share;
    private String mAuthorId;
    private String mAuthorIconId;
    private SimpleDraweeView iv_author_icon;
    private TextView tv_author_name;
    private TextView tv_author_clicktimes;
    private TextView tv_author_intro;
    private TextView tv_author_pushtimes;
    private TextView tv_count_program;
    private String authorName;
    private String authorIcon;
    /**
     * The profile strings below come from result_author. A JSON null read through getString
     * arrives as the text "null", which resolveResult maps to "0" or to an empty string.
     */
    private String abumNum;
    private String playNum;
    private String programNum;
    private String programPushNum;
    private String summary;
    private View authorSimpleView;
    private View authorIntroView;
    @InView
    TextView tv_title;
    /**
     * Drawing-cache bitmap of the blurred header, captured by ensureTarget on the first partial
     * collapse and reused while it is non-null.
     */
    private Bitmap toolbarBackground;


    @InView
    IndicatorView indicator;

    private int currIndex = 0;

    /**
     * ViewPager
     */
    @InView(R.id.vp_author)
    private ViewPager authorViewPager;
    private List<View> authorViews;

    private SimpleAdapter simpleAdapter;
    private XRecyclerView xRecyclerView;

    private Items items = new Items();
    @InView
    AppBarLayout appbar_layout;
    @InView
    Toolbar header_toolbar;
    @InView
    BlurDraweeView iv_author_blur_bg;
    /**
     * An offset of 0 means fully expanded: the title hides, the indicator shows and the toolbar
     * background is cleared so the header shows through.
     */
    AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            int offset = Math.abs(verticalOffset);

            if (verticalOffset == 0) {
                if (tv_title.getVisibility() != View.GONE) {
                    tv_title.setVisibility(View.GONE);
                }

                if (indicator.getVisibility() != View.VISIBLE) {
                    indicator.setVisibility(View.VISIBLE);
                }
                if (header_toolbar.getBackground() != null) {
                    header_toolbar.setBackground(null);
                }
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                // Fully collapsed, meaning the offset magnitude reaches the total scroll range.
                // The toolbar keeps the last slice set during the collapse.
                if (tv_title.getVisibility() != View.VISIBLE) {
                    tv_title.setVisibility(View.VISIBLE);
                }
                if (indicator.getVisibility() != View.GONE) {
                    indicator.setVisibility(View.GONE);
                }
            } else {

                float alpha = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();

                ensureTarget();

                // use the matching slice of the blurred header as toolbar background
                if (toolbarBackground != null) {
                    // Cuts a toolbar-sized strip starting at the current scroll depth. For
                    // example, an offset of -120 copies rows 120 through 120 plus the toolbar
                    // height, so the toolbar looks like the part of the header behind it.
                    Bitmap finalBitmap = Bitmap.createBitmap(toolbarBackground, 0, Math.abs(verticalOffset), header_toolbar.getWidth(), header_toolbar.getHeight());
                    if (finalBitmap != null) {
                        Drawable mBitmapDrawable = new BitmapDrawable(getResources(), finalBitmap);
                        header_toolbar.setBackground(mBitmapDrawable);
                    }
                }
            }
        }
    };

    /**
     * Paging starts at 1, and pageNo advances only after a non-empty page. With pageSize 1000,
     * most hosts fit in one request.
     */
    private int pageNo = 1;
    private int pageSize = 1000;

    private void calculatePageOffset() {
        pageNo++;
    }

    private void ensureTarget() {

        // Capturing only once avoids rebuilding the cache on every scroll event.
        if (toolbarBackground == null) {
            iv_author_blur_bg.setDrawingCacheEnabled(true);
            iv_author_blur_bg.buildDrawingCache();
            toolbarBackground = iv_author_blur_bg.getDrawingCache();
        }
    }

    /**
     * The response is handled by result_author.
     */
    private void fetchAlbumInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mAuthorId);

        http(this, false).author_info(params);
    }

    AuthorPageChangeListener authorPageChangeListener = new AuthorPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            indicator.setCurrentIndex(position);
        }
    };

    /**
     * The response is handled by result_activity, which reads pageNo back from the request params.
     */
    private void fetchProgramListData() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("cid", mAuthorId);
        params.put("pageNo", pageNo);
        http(this, false).author_album_list(params);
    }

    /**
     * Runs after setupViewPager because showAuthorPicture draws into iv_author_icon, which is
     * found inside the inflated pager page.
     */
    private void resolveBundle() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mAuthorId = bundle.getString(EXTRA_KEY_AUTHOR_USER_ID);
            if (bundle.containsKey(EXTRA_KEY_AUTHOR_ICON_ID)) {
                mAuthorIconId = bundle.getString(EXTRA_KEY_AUTHOR_ICON_ID);
            }
        }
        showAuthorPicture();
    }

    private void resolveResult() {
        if (!TextUtils.isEmpty(authorName)) {

            tv_author_name.setText(authorName);
            tv_title.setText(authorName);

        }

        // With no icon id from the intent, the server icon is adopted. showAuthorPicture always
        // draws mAuthorIconId, so an icon id from the intent takes precedence over the server's.
        if (TextUtils.isEmpty(mAuthorIconId)) {

            mAuthorIconId = authorIcon;
            showAuthorPicture();
        }

        if (!TextUtils.isEmpty(authorIcon)) {
            showAuthorPicture();
        }

        if (!TextUtils.isEmpty(playNum)) {
            // For example, a playNum of "null" displays as 总播放：0.
            String playText = playNum.equals("null") ? "0" : playNum;
            tv_author_clicktimes.setText("总播放：" + playText);
        }

        if (!TextUtils.isEmpty(programPushNum)) {
            String pushText = programPushNum.equals("null") ? "0" : programPushNum;
            tv_author_pushtimes.setText("总推送：" + pushText);
        }

        if (!TextUtils.isEmpty(abumNum)) {
            setProgramCount(abumNum.equals("null") ? "0" : abumNum);
        }

        if (!TextUtils.isEmpty(summary)) {
            String summaryText = summary.equals("null") ? "" : summary;
            tv_author_intro.setText("简介：" + summaryText);
        }
    }

    /**
     * For example, "3" displays as 专辑(3).
     */
    private void setProgramCount(String countString) {
        tv_count_program.setText(String.format("专辑(%s)", countString));
    }

    private void setupViewPager() {


        // The two header pages are inflated here, and their child views are looked up inside them
        // rather than in the activity layout.
        authorViewPager = (ViewPager) findViewById(R.id.vp_author);
        authorViews = new ArrayList<>();
        LayoutInflater mLi = getLayoutInflater();
        authorSimpleView = mLi.inflate(R.layout.author_simple_view, null);
        authorIntroView = mLi.inflate(R.layout.author_intro_view, null);

        iv_author_icon = (SimpleDraweeView) authorSimpleView.findViewById(R.id.iv_author_icon);
        tv_author_name = (TextView) authorSimpleView.findViewById(R.id.tv_author_name);
        tv_author_clicktimes = (TextView) authorSimpleView.findViewById(R.id.tv_author_clicktimes);
        tv_author_pushtimes = (TextView) authorSimpleView.findViewById(R.id.tv_author_pushtimes);
        tv_author_intro = (TextView) authorIntroView.findViewById(R.id.tv_author_intro);
        authorViews.add(authorSimpleView);
        authorViews.add(authorIntroView);

        authorViewPager.setAdapter(new AuthorViewPagerAdapter(authorViews));
        authorViewPager.setCurrentItem(currIndex);
        authorViewPager.addOnPageChangeListener(authorPageChangeListener);
        // The indicator has one dot per page, 2 here, and starts on the first page.
        indicator.setCount(authorViews.size());
        indicator.setAuto(false);
        indicator.setCurrentIndex(0);

    }

    private void showAuthorPicture() {

        // Does nothing while no icon id is known. result_author retries once it supplies one.
        if (!TextUtils.isEmpty(mAuthorIconId)) {
            iv_author_icon.setImageURI(Uri.parse(CommonUtils.getImageUrl(mAuthorIconId)));

            iv_author_blur_bg.displayBlur(mAuthorIconId, 8, 6);

        }
    }

    /**
     * The order matters: tv_count_program must exist before setProgramCount, the pager before
     * resolveBundle, and all views before the requests whose callbacks write into them.
     */
    @Init
    public void afterViews() {
        ib_share = (ImageButton) findViewById(R.id.share);
        xRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setEmptyViewNeeded(true);
        xRecyclerView.changeEmptyView(SimpleEmptyFactory.createEmptyPageWithState(2, this, xRecyclerView, true));
        xRecyclerView.setHasFixedSize(true);
        xRecyclerView.setRefreshProgressStyle(3);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.addItemDecoration(new MyItemDecoration(Utils.dip2px(1)));
        simpleAdapter = new SimpleAdapter(this, items);
        simpleAdapter.register(AuthorAlbumEntry.class, new AlbumItemViewProvider());
        xRecyclerView.setAdapter(simpleAdapter);
        xRecyclerView.setLoadingListener(this);
        // Load-more stays enabled while pull-to-refresh is off.
        xRecyclerView.setPullRefreshEnabled(false);
        tv_count_program = (TextView) findViewById(R.id.tv_count_program);
        // Shows 专辑(0) until the author info arrives.
        setProgramCount("0");
        setupViewPager();
        resolveBundle();

        // The share payload uses the host id in the link, the current icon as the thumbnail and
        // the name as the title. An empty summary is replaced by fixed description text.
        ib_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengShareBoard umengShareBoard = new UmengShareBoard(AuthorActivity.this);
                UMImage umimage = new UMImage(AuthorActivity.this, CommonUtils.getImageUrl(mAuthorIconId));

                String link = Constant.HttpUrl.service + "wisdomschool/static/frontstatic/radioHostShare/index.html?id=" + mAuthorId;
                UMWeb web = new UMWeb(link);
                Log.e("Rx", "主播分享------------>" + link);
                web.setThumb(umimage);  //缩略图
                web.setTitle(authorName);//标题
                if (TextUtils.isEmpty(summary)) {
                    web.setDescription("数字红卡");//描述
                } else {
                    web.setDescription(summary);
                }
                umengShareBoard.setData(1, web);
            }
        });

        fetchAlbumInfo();
        fetchProgramListData();
        appbar_layout.addOnOffsetChangedListener(offsetChangedListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        authorViewPager.removeOnPageChangeListener(authorPageChangeListener);
    }

    /**
     * pageNo has already been advanced by the previous non-empty response, so this requests the
     * next page.
     */
    @Override
    public void onLoadMore() {

        fetchProgramListData();
    }

    /**
     * Resetting to 1 makes the next response replace the list through addNewData.
     */
    @Override
    public void onRefresh() {

        pageNo = 1;
        fetchProgramListData();

    }

    @InHttp(Constant.HttpUrl.AUTHOR_ALBUM_LIST_KEY)
    void result_activity(App.Result result) {
        progressDismis();

        // Which spinner to stop is chosen from the pageNo sent with the request, not the field, so
        // it matches the call that just finished.
        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
            xRecyclerView.refreshComplete();
        } else {
            xRecyclerView.loadMoreComplete();
        }

        if (checkResult(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result.object);
                String msg = jsonObject.optString("msg");
                String code = jsonObject.optString("code");
                if (code.equalsIgnoreCase("0")) {
                    List<AuthorAlbumEntry> data = JsonUtils.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<AuthorAlbumEntry>>() {
                    });
                    if (data != null && !data.isEmpty()) {
                        // Page 1 replaces the list, and later pages append. Only a non-empty page
                        // advances pageNo.
                        if (pageNo == 1) {
                            simpleAdapter.addNewData(new Items(data));
                        } else {
                            simpleAdapter.addMoreData(new Items(data));
                        }
                        calculatePageOffset();
                    }
                    // A short page ends paging. For example, 37 albums against a pageSize of 1000
                    // turn load-more off after the first response.
                    if (data.size() < pageSize) {
                        xRecyclerView.setNoMore(true);
                    }
                } else {
                    showToast(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @InHttp(Constant.HttpUrl.AUTHOR_INFO_KEY)
    void result_author(App.Result result) {

        // Profile fields are parsed only when the shared response check reports the success code.
        if (checkResponseForXRecyclerViewEmptyError(xRecyclerView, result) == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS)) {
            try {
                JSONObject jsonObject = new JSONObject(result.object);
                String msg = jsonObject.optString("msg");
                String code = jsonObject.optString("code");
                if (code.equalsIgnoreCase("0")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject != null) {
                        // A JSON null nickname becomes an empty string, so resolveResult leaves
                        // the name views unchanged.
                        authorName = dataObject.get("nickname") == JSONObject.NULL ? "" : dataObject.getString("nickname");
                        authorIcon = dataObject.getString("icon");
                        abumNum = dataObject.getString("abumShelveNum");
                        playNum = dataObject.getString("playNum");
                        programNum = dataObject.getString("programNum");
                        programPushNum = dataObject.getString("programPushNum");
                        summary = dataObject.getString("summary");
                        resolveResult();
                    } else {
                        showToast(msg);
                    }
                } else {
                    showToast(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
