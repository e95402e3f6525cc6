/*
 * Shows a teacher's album detail screen: a collapsing header filled from the launching intent's
 * extras, and a two-page pager holding a paged program list and the album description. onCreate
 * runs setup, which reads the extras, binds the views, builds the header, pager and tabs, and then
 * requests page 1. The annotated result callback fills mDataSource and the adapter. Scrolling the
 * app bar swaps the title, fades the album block and paints the toolbar with a slice of the
 * blurred cover. Tapping a row builds a play list from mDataSource (once per load) and opens
 * PlayingActivity. The push button asks for confirmation, sends a push request, and reloads page 1
 * when the push succeeds. mPageNo is shared by the loading listener, the push callback and the
 * list callback.
 */
package com.jallario.kidstuff.teacherradio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.factory.GsonDataFactory;
import com.jallario.kidstuff.message.divider.XDividerItemDecoration;
import com.jallario.kidstuff.presenter.player.MusicPlayerManager;
import com.jallario.kidstuff.presenter.player.PlayerModel;
import com.jallario.kidstuff.radio.PlayingActivity;
import com.jallario.kidstuff.support.fresco.ThumbnailPostProcessor;
import com.jallario.kidstuff.teacherbase.BaseTeacherActivity;
import com.jallario.kidstuff.teacherradio.data.TeacherProgramEntity;
import com.jallario.kidstuff.teacherradio.dialog.ConfirmDialog;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.util.UmengShareBoard;
import com.jallario.kidstuff.view.BlurDraweeView;
import com.jallario.kidstuff.widget.adapter.ItemViewProvider;
import com.jallario.kidstuff.widget.adapter.Items;
import com.jallario.kidstuff.widget.adapter.SimpleAdapter;
import com.jallario.kidstuff.widget.adapter.SimpleViewHolder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.android.percent.support.PercentFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * http(this), the response check and the toast helpers are called unqualified and declared nowhere
 * in this class, so they come from BaseTeacherActivity.
 */
public class TeacherRadioDetailActivity extends BaseTeacherActivity{
    /**
     * Keys of the launching intent's extras. All five are read with getString, so callers must put
     * them as Strings, the play count included.
     */
    public static final String PARAM_KEY_DESCRIPTION_CONTENT = "content";
    public static final String PARAM_KEY_ALBUM_COVER_IMAGE = "cover_image";
    public static final String PARAM_KEY_PLAY_COUNT = "play_count";
    public static final String PARAM_KEY_ID = "id";
    public static final String PARAM_KEY_TITLE = "title";


    /**
     * Album id taken from the extras; it is sent as "abumId" in every list request and placed in
     * the share link.
     */
    private String mAlbumId;

    private Toolbar mToolbar;

    private AppBarLayout mAppBarLayout;

    private BlurDraweeView mAlbumBackground;

    private PercentFrameLayout mAlbumLayout;

    private TextView mTitle;

    private ImageButton mBack;

    private ImageButton mShare;

    private SimpleDraweeView mAlbumCover;

    private TextView mRadioStation;

    private TextView mTotalPlayCount;

    private TabLayout mTab;

    private ViewPager mViewPager;

    private TextView mAlbumTitle;

    private SimpleAdapter mProgramAdapter;

    /**
     * Drawing-cache bitmap of the blurred header background. ensureTarget captures it lazily on
     * the first partial collapse, and onDestroy drops it.
     */
    private Bitmap mToolbarBackground;

    /**
     * 1-based page of the program list. onLoadMore raises it before requesting, refresh and a
     * successful push reset it to 1, and a failed request for a page above 1 lowers it again.
     */
    private int mPageNo = 1;

    /**
     * Backing list shared by the adapter's initial Items, the play-list builder and the row click
     * handlers. Indices from indexOf into this list are used as play positions.
     */
    private ArrayList<TeacherProgramEntity> mDataSource = new ArrayList<>();

    private Bundle mBundle;

    private String mTitleContent;

    private XRecyclerView mProgramList;

    @Override
    protected boolean showMusicFloat() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registPlayWrapper();
        setContentView(R.layout.activity_list_radio);
        setup();
    }

    @Override
    protected void onDestroy() {
        // Drops the bitmap reference and detaches the listener so the app bar stops calling back
        // into a destroyed activity.
        mToolbarBackground = null;
        mAppBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        super.onDestroy();
    }

    private void setup() {
        // Order matters: the extras must be in mBundle before initTitle reads them, and the views
        // must be bound before initView uses them.
        initMemberEntity();
        findView();
        initView();
        getData();
    }

    private void findView(){
        mAppBarLayout = (AppBarLayout)findViewById(R.id.appbar_layout);
        mToolbar = (Toolbar)findViewById(R.id.header_toolbar);
        mAlbumLayout = (PercentFrameLayout)findViewById(R.id.album_info_layout);
        mAlbumBackground = (BlurDraweeView)findViewById(R.id.iv_album_blur_bg);
        mTitle = (TextView)findViewById(R.id.tv_title);
        mShare = (ImageButton)findViewById(R.id.share);
        mBack = (ImageButton)findViewById(R.id.imb_back);
        mAlbumCover = (SimpleDraweeView)findViewById(R.id.image_detail_radio);
        mRadioStation = (TextView)findViewById(R.id.category_detail_album);
        mTotalPlayCount = (TextView)findViewById(R.id.count_detail_album);
        mTab = (TabLayout)findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager)findViewById(R.id.view_page_album);
        mAlbumTitle = (TextView) findViewById(R.id.title_detail_album);
    }


    /**
     * Asks for a page of 10 programs at mPageNo; the answer arrives in result through the
     * PROGRAM_LIST_KEY annotation.
     */
    private void getData(){
        HashMap<String, String> data = new HashMap<>();
        data.put("pageNo",mPageNo+"");
        data.put("pageSize","10");
        data.put("abumId",mAlbumId);
        http(this).program_list(data);
    }

    private void initMemberEntity(){
        // getExtras returns null when the intent has no extras, so this activity must always be
        // started with a bundle or the next line throws.
        mBundle = this.getIntent().getExtras();
        mAlbumId = mBundle.getString(PARAM_KEY_ID);
        mTitleContent = mBundle.getString(PARAM_KEY_TITLE);
    }

    private void initView(){
        initTitle();
        initViewPager();
        initTab();
    }

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds the share payload: the thumbnail is the cover image URL, the link carries
            // albumId and type=1, and the description and title come from the extras.
            UMImage image = new UMImage(TeacherRadioDetailActivity.this,
                    CommonUtils.getImageUrl(mBundle.getString(PARAM_KEY_ALBUM_COVER_IMAGE)));//网络图片
            UMWeb web = new UMWeb(Constant.HttpUrl.service+"wisdomschool/static/frontstatic/albumShare/index.html?albumId="
                    + mAlbumId + "&type=" +1);
            web.setDescription(mBundle.getString(PARAM_KEY_DESCRIPTION_CONTENT));
            web.setTitle(mTitleContent);
            web.setThumb(image);
            new UmengShareBoard(TeacherRadioDetailActivity.this).setData(1,web);
        }
    };

    private void initTitle(){
        mAppBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        mAlbumBackground.displayBlur(mBundle.getString(PARAM_KEY_ALBUM_COVER_IMAGE), 8, 10);
        mTitle.setText("专辑详情");

        mBack.setOnClickListener(mBackClickListener);
        mShare.setOnClickListener(mShareClickListener);
        mAlbumTitle.setText(mBundle.getString(PARAM_KEY_TITLE));
        // String concatenation turns a missing play-count extra into the literal text "null"
        // followed by the suffix.
        mTotalPlayCount.setText(mBundle.getString(PARAM_KEY_PLAY_COUNT) + "次");
        mAlbumCover.setImageURI(Uri.parse(CommonUtils.getImageUrl(
                mBundle.getString(PARAM_KEY_ALBUM_COVER_IMAGE))));
    }


    /**
     * verticalOffset is 0 when the bar is fully expanded and falls to minus getTotalScrollRange
     * when fully collapsed. Each branch compares before calling setText or setAlpha to avoid
     * redundant view updates.
     */
    AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if(verticalOffset == 0){
                if(!mTitle.getText().toString().equals("专辑详情"))
                    mTitle.setText("专辑详情");
                // Fully expanded: the toolbar background is removed so the blurred header shows
                // through directly.
                if(mToolbar.getBackground() != null) mToolbar.setBackground(null);
                if(mAlbumLayout.getAlpha() != 1.0f)
                    mAlbumLayout.setAlpha(1.0f);
            }else if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()){
                if(!mTitle.getText().toString().equals(mTitleContent))
                    mTitle.setText(mTitleContent);
            }else{
                if(!mTitle.getText().toString().equals("专辑详情"))
                    mTitle.setText("专辑详情");
                // Example: with a scroll range of 300 and an offset of -120, alpha = 1 - 120/300 =
                // 0.6, so the album block is 60% opaque.
                float alpha = 1.0f - (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                alpha = Math.min(alpha,1.0f);
                mAlbumLayout.setAlpha(alpha);
                ensureTarget();//截取Bitmap
                if(mToolbarBackground != null){
                    // Crops a toolbar-sized region starting |offset| pixels down the cached
                    // bitmap. With an offset of -120, this gives rows 120 to 120 + toolbar height,
                    // which is the part of the blurred image now behind the toolbar. createBitmap
                    // throws if that region runs past the bitmap's edge.
                    Bitmap bitmap = Bitmap.createBitmap(mToolbarBackground,0,
                            Math.abs(verticalOffset),
                            mToolbar.getWidth(),
                            mToolbar.getHeight());
                    if(bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        mToolbar.setBackground(drawable);
                    }
                }
            }
        }
    };

    /**
     * Captures the blurred view's drawing cache only once; later calls reuse the same bitmap.
     */
    private void ensureTarget(){
        if(mToolbarBackground == null){
            mAlbumBackground.setDrawingCacheEnabled(true);
            mAlbumBackground.buildDrawingCache();
            mToolbarBackground = mAlbumBackground.getDrawingCache();
        }
    }

    private void initViewPager(){
        mViewPager.setAdapter(new RadioPagerAdapter());
        // The pager has only two pages, so a limit of 2 keeps both alive and mProgramList is not
        // torn down and recreated by swiping.
        mViewPager.setOffscreenPageLimit(2);
        mTab.setupWithViewPager(mViewPager);
    }

    private void initTab(){
        String[] tabTitles = new String[]{
                "节目列表", "专辑介绍"
        };
        // setupWithViewPager builds tabs from getPageTitle, which RadioPagerAdapter does not
        // override. They are cleared here and replaced with two titled tabs.
        mTab.removeAllTabs();
        for(String item : tabTitles){
            mTab.addTab(mTab.newTab().setText(item));
        }
    }


    /**
     * Handles the push response. The body's "succeed" flag picks between the normal toast and the
     * error toast, each showing the body's "msg".
     */
    @InHttp(Constant.HttpUrl.TEACHER_PUSH_PROGRAM_KEY)
    public void pushResult(App.Result result){
        if(checkResponseForXRecyclerViewEmptyError(mProgramList, result, true)
                == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS))
            try {
                JSONObject data = new JSONObject(result.object);
                // After a successful push the list is fetched again from page 1, so
                // the push states shown are reloaded from the server.
                if (data.optBoolean("succeed")) {
                    showToast(data.optString("msg"));
                    mPageNo = 1;
                    getData();
                } else {
                    showErrorToast(data.optString("msg"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
    }


    /**
     * Ends whichever indicator matches the request: refresh for page 1, load-more for later pages.
     */
    @InHttp(Constant.HttpUrl.PROGRAM_LIST_KEY)
    public void result(App.Result result){
        if(mPageNo == 1)
            mProgramList.refreshComplete();
        else
            mProgramList.loadMoreComplete();
        // On success, the "data" array is parsed into entities with Gson. Page 1 replaces the
        // adapter contents, and later pages are appended.
        if(mProgramList == null || checkResponseForXRecyclerViewEmptyError(mProgramList, result, true)
                == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS))
            try {
                JSONObject data = new JSONObject(result.object);
                String str = data.optString("data");
                ArrayList<TeacherProgramEntity> list = GsonDataFactory.jsonToArrayList(str,TeacherProgramEntity.class);
                if(mPageNo == 1) {
                    mProgramAdapter.addNewData(new Items(list));
                    // Cleared before the addAll below, so on page 1 mDataSource ends up equal to
                    // the new list, keeping it in the same order as the adapter.
                    mDataSource.clear();
                } else
                    mProgramAdapter.addMoreData(new Items(list));
                mDataSource.addAll(list);
                // Invalidates the cached play list so the next tap rebuilds it from the updated
                // mDataSource.
                playerModels = null;
                // The station label is filled only once, from the first program of the first
                // non-empty page.
                if(TextUtils.isEmpty(mRadioStation.getText()) && list.size() > 0)
                    mRadioStation.setText(list.get(0).getRadioTitle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        else if(mPageNo > 1)
            mPageNo -= 1;
    }

    /**
     * Play list derived from mDataSource in the same order; null means it must be rebuilt on the
     * next tap.
     */
    private ArrayList<PlayerModel> playerModels;

    private void playProgram(int position){
        // The play list is built on the first call after the list was (re)loaded, from what
        // mDataSource holds at that moment. Later calls reuse it and only send a new position.
        if(playerModels == null){
            playerModels = new ArrayList<>();
            JsonParser valueEncoder = new JsonParser();
            int size = mDataSource.size();
            Gson serializer = new Gson();
            for(int i = 0; i < size; i++){
                // Each entity becomes a map that Gson turns into a tree and then into a
                // PlayerModel, so these keys must match PlayerModel's field names. The id fills
                // both id and programId, and the source type fills both sourceType and
                // programType.
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("id",mDataSource.get(i).getId());
                paramsMap.put("url", CommonUtils.getMusicUrl(mDataSource.get(i).getFilePath()));   //音频地址
                paramsMap.put("title", mDataSource.get(i).getName());   //音频名称
                paramsMap.put("image", CommonUtils.getImageUrl(mDataSource.get(i).getIcon())) ;  //音频封面
                paramsMap.put("clickTimes", mDataSource.get(i).getClickTimes());
                paramsMap.put("timeLength", mDataSource.get(i).getTimeLength());
                paramsMap.put("content", mDataSource.get(i).getContent());
                paramsMap.put("sourceType", mDataSource.get(i).getSourceType());
                paramsMap.put("albumTitle", mTitleContent);   //专辑title
                paramsMap.put("push", mDataSource.get(i).getPush());
                paramsMap.put("programId",mDataSource.get(i).getId());    //节目ID
                paramsMap.put("programType", mDataSource.get(i).getSourceType());  //节目类别
                // Tips are skipped when null or equal to the text "null". Otherwise they are
                // serialized and parsed back into a JSON element, so toJsonTree embeds them as a
                // JSON value rather than a Java object.
                if(mDataSource.get(i).getTips() != null && !mDataSource.get(i).getTips().equals("null"))
                    paramsMap.put("tips", valueEncoder.parse(serializer.toJson(mDataSource.get(i).getTips())));
                PlayerModel itemModel = serializer.fromJson(serializer.toJsonTree(paramsMap),PlayerModel.class);
                // Every item from this list is marked as not needing payment.
                itemModel.setNeedPay(false);
                playerModels.add(itemModel);
            }
            // The player manager receives the list only when it is rebuilt. Taps after that only
            // move the position.
            MusicPlayerManager.getManagerInstance().refreshPlayList(playerModels);
        }
        // The position is an index into mDataSource, which matches the index into playerModels
        // because both are built in the same order.
        sendBroadcast(new Intent("ACTION_MUSIC_PLAY_POSITION")
                .putExtra("KEY_ACTION_MUSIC_PLAY_TO",position));
        Intent activity = new Intent(this, PlayingActivity.class);
        activity.putExtra("index", position);
        activity.putExtra("preparePlay", true);
        startActivity(activity);
    }



    /**
     * Binds program rows. holderList maps a list index to the holder last bound for it, so the
     * previously highlighted row can be cleared. prePlayingPosition starts at -1, meaning no row
     * has been tapped yet.
     */
    private class TeacherProgramProvider extends ItemViewProvider {
        private int prePlayingPosition = -1;
        SparseArray<SimpleViewHolder> holderList = new SparseArray<>();
        /**
         * Captured once, when the provider is created in instantiateItem, so the highlight at bind
         * time reflects the model playing at that moment.
         */
        PlayerModel currentPlayerModel = MusicPlayerManager.getManagerInstance().getCurrentPlayModel();
        @Override
        public int getLayoutId() {
            return R.layout.item_teacher_program_list;
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder holder, Object o) {
            final TeacherProgramEntity entity = (TeacherProgramEntity) o;
            SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.image_item_detail_radio);
            TextView title = (TextView) holder.getView(R.id.title_item_detail_radio);
            TextView  count= (TextView) holder.getView(R.id.count_item_detail_radio);
            TextView  time= (TextView) holder.getView(R.id.time_item_detail_radio);
            TextView  push= (TextView) holder.getView(R.id.tuisong_button_item_image_detail_radio);
            final TextView divider = (TextView) holder.getView(R.id.divider_item_detail_radio);

            // The divider marks the playing row: it is shown only when the player is not in its
            // error state and the current model's id matches this entity's id.
            if(MusicPlayerManager.getManagerInstance().getPlayState() != MusicPlayerManager.PLAY_ERROR &&
                    currentPlayerModel != null && TextUtils.equals(currentPlayerModel.getId(), entity.getId()))
                divider.setVisibility(View.VISIBLE);
            else
                divider.setVisibility(View.GONE);

            ImageRequest request;
            // Requests a 200 by 200 thumbnail postprocessed with the icon path as its cache key.
            // Passing the old controller lets Fresco reuse it when the view is rebound.
            ThumbnailPostProcessor thumbnailPostProcessor = new ThumbnailPostProcessor(200,200).
                    setCacheKey(entity.getIcon());
            request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(CommonUtils.getImageUrl(entity.getIcon())))
                    .setRotationOptions(RotationOptions.autoRotateAtRenderTime())
                    .setPostprocessor(thumbnailPostProcessor)
                    .build();
            image.setController(Fresco.newDraweeControllerBuilder().setOldController(image.getController()).
                    setImageRequest(request).build());
            title.setText(entity.getName());
            // An empty count shows "0" without the suffix; otherwise the count is shown followed
            // by the suffix.
            count.setText(TextUtils.isEmpty(entity.getTimes())?"0":entity.getTimes()+"次");
            time.setText(CommonUtils.convertTime(entity.getTimeLength()));


            //tag 0 未推送 1 正在推送 2 已推送
            if(TextUtils.equals(entity.getIsTeacherPush(), "1")){
                push.setBackground(ContextCompat.getDrawable(TeacherRadioDetailActivity.this,R.drawable.shape_pushing));
                push.setTextColor(ContextCompat.getColor(TeacherRadioDetailActivity.this, R.color.pushing_text));
                push.setText("推送中");
                push.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showErrorToast("正在推送中或者已推送");
                    }
                });
            }else if(TextUtils.equals(entity.getIsTeacherPush(), "0")){
                push.setBackground(ContextCompat.getDrawable(TeacherRadioDetailActivity.this,R.drawable.shape_push));
                push.setTextColor(ContextCompat.getColor(TeacherRadioDetailActivity.this, R.color.push_text));
                push.setText("推送");
                push.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the OK button sends the push; cancelling does nothing. The response
                        // goes to pushResult.
                        ConfirmDialog dialog = new ConfirmDialog(TeacherRadioDetailActivity.this, new ConfirmDialog.OnDialogOnClick() {
                            @Override
                            public void OnDialogOKClick() {
                                pushProgram(entity.getId());
                            }

                            @Override
                            public void OnDialogCancleClick() {

                            }
                        });
                        dialog.show("确定要推送吗？", "推送后当前组织机构下的所有学生都会在数字红卡收到该节目");
                    }
                });
            }else if(TextUtils.equals(entity.getIsTeacherPush(), "2")){
                push.setBackground(ContextCompat.getDrawable(TeacherRadioDetailActivity.this,R.drawable.shape_pushing));
                push.setTextColor(ContextCompat.getColor(TeacherRadioDetailActivity.this, R.color.pushing_text));
                push.setText("已推送");
                push.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showErrorToast("正在推送中或者已推送");
                    }
                });
            }

            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf uses equals and returns the first match, and this index serves both
                    // as the holderList key and as the play position.
                    int index = mDataSource.indexOf(entity);
                    if (prePlayingPosition != index) {
                        // The previous row's divider is cleared only if a holder is still mapped
                        // at its index; then the new index is remembered.
                        if (holderList.get(prePlayingPosition) != null)
                            holderList.get(prePlayingPosition).getView(R.id.divider_item_detail_radio).setVisibility(View.GONE);
                        prePlayingPosition = index ;
                    }
                    divider.setVisibility(View.VISIBLE);
                    playProgram(mDataSource.indexOf(entity));
                }
            });
            // Records this holder under the entity's current index on every bind, so a click can
            // later reach the row that was highlighted before.
            holderList.put(mDataSource.indexOf(entity),holder);
        }



    }

    /**
     * Sends the program id; the reply is routed to pushResult by the TEACHER_PUSH_PROGRAM_KEY
     * annotation.
     */
    private void pushProgram(String id){
        HashMap<String, String> data = new HashMap<>();
        data.put("programId",id);
        http(this).teacher_push_program(data);
    }


    /**
     * Fixed two-page adapter: page 0 is the program list and page 1 is the album description.
     */
    private class RadioPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView;
            if(position == 0){
                itemView = getLayoutInflater().inflate(R.layout.pager_teacher_album_sub_list,container,false);
                // Page 0 sets the mProgramList and mProgramAdapter fields that result and
                // pushResult use. The adapter starts from Items built on mDataSource.
                mProgramList = (XRecyclerView)itemView;
                mProgramList.setRefreshProgressStyle(3);
                mProgramList.setLoadingMoreProgressStyle(17);
                mProgramList.setEmptyViewNeeded(true);
                mProgramList.setHasFixedSize(true);
                mProgramList.setLayoutManager(new LinearLayoutManager(TeacherRadioDetailActivity.this,LinearLayoutManager.VERTICAL,false));
                mProgramAdapter = new SimpleAdapter(TeacherRadioDetailActivity.this,new Items(mDataSource));
                mProgramAdapter.register(TeacherProgramEntity.class,new TeacherProgramProvider());
                mProgramList.setAdapter(mProgramAdapter);
                Drawable drawable = ContextCompat.getDrawable(TeacherRadioDetailActivity.this, R.drawable.divider_onedp_gray);
                mProgramList.addItemDecoration(new XDividerItemDecoration(drawable));
                mProgramList.setLoadingMoreEnabled(true);
                mProgramList.setLoadingListener(new XRecyclerView.LoadingListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh restarts at page 1, and result then replaces the list.
                        mPageNo = 1;
                        getData();
                    }

                    @Override
                    public void onLoadMore() {
                        // The page is raised before the request; result lowers it again if the
                        // request fails.
                        mPageNo += 1;
                        getData();
                    }
                });
            }else{
                itemView = getLayoutInflater().inflate(R.layout.pager_teacher_album_info, container, false);
                TextView itemView1 = (TextView) itemView.findViewById(R.id.content);
                // Page 1 shows the description passed in the extras.
                itemView1.setText(mBundle.getString(PARAM_KEY_DESCRIPTION_CONTENT));
            }

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so removing it
            // detaches the page, and isViewFromObject can compare by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
