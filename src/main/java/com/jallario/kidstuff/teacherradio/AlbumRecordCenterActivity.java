/*
 * Shows a teacher's recorded programs in a paged pull-to-refresh list, plays a chosen recording in
 * a bottom-sheet player, and offers per-row actions to view audit status, rename, delete or
 * publish to a radio. Server replies arrive in the @InHttp methods, matched by URL key: the list
 * handler fills programList page by page, and the radio-list handler fills the parallel
 * itemText/itemValue arrays used by the publish dialog. Row taps go to the adapter's onItemClick,
 * which drives RecordCenterPlayController. Each player state change comes back through
 * refreshPlayUI, which redraws the row through a payload, updates the sheet's controls and starts
 * or stops a one-second ticker on mHandler. The moreClickItemAdapterPosition/Id/Name fields hold
 * the row whose menu was opened, and the popup, rename dialog and delete confirmation read them
 * later. initView, marked @Init, creates the controller, dialogs, adapter and sheet behaviour that
 * the other methods use.
 */
package com.jallario.kidstuff.teacherradio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.entity.BaseResponseEntity;
import com.jallario.kidstuff.http.DefaultResponseParser;
import com.jallario.kidstuff.index.baby_info_v4.dialog.InputStringDialong;
import com.jallario.kidstuff.mystuff.event.EventRecordActivity;
import com.jallario.kidstuff.support.fresco.ThumbnailPostProcessor;
import com.jallario.kidstuff.teacherbase.BaseTeacherActivity;
import com.jallario.kidstuff.teacherbase.BaseTeacherAdapter;
import com.jallario.kidstuff.teachermessage.TeacherAuditActivity;
import com.jallario.kidstuff.teacherradio.dialog.ConfirmDialog;
import com.jallario.kidstuff.teacherradio.dialog.ListDialog;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.OnResultLintener;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.widget.CustomBottomPopupWindow;
import com.jallario.kidstuff.widget.emptyview.ButtonRestEmptyErrorView;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jallario.kidstuff.widget.player.AbstractPlayerController;
import com.jallario.kidstuff.widget.player.IPlayerController;
import com.jcodecraeer.xrecyclerview.EmptyErrorWare;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.handler.Handler_Json;
import com.structureandroid.pc.handler.Handler_Time;
import com.structureandroid.pc.listener.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.reflect.TypeToken;

@InPLayer(R.layout.activity_teacher_record_list_album)
public class AlbumRecordCenterActivity extends BaseTeacherActivity {
    /**
     * Request code compared in onActivityResult; a matching RESULT_OK reply reloads the first
     * page.
     */
    private static final int GOTO_VOICE = 1;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onBack"))
    RelativeLayout back_detail_album_center;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onHideBehavior"))
    LinearLayout close_mode_record;
    @InView
    TextView title_detail_album_center;
    @InView
    TextView time_detail_album_center;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onCreateNeoVoice"))
    View createVoiceButton;
    @InView
    XRecyclerView list_album_center;
    @InView
    View createVoiceLayout;
    /**
     * Rows parsed from the list JSON as maps with keys such as id, name, filePath, timeLength,
     * icon, content, createTimeStr and auditStatus; startPlay, refreshPlayUI and the popup actions
     * index it by adapter position.
     */
    private ArrayList<HashMap<String, Object>> programList = new ArrayList<>();
    private RecordCenterListAdapter recordCenterListAdapter;
    /**
     * Page size sent as pageSize; page is the last page number requested, reset to 1 by getData(1,
     * ...), raised by onLoadMore and stepped back by result when a load-more ends or fails.
     */
    private int limit = 10;
    private int page = 1;
    private int current_program = 0;
    private CustomBottomPopupWindow mItemHandleWindow;
    /*修改名称dialog*/
    private InputStringDialong mChangeNameDialog;
    /*空数据View*/
    private ButtonRestEmptyErrorView mEmptyView;
    /**
     * Id, name and position of the row whose more button was tapped, stored before the action
     * popup opens; -1 means no row has been chosen yet.
     */
    String moreClickItemAdapterPositionId = "";
    String moreClickItemAdapterPositionName = "";
    int moreClickItemAdapterPosition = -1;
    /* 当前播放的item position */
    private int currentAdapterPosition = -1;

    /**
     * Both formats get the UTC time zone in initView, so a millisecond duration prints as minutes
     * and seconds: 75000 gives "01:15" and "01分15秒".
     */
    private SimpleDateFormat mPlayTimeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
    private SimpleDateFormat mPlayTimeZhFormat = new SimpleDateFormat("mm分ss秒", Locale.CHINA);

    /**
     * Parallel arrays filled by orgRadioList: itemText[i] is a radio title and itemValue[i] its
     * id. While they are empty, the publish button refetches instead of opening the dialog.
     */
    String[] itemText = new String[]{};
    String[] itemValue = new String[]{};
    /**
     * Controls the player sheet; only the collapsed and expanded states are used, and collapsing
     * pauses or stops playback through the callback set in initView.
     */
    BottomSheetBehavior behavior;
    @InView
    NestedScrollView bottom_sheet;
    /**
     * Its OK button calls deleteRecord, which deletes the row whose id is in
     * moreClickItemAdapterPositionId.
     */
    ConfirmDialog confirmDialog;


    @InView
    TextView musics_player_total_time;
    @InView
    TextView musics_player_current_time;
    @InView
    SeekBar musics_player_seekbar;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onPlayStop"))
    ImageButton musics_player_play_ctrl_btn;/* 播放控制*/
    @InView(binder = @InBinder(listener = OnClick.class, method = "onHideBehavior"))
    View shadow;

    /*播放控制器*/
    private RecordCenterPlayController mPlayerController;


    /* 条目操作项*/
    private CustomBottomPopupWindow.OnCustomPopItemClickListener mItemHandleItemClick = new CustomBottomPopupWindow.OnCustomPopItemClickListener() {
        // The index is the id given to addItem in initItemHandleWindow (0 audit, 1 rename, 2
        // delete). The popup closes before any action, and every action acts on
        // moreClickItemAdapterPosition.
        @Override
        public void onCustomPopItemClick(int index) {
            mItemHandleWindow.dismiss();
            switch (index) {
                case 0: {// 查看审核状态
                    godoCheckExamine(moreClickItemAdapterPosition);
                    break;
                }
                case 1: {//修改名称
                    // Here auditStatus is read as a nested map holding the code under
                    // "auditStatus" and a display label under "auditStatusName", which the error
                    // toast shows.
                    HashMap map1 = programList.get(moreClickItemAdapterPosition);
                    HashMap map2 = (HashMap) map1.get("auditStatus");
                    String code = (String) map2.get("auditStatus");
                    // Only a draft (code "0") may be renamed; the dialog opens prefilled with the
                    // stored row name.
                    if (checkAuditStatusForChangeName(code)) {
                        mChangeNameDialog.setText(moreClickItemAdapterPositionName, Integer.MAX_VALUE);
                        mChangeNameDialog.show();
                    } else {//不能修改
                        showErrorToast("您的节目是" + map2.get("auditStatusName").toString() + "状态，不能操作");
                    }
                    break;
                }
                case 2: {// 删除
                    HashMap map1 = programList.get(moreClickItemAdapterPosition);
                    HashMap map2 = (HashMap) map1.get("auditStatus");
                    String code = (String) map2.get("auditStatus");
                    // Deletion asks for confirmation first; the request is sent only from the
                    // dialog's OK callback.
                    if (checkAuditStatusForDelete(code)) {// 可以删除
                        confirmDialog.show("删除此条声音?");
                    } else {// 不能删除
                        showErrorToast("您的节目是" + map2.get("auditStatusName").toString() + "状态，不能操作");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Returns true only for "0"; "1", "4", "5" and every other code return false. The status must
     * be non-null, because a switch on a null String throws NullPointerException.
     */
    private boolean checkAuditStatusForChangeName(String status) {
        switch (status) {
            case "0"://草稿
                return true;
            case "1":
                return false;
            case "4":
                return false;
            case "5":
            default:
                return false;
        }
    }

    /**
     * Allows deletion for "0" and "5" only; "1", "4" and unknown codes are refused. A null status
     * throws, as in the rename check.
     */
    private boolean checkAuditStatusForDelete(String status) {
        switch (status) {
            case "0"://草稿
                return true;
            case "1":
                return false;
            case "4":
                return false;
            case "5":
                return true;
            default:
                return false;
        }
    }

    /**
     * Parses the rename reply and calls back into this activity on success or failure.
     */
    private RecoredCenterChangerNameResponseParser mChangeNameParser = new RecoredCenterChangerNameResponseParser(this);
    private Handler mHandler = new Handler();

    /**
     * Ticker that copies the player position into the seek bar and the current-time label. 65000
     * ms shows as "01:05".
     */
    private Runnable mUpdatePlaySeeking = new Runnable() {
        @Override
        public void run() {
            int currentPosition = mPlayerController.getCurrentPlayPosition();
            String timeStr = mPlayTimeFormat.format(new Date(currentPosition));
            musics_player_seekbar.setProgress(mPlayerController.getCurrentPlayPosition());
            musics_player_current_time.setText(timeStr);

            // Reposts itself every second until stopSeeking or restSeeking removes it.
            // updateSeeking starts it, and two posts without a removal would run two chains at
            // once.
            mHandler.postDelayed(mUpdatePlaySeeking, 1000);
        }
    };

    @Override
    public void finish() {
        // Stops any playback that is not already stopped before the activity closes, so audio does
        // not continue after finish.
        if (mPlayerController.getCurrentPlayState() != IPlayerController.PLAY_STOP) {
            mPlayerController.stop();
        }
        super.finish();
    }

    @Init
    private void initView() {
        // The controller is created first because the seek bar listener, sheet callback and
        // lifecycle methods all call it.
        mPlayerController = new RecordCenterPlayController(this);
        // Without UTC, formatting a Date built from a duration would add the device offset, and
        // zones with a half-hour offset would shift the minutes shown.
        mPlayTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        mPlayTimeZhFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        initChangeNameDialog();
        initItemHandleWindow();
        initEmptyView();
        recordCenterListAdapter = new RecordCenterListAdapter(this, programList);
        list_album_center.setLayoutManager(new LinearLayoutManager(this));
        Drawable devider = ContextCompat.getDrawable(this, R.drawable.divider_onedp_gray);
        list_album_center.addItemDecoration(new XRecyclerView.DividerItemDecoration(devider));
        list_album_center.setEmptyViewNeeded(true);
        // Swaps in the custom empty/error view, whose button text and retry action depend on the
        // error state.
        list_album_center.changeEmptyView(mEmptyView);
        list_album_center.setRefreshProgressStyle(3);
        list_album_center.setLoadingMoreProgressStyle(17);
        list_album_center.setEmptyStyle("暂时没有录音数据", Utils.getDrawable(R.mipmap.emtpy_children_dynamic_ico));
        list_album_center.setLoadingListener(
                new XRecyclerView.LoadingListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh always reloads page 1, and getData resets page to 1.
                        refreshData();
                    }

                    @Override
                    public void onLoadMore() {
                        // page is raised before the request. result steps it back if this page
                        // turns out to be the last partial page or fails.
                        page++;
                        getData(page, limit);
                    }
                }
        );
        list_album_center.setAdapter(recordCenterListAdapter);
        list_album_center.refresh();


        // The sheet is made non-hideable, so it moves only between collapsed and expanded.
        behavior = BottomSheetBehavior.from(bottom_sheet);
        behavior.setHideable(false);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Collapsing the sheet hides the shadow and pauses active playback. Stopped or
                // paused audio is left alone, and any other state (preparing, error, completed) is
                // stopped.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {// 收起
                    shadow.setVisibility(View.GONE);

                    int curState = mPlayerController.getCurrentPlayState();
                    if (curState == IPlayerController.PLAYING_START) {
                        mPlayerController.pause();
                    } else if (curState == IPlayerController.PLAY_STOP || curState == IPlayerController.PLAYING_PAUSE) {
                        // do nothing
                    } else {
                        mPlayerController.stop();
                    }
                }
            }

            @Override
            public void onSlide(View view, float v) {
            }
        });

        confirmDialog = new ConfirmDialog(this, new ConfirmDialog.OnDialogOnClick() {
            @Override
            public void OnDialogOKClick() {
                // Deletion is sent only after the user confirms.
                deleteRecord();
            }

            @Override
            public void OnDialogCancleClick() {
            }
        });


        musics_player_seekbar.setIndeterminate(false);
        musics_player_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; progress set by the ticker comes with fromUser
                // false and is ignored here.
                if (fromUser) {
                    // Seeking is capped at the buffered mark: with secondary progress 40000, a
                    // drag to 55000 seeks to 40000. With nothing buffered (secondary 0), any drag
                    // seeks to 0.
                    if (progress <= seekBar.getSecondaryProgress() && seekBar.getSecondaryProgress() != 0) {// 不要大于缓冲位置
                        mPlayerController.seekTo(progress);
                    } else {
                        mPlayerController.seekTo(seekBar.getSecondaryProgress());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Loads the radio list once at start so the publish dialog has choices ready.
        getRadioId();
    }

    private void initItemHandleWindow() {
        // Item ids 0, 1 and 2 must match the cases in mItemHandleItemClick; the popup is laid over
        // the window's decor view.
        mItemHandleWindow = new CustomBottomPopupWindow.Builder(this)
                .setRootView((ViewGroup) getWindow().getDecorView())
                .showOverlay(true)
                .addCancelItem(true)
                .addItem("查看审核状态", 0, mItemHandleItemClick)
                .addItem("修改节目名", 1, mItemHandleItemClick)
                .addItem("删除节目", 2, mItemHandleItemClick)
                .build();
        mItemHandleWindow.setAnimationStyle(R.style.Custom_Popup_Anim);
    }

    /**
     * Empty/error view that also controls the create button area and picks its button text from
     * the error state.
     */
    class RecordCenterRestEmptyErroView extends ButtonRestEmptyErrorView {
        public RecordCenterRestEmptyErroView(Context context) {
            super(context);
        }

        @Override
        public void showError(int errorState) {

            // On a first-page empty or error result, the bottom create-recording area is hidden,
            // since the empty view's own button takes its place.
            if (page == 1) {
                createVoiceLayout.setVisibility(View.GONE);
            }
            // An empty list offers "新建录音" (new recording); any other error offers a retry.
            if (errorState == EmptyErrorWare.SHOW_ERROR_EMPTY) {
                setButtonText("新建录音");
            } else {
                setButtonText(getString(R.string.retry_request_error));
            }

            super.showError(errorState);
        }
    }

    private void initChangeNameDialog() {
        // Its result callback sends the rename for the row id stored when the menu opened; an
        // empty name is rejected with a toast.
        mChangeNameDialog = new InputStringDialong(this, "修改节目名称", "", new OnResultLintener() {
            @Override
            public void result(String name, String info1, String info2) {
                if (!TextUtils.isEmpty(name)) {
                    requestChangeName(name, moreClickItemAdapterPositionId);
                } else {
                    showErrorToast("请您输入正确的名称");
                }
            }
        }, 100, false);
    }

    private void initEmptyView() {
        mEmptyView = new RecordCenterRestEmptyErroView(this);
        mEmptyView.setEmptyData(R.mipmap.empty_no_program, "(>﹏<) 还没有待发布的节目\n快去录制吧～");
        // The retry button does double duty: in the empty state it opens the recorder, otherwise
        // it reloads page 1.
        mEmptyView.setRetryClickListener(new ButtonRestEmptyErrorView.ReTryClickListener() {
            @Override
            public void reTryStart() {
                list_album_center.retry();
                if (mEmptyView.getCurrentErrorState() == EmptyErrorWare.SHOW_ERROR_EMPTY) {
                    onCreateNeoVoice(null);
                } else {
                    refreshData();
                }
            }
        });
    }

    /**
     * Always asks for page 1 with the current page size; getData resets page and shows the
     * progress dialog.
     */
    private void refreshData() {
        getData(1, limit);
    }

    /**
     * view may be null when called from the empty view's retry button; it is not read.
     */
    public void onCreateNeoVoice(View view) {
        Intent intent = new Intent(AlbumRecordCenterActivity.this, EventRecordActivity.class);
        // Tells the recorder screen where it was opened from; the value 1 is passed through
        // unchanged.
        intent.putExtra("EXTRA_KEY_FROM_WHERE", 1);
        startActivity(intent);
    }

    @InHttp(Constant.HttpUrl.TEACHER_ALBUM_RECORD_CENTER_LIST_KEY)
    public void result(App.Result result) {
        // pageNo is read back from the request params to tell a first-page load (progress dialog
        // and refresh header) from a load-more (footer spinner).
        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
            progressDismis();
            list_album_center.refreshComplete();
        } else {
            list_album_center.loadMoreComplete();
        }
        // The base-class helper classifies the reply and updates the list's empty/error display.
        // Only the success and empty codes go on to parse data.
        int checkCode = checkResponseForXRecyclerViewEmptyError(list_album_center, result, true);
        if (checkCode == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS) || checkCode == Integer.valueOf(Constants.HTTP_REQUEST_EMPTY)) {
            int no = Integer.valueOf(result.params.get("pageNo").toString());
            // Empty on the first page clears the rows and shows the empty view; empty on a later
            // page falls through to parsing.
            if (checkCode == Integer.valueOf(Constants.HTTP_REQUEST_EMPTY) && no <= 1) {
                recordCenterListAdapter.clear();
                list_album_center.showEmpty();
                return;
            } else {
                // The reply JSON is turned into a map; msg and code are read and must be present,
                // or toString throws and no catch applies here.
                HashMap map = (HashMap) JsonUtils.Handler_Json(result.object);
                String msg = map.get("msg").toString();
                String code = map.get("code").toString();
                try {
                    if (map.containsKey("data")) {
                        Object res = map.get("data");
                        // Page 1 replaces the list, so old rows are cleared before adding. A
                        // Boolean data value means the server has no rows.
                        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                            recordCenterListAdapter.clear();
                            if (res instanceof Boolean) {
                                list_album_center.showEmpty();
                                return;
                            }
                        }

                        if (res instanceof ArrayList) {
                            ArrayList<HashMap<String, Object>> array = ((ArrayList<HashMap<String, Object>>) res);
                            int getNoMoreSize = Integer.valueOf(result.params.get("pageSize").toString());
                            // A page shorter than pageSize is the last one: with pageSize 10 and 7
                            // rows, the footer switches to "no more".
                            boolean isNoMore = array.size() < getNoMoreSize;
                            list_album_center.setNoMore(isNoMore);
                            // On a short later page, page is stepped back by one. Otherwise a full
                            // first page shows the create-recording area again if the empty view
                            // hid it.
                            if (isNoMore && page > 1) {
                                page--;
                            } else {
                                if (no == 1 && createVoiceLayout.getVisibility() == View.GONE) {
                                    createVoiceLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            programList.addAll(array);
                            recordCenterListAdapter.notifyDataSetChanged();
                            createVoiceButton.setVisibility(View.VISIBLE);
                        } else {
                            // A later page whose data is not a list is treated as the end of the
                            // list.
                            if (no > 1)//请求下一页没有数据
                                list_album_center.setNoMore(true);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or cast failure while reading the rows is logged and shown as a
                    // request error on the list.
                    Logger.e("AlbumRecordCenterActivity", e.getMessage());
                    list_album_center.showRequestError();
                }
            }
        } else if (!result.params.get("pageNo").toString().equalsIgnoreCase("1")
                && result.params.get("pageNo").toString().equals("" + page)) {
            // A failed load-more for the page just requested steps page back, so the next
            // load-more asks for the same page again: page 3 fails, page returns to 2, and the
            // next scroll requests 3.
            page--;
        }
    }


    @InHttp(Constant.HttpUrl.CHANGE_TEACHER_CENTER_VOICE_NAME_KEY)
    public void changeCenterNameResult(App.Result result) {
        // The TypeToken gives the parser the reply type at runtime; success or failure comes back
        // through RecoredCenterChangerNameResponseParser.
        mChangeNameParser.parseRsponseResult(result, new TypeToken<BaseResponseEntity>() {
        });
    }

    @InHttp(Constant.HttpUrl.TEACHER_ALBUM_RECORD_CENTER_DELETE_KEY)
    public void deleteResult(App.Result result) {
        // The code "0" means the delete succeeded; the list is then reloaded from page 1 and any
        // other code shows the server's msg.
        if (checkResult(result)) {
            HashMap map = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = map.get("msg").toString();
            String code = map.get("code").toString();
            if ((code).equalsIgnoreCase("0")) {
                showToast("删除成功");
                list_album_center.refresh();
                refreshData();
            } else {
                showErrorToast(msg);
            }
        }
    }

    /**
     * Page numbers and sizes go as strings. Requesting page 1 also resets page, so any refresh
     * restarts paging.
     */
    private void getData(int no, int number) {
        boolean showDialog = false;
        if (no == 1) {//如果请求第一页
            page = no;
            showDialog = true;
        } else {
            showDialog = false;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNo", "" + no);
        map.put("pageSize", "" + number);
        // The blocking progress dialog is shown only for page 1, and result dismisses it only when
        // pageNo is "1".
        http(this, showDialog).teacher_album_record_center_list(map);
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    /**
     * Binds each program map to a row and turns row taps into play, pause and resume commands
     * through the activity's shared controller and currentAdapterPosition.
     */
    public class RecordCenterListAdapter extends
            BaseTeacherAdapter<HashMap<String, Object>> {
        /**
         * When set, a full rebind marks the row at currentAdapterPosition as selected.
         */
        private boolean onPausePlay = false;

        public RecordCenterListAdapter(Context context,
                                       List<HashMap<String, Object>> items) {
            super(context, items);
        }

        @Override
        public int getItemLayoutID(int position) {
            return R.layout.teacher_record_center_list_item;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            final HashMap<String, Object> item = mBeans.get(position);
            // Stores the position on the row view; the click listeners below capture position, so
            // the popup acts on the row as it was bound.
            holder.itemView.setTag(position);
            // A non-empty payload means refreshPlayUI asked only for the play icon to change, so
            // the full bind and image reload are skipped.
            if (payloads == null || payloads.isEmpty()) {
                SimpleDraweeView view = ((SolidCommonViewHolder) holder).getView(R.id.image_item_detail_record_center);
                if (currentAdapterPosition == position && onPausePlay) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
                Object contentUrl = item.get("icon");
                if (contentUrl != null) {
                    // The icon URL is used as the thumbnail post-processor's cache key. Passing
                    // the old controller lets Fresco reuse it when a recycled row is rebound.
                    ThumbnailPostProcessor thumbnailPostProcessor = new ThumbnailPostProcessor()
                            .setCacheKey(contentUrl.toString());
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(CommonUtils.getImageUrl(contentUrl.toString())))
                            .setRotationOptions(RotationOptions.autoRotateAtRenderTime())
                            .setPostprocessor(thumbnailPostProcessor)
                            .build();
                    PipelineDraweeControllerBuilder mCBuilder = Fresco.newDraweeControllerBuilder()
                            .setOldController(view.getController())
                            .setImageRequest(request);
                    view.setController(mCBuilder.build());
                }
                ((SolidCommonViewHolder) holder).setText(R.id.title_item_detail_record_center, item.get("name").toString());
                // timeLength is parsed with Long.parseLong, so a missing or non-numeric value
                // throws during binding.
                String distanceT = Handler_Time.formatDuring(Long.parseLong(item.get("timeLength").toString()));
                ((SolidCommonViewHolder) holder).setText(R.id.time_item_detail_record_center, distanceT);
                // The content line is hidden when empty, so rows without a description take less
                // height.
                if (!TextUtils.isEmpty(item.get("content").toString())) {
                    ((SolidCommonViewHolder) holder).setText(R.id.content,
                            item.get("content").toString());
                    ((SolidCommonViewHolder) holder).getView(
                            R.id.content).setVisibility(View.VISIBLE);
                } else {
                    ((SolidCommonViewHolder) holder).getView(
                            R.id.content).setVisibility(View.GONE);
                }
                // The status label comes from converting the auditStatus value to a map from its
                // string form, while the send button below reads the same field as a map.
                HashMap<String, String> map2 = (HashMap<String, String>) Handler_Json
                        .JsonToCollection(item.get("auditStatus").toString());
                ((SolidCommonViewHolder) holder).setText(R.id.push_status,
                        map2.get("auditStatusName"));
                ((SolidCommonViewHolder) holder)
                        .setText(R.id.time,
                                item.get("createTimeStr").toString());
                ImageView send = ((SolidCommonViewHolder) holder).getView(
                        R.id.send_button_record_center);
                HashMap status = (HashMap) item
                        .get("auditStatus");
                // Publishing is offered only for drafts (code "0").
                send.setVisibility("0".equals((String) status.get("auditStatus")) ? View.VISIBLE
                        : View.GONE);
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//选择电台
                        // With no radios loaded, the list is fetched again and the user is told
                        // none exists yet; tapping again after the reply opens the dialog.
                        if (itemText.length == 0 || itemValue.length == 0) {
                            getRadioId();
                            showErrorToast("所在组织机构还未创建电台");
                            return;
                        }
                        // Playback pauses while the user picks where to publish.
                        mPlayerController.pause();
                        new ListDialog(
                                AlbumRecordCenterActivity.this, "选择发布范围", itemText, itemValue,
                                new ListDialog.OnDialogOnClick() {
                                    @Override
                                    public void OnDialogOKClick(String value) {
                                        if (!CommonUtils.isEmpty(value)) {
                                            // The chosen radio id is cached under "radioId" before
                                            // the send screen opens; the row's file details and id
                                            // are passed as extras.
                                            CacheData.saveData("radioId", value);
                                            Intent intent = new Intent(
                                                    mContext,
                                                    ProgramSendActivity.class);
                                            intent.putExtra("name",
                                                    item.get("name").toString());
                                            intent.putExtra("fileSize",
                                                    item.get("fileSize")
                                                            .toString());
                                            intent.putExtra("filePath",
                                                    item.get("filePath")
                                                            .toString());
                                            intent.putExtra("fileExt",
                                                    item.get("fileExt")
                                                            .toString());
                                            intent.putExtra("timeLength",
                                                    item.get("timeLength")
                                                            .toString());
                                            intent.putExtra("programId", item.get("id").toString());
                                            mContext.startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void OnDialogCancleClick() {
                                    }
                                });
                    }
                });
                ((SolidCommonViewHolder) holder)
                        .getView(R.id.delete_button_record_center)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Records which row the popup's actions refer to, then shows the
                                // popup at the bottom of the window.
                                moreClickItemAdapterPositionId = item.get("id").toString();
                                moreClickItemAdapterPositionName = item.get("name").toString();
                                moreClickItemAdapterPosition = position;
                                mItemHandleWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                            }
                        });
            } else {//局部刷新item
                ImageView view = ((SolidCommonViewHolder) holder).getView(R.id.image_item_detail_record_center);
                // The payload is the player state passed by refreshPlayUI; preparing or playing
                // marks the icon as selected, and any other state clears it.
                switch ((int) payloads.get(0)) {
                    case IPlayerController.PREPARE_START:
                    case IPlayerController.PLAYING_START: {
                        view.setSelected(true);
                        break;
                    }
                    default: {
                        view.setSelected(false);
                    }
                }


            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return super.onCreateViewHolder(viewGroup, viewType);
        }

        @Override
        protected void onBindDataToView(final RecyclerView.ViewHolder holder,
                                        final HashMap<String, Object> item, final int position) {
        }

        /**
         * The first tap starts playback. A tap on another row stops any current playback before
         * starting the new row. A tap on the same row moves through pause, resume, restart and
         * replay according to the player state.
         */
        @Override
        protected void onItemClick(int position) {
            if (currentAdapterPosition < 0)// 第一次
            {
                currentAdapterPosition = position;
                startPlay(position);
            } else if (currentAdapterPosition != position)// 不是第一次,点击的是不同的item
            {
                // Stopping first releases the previous track before startPlay loads the new one.
                if (mPlayerController.getCurrentPlayState() != IPlayerController.PLAY_STOP) {
                    mPlayerController.stop();
                }
                currentAdapterPosition = position;
                startPlay(position);
            } else// 点击的是同一个item
            {
                switch (mPlayerController.getCurrentPlayState()) {
                    case IPlayerController.PLAY_STOP: {// 开始播放
                        startPlay(position);
                        break;
                    }
                    case IPlayerController.PREPARE_START:
                    case IPlayerController.PLAYING_START: {// 暂停
                        mPlayerController.pause();
                        break;
                    }
                    case IPlayerController.PREPARE_PAUSE:
                    case IPlayerController.PLAYING_PAUSE: {// 继续播放
                        mPlayerController.start();
                        break;
                    }
                    // After an error the player is stopped and the track is loaded again from its
                    // URL.
                    case IPlayerController.PLAY_ERROR: {// 重新开始播放
                        mPlayerController.stop();
                        startPlay(position);
                        break;
                    }
                    case IPlayerController.PLAY_COMPLETED: {// 从头开始播放
                        // A finished track is rewound to 0 and restarted rather than reloaded.
                        mPlayerController.seekTo(0);
                        mPlayerController.start();
                        break;
                    }
                }
            }
            // Runs in every branch, so later state callbacks and the sheet controls act on the row
            // just tapped.
            currentAdapterPosition = position;
        }

        /**
         * Sets the flag and rebinds all rows, so the full-bind branch redraws every icon.
         */
        public void setPausePlay(boolean pause) {
            this.onPausePlay = pause;
            notifyDataSetChanged();
        }
    }

    /**
     * Called for every player state from the controller. It first redraws only the current row
     * through a payload, then updates the sheet's controls for that state.
     */
    private void refreshPlayUI(int playState) {
        recordCenterListAdapter.notifyItemChanged(currentAdapterPosition, playState);
        switch (playState) {
            case IPlayerController.PREPARE_START: {
                // PREPARE_START shows the track length from the row's timeLength in both formats,
                // then falls through into the PREPARE_PAUSE block.
                long timeLength = Long.valueOf(programList.get(currentAdapterPosition).get("timeLength").toString());
                time_detail_album_center.setText(mPlayTimeZhFormat.format(new Date(timeLength)));
                musics_player_total_time.setText(mPlayTimeFormat.format(new Date(timeLength)));
            }
            case IPlayerController.PREPARE_PAUSE: {
                showBehavior();
                // While preparing, the play button is selected for PREPARE_START and cleared for
                // PREPARE_PAUSE. The seek bar stays disabled until playback starts, and an
                // animated thumb runs as a loading indicator.
                if (playState == IPlayerController.PREPARE_PAUSE) {
                    musics_player_play_ctrl_btn.setSelected(false);
                } else {
                    musics_player_play_ctrl_btn.setSelected(true);
                }
                musics_player_seekbar.setEnabled(false);
                Drawable playThumb = musics_player_seekbar.getThumb();
                if (playThumb instanceof AnimationDrawable) {
                    ((AnimationDrawable) playThumb).start();
                }
                break;
            }
            // Stop and completion clear the button and reset the bar and time to zero, removing
            // the ticker.
            case IPlayerController.PLAY_STOP:
            case IPlayerController.PLAY_COMPLETED: {
                musics_player_play_ctrl_btn.setSelected(false);
                restSeeking();
                break;
            }
            case IPlayerController.PLAY_ERROR: {
                musics_player_play_ctrl_btn.setSelected(false);
                // After an error the bar is left enabled, and the error toast comes from
                // onPlayError.
                musics_player_seekbar.setEnabled(true);
                restSeeking();
                break;
            }
            // Playing expands the sheet if collapsed, sets the bar range to the controller's max
            // and starts the once-a-second ticker.
            case IPlayerController.PLAYING_START: {
                if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    showBehavior();
                }
                musics_player_seekbar.setEnabled(true);
                musics_player_play_ctrl_btn.setSelected(true);
                musics_player_seekbar.setMax(mPlayerController.getMax());
                updateSeeking();
                break;
            }
            case IPlayerController.PLAYING_PAUSE: {
                musics_player_seekbar.setEnabled(true);
                musics_player_play_ctrl_btn.setSelected(false);
                musics_player_seekbar.setMax(mPlayerController.getMax());
                // Pausing keeps the bar position and stops the ticker.
                stopSeeking();
                break;
            }
        }
    }

    /**
     * A negative position (nothing chosen yet) does nothing; otherwise the row's filePath is
     * turned into a playable URL.
     */
    private void startPlay(int position) {
        if (position >= 0) {
            String contentUrl = CommonUtils.getMusicUrl((String) programList.get(position).get("filePath"));
            mPlayerController.startPlay(contentUrl);
        }
    }

    private class RecordCenterPlayController extends AbstractPlayerController {

        RecordCenterPlayController(Context context) {
            super(context);
        }

        /**
         * The bar's max is divided by 100 in integer arithmetic before scaling by the buffered
         * percent: max 12345 at 50% gives 123 * 50 = 6150.
         */
        @Override
        public void onBufferingUpdate(int p) {
            int max = musics_player_seekbar.getMax();
            musics_player_seekbar.setSecondaryProgress((int) ((float) (max / 100) * p));
        }

        @Override
        public void onPlayComplete(int state) {
            refreshPlayUI(state);
        }

        @Override
        public void onPlayState(int state) {
            refreshPlayUI(state);
        }

        @Override
        public void onPlayError(int state, int extra, String errorString) {
            showErrorToast(errorString);
            refreshPlayUI(state);
        }
    }

    /**
     * Both the close button and the shadow behind the sheet collapse it; the sheet callback then
     * pauses or stops playback.
     */
    public void onHideBehavior(View view) {
        hideBehavior();
    }

    /**
     * Play button in the sheet; it applies the same state transitions as a tap on the current row.
     * From PLAY_STOP with no row chosen, startPlay does nothing.
     */
    public void onPlayStop(View view) {
        switch (mPlayerController.getCurrentPlayState()) {
            case IPlayerController.PLAY_STOP: {// 开始播放
                startPlay(currentAdapterPosition);
                break;
            }
            case IPlayerController.PREPARE_START:
            case IPlayerController.PLAYING_START: {// 暂停
                mPlayerController.pause();
                break;
            }
            case IPlayerController.PREPARE_PAUSE:
            case IPlayerController.PLAYING_PAUSE: {// 继续播放
                mPlayerController.start();
                break;
            }
            case IPlayerController.PLAY_ERROR: {// 重新开始播放
                mPlayerController.stop();
                startPlay(currentAdapterPosition);
                break;
            }
            // A completed track is resumed with start here, with no rewind before it.
            case IPlayerController.PLAY_COMPLETED: {
                mPlayerController.start();
                break;
            }
        }
    }

    public void getRadioId() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        // One request for up to 1000 radios, without paging.
        map.put("pageSize", "1000");
        http(AlbumRecordCenterActivity.this, false)
                .get_organ_radio_list(map);
    }

    @InHttp(Constant.HttpUrl.GET_ORGAN_RADIO_LIST_KEY)
    public void orgRadioList(App.Result result) {
        // The code "0" with a non-empty data list replaces both arrays. An empty list or a
        // non-list value leaves the previous arrays unchanged.
        if (checkResult(result)) {
            HashMap map0 = (HashMap)
                    JsonUtils.Handler_Json(result.object);
            String msg = map0.get("msg").toString();
            String code = map0.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                if (map0.containsKey("data")) {
                    Object obj = map0.get("data");
                    if (obj instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> childs = (ArrayList<HashMap<String, Object>>) obj;
                        if (childs.size() != 0) {
                            itemText = new String[childs.size()];
                            itemValue = new String[childs.size()];
                            for (int i = 0; i < childs.size(); i++) {
                                HashMap<String, Object> childMap = childs.get(i);
                                // title and id are read with toString, so an entry missing either
                                // key throws.
                                itemText[i] = childMap.get("title").toString();
                                itemValue[i] = childMap.get("id").toString();
                            }
                        }
                    }
                }
            } else {
                showErrorToast(msg);
            }
        }
    }


    /**
     * Collapses only from the expanded state and hides the shadow with it.
     */
    public void hideBehavior() {
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            shadow.setVisibility(View.GONE);
        }
    }

    /**
     * Expands only when not already expanded, showing the shadow that collapses the sheet when
     * tapped.
     */
    private void showBehavior() {
        if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            shadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static so that it holds no implicit reference to the activity; callbacks reach it through
     * activityReference and are skipped when that returns null.
     */
    private static class RecoredCenterChangerNameResponseParser extends DefaultResponseParser<BaseResponseEntity, AlbumRecordCenterActivity> {

        public RecoredCenterChangerNameResponseParser(AlbumRecordCenterActivity activity) {
            super(activity);
        }

        @Override
        public void onFailed(BaseResponseEntity result, String failedReason, int errorCode) {
            if (activityReference.get() != null) {
                activityReference.get().showToast(failedReason);
            }
        }

        @Override
        public void onSuccess(App.Result result, BaseResponseEntity responseEntity) {
            if (activityReference.get() != null) {
                activityReference.get().showToast("修改成功！");
                // A successful rename reloads page 1 so the row shows its new name.
                activityReference.get().refreshData();
            }
        }
    }

    /**
     * Sends the row id and new name, with the progress dialog shown while the request runs.
     */
    private void requestChangeName(String newName, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("programId", id);
        params.put("name", newName);
        http(this, true).change_teacher_center_voice_name(params);
    }


    /**
     * Cancels the ticker and resets the bar and label to the start.
     */
    private void restSeeking() {
        mHandler.removeCallbacks(mUpdatePlaySeeking);
        musics_player_seekbar.setProgress(0);
        musics_player_current_time.setText("00:00");
    }

    private void stopSeeking() {
        mHandler.removeCallbacks(mUpdatePlaySeeking);
    }

    private void updateSeeking() {
        mHandler.post(mUpdatePlaySeeking);
    }

    @Override
    public void onDestroy() {
        // Releases the player when the activity is destroyed.
        mPlayerController.realsePlayer();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reloads page 1 each time the screen returns to the foreground, including the first
        // start.
        refreshData();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == GOTO_VOICE) {
            refreshData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        // Pauses only while playing or preparing, so leaving the screen does not resume a paused
        // track or restart a stopped one.
        if (mPlayerController.getCurrentPlayState() == IPlayerController.PLAYING_START || mPlayerController.getCurrentPlayState() == IPlayerController.PREPARE_START) {
            mPlayerController.pause();
        }
        super.onStop();
    }

    /*检查审核状态*/
    private void godoCheckExamine(int position) {
        // A draft has no audit to show, so the user is asked to publish first. Other codes open
        // the audit screen with the code parsed as an int, the type "program" and the row id.
        if (position >= 0) {
            HashMap map1 = programList.get(position);
            HashMap map2 = (HashMap) map1.get("auditStatus");
            String status = (String) map2.get("auditStatus");
            if ("0".equals(status)) {//草稿
                showErrorToast("请您先发布此录音");
            } else {//去查看详情
                Intent intent = new Intent(this, TeacherAuditActivity.class);
                intent.putExtra("status", Integer.parseInt(status));
                intent.putExtra("type", "program");
                intent.putExtra("id", map1.get("id").toString());
                startActivity(intent);
            }
        }
    }

    /**
     * Deletes the row stored when the menu opened; no progress dialog is shown, and deleteResult
     * reloads the list.
     */
    private void deleteRecord() {
        HashMap<String, String> paras = new HashMap<>();
        paras.put("programId", moreClickItemAdapterPositionId);
        http(this, false).teacher_album_record_center_delete(paras);
    }
}
