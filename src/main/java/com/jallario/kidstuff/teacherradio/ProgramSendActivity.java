/*
 * Lets a teacher publish a program by picking a cover image, entering a title and choosing an
 * album from a paged list inside a bottom sheet. The album list comes from getData, which fills
 * the adapter through result, and onResume reloads it when a cache flag asks for it. Publishing
 * runs in two requests: sendProgram checks the inputs, then compresses and uploads the cover
 * through updataImage. httpResult then takes the returned fileId and posts the program, and
 * programSendResult closes the screen on success. checkButtonSend only restyles the send button,
 * so sendProgram repeats every check itself.
 */
package com.jallario.kidstuff.teacherradio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.teacherbase.BaseTeacherActivity;
import com.jallario.kidstuff.util.BitmapUtil;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

@InPLayer(R.layout.activity_teacher_program_send)
public class ProgramSendActivity extends BaseTeacherActivity {
    @InView(binder = @InBinder(listener = OnClick.class, method = "onBack"))
    PercentRelativeLayout back_detail_program_send;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onHideShadow"))
    View shadow;
    @InView
    NestedScrollView bottom_sheet;
    @InView
    EditText program_title_text;
    @InView(binder = @InBinder(listener = OnClick.class, method = "sendProgram"))
    Button button_send_program;
    @InView
    TextView choose_program_title;
    @InView(binder = @InBinder(listener = OnClick.class, method = "openImage"))
    SimpleDraweeView program_add_image;
    @InView(binder = @InBinder(listener = OnClick.class, method = "addProgram"))
    PercentLinearLayout add_program;
    @InView(binder = @InBinder(listener = OnClick.class, method = "chooseProgram"))
    LinearLayout choose_program;
    @InView
    XRecyclerView list_program;

    /**
     * Rows of the album list, each a map read by key ("title", "icon", "id"); result appends whole
     * pages of server data here.
     */
    private ArrayList<HashMap<String, Object>> programList = new ArrayList<HashMap<String, Object>>();
    private ProgramListAdapter programSendListAdapter;
    /**
     * Page size and the current page number. onLoadMore increments page, and getData resets it
     * when asked for page 1.
     */
    private int limit = 10;
    private int page = 1;
    /**
     * Read from CacheData in initView; the value "0" makes getData clear the list instead of
     * sending a request.
     */
    private String radioId;
    private String programId;
    /**
     * Empty until an album row is clicked, and checkButtonSend and sendProgram treat empty as "no
     * album chosen".
     */
    private String program_choose_id = "";
    /**
     * These four values and programId are copied from the launching intent's extras in initView.
     */
    private String fileSize = "";
    private String filePath = "";
    private String fileExt = "";
    private String timeLength = "";
    BottomSheetBehavior behavior;
    private static final int REQUEST_IMAGE = 2;
    /**
     * Paths returned by the image picker; null until the first pick, and passed back to the picker
     * as its preselection.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Server file id of the uploaded cover, taken from the upload response and sent as the
     * program's icon.
     */
    private String mImageFileName = "";
    InputMethodManager imm;

    /**
     * Binds album maps to rows; every map needs "title" and "icon" keys for binding and "id" for
     * selection.
     */
    public class ProgramListAdapter extends BaseAdapter<HashMap<String, Object>> {

        public ProgramListAdapter(Context mContext, List<HashMap<String, Object>> mBeans) {
            super(mContext, mBeans);
        }

        @Override
        public int getItemLayoutID(int viewType) {
            return R.layout.program_choose_list_item;
        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder rViewHolder, HashMap<String, Object> bean, int position) {
            // The holder type comes from BaseAdapter, which creates it from getItemLayoutID.
            SolidCommonViewHolder holder = (SolidCommonViewHolder) rViewHolder;
            holder.setText(R.id.title_item_choose_program, bean.get("title").toString());
            // The stored icon value is turned into a full URL by CommonUtils before loading.
            holder.setImageFromInternet(R.id.image_item_choose_program, CommonUtils.getImageUrl(bean.get("icon").toString()));
        }

        /**
         * A click records the album title and id, restyles the send button, then toggles the
         * bottom sheet, which is expanded while the list is visible, so it collapses.
         */
        @Override
        protected void onItemClick(int position) {
            ProgramSendActivity.this.choose_program_title.setText(mBeans.get(position).get("title").toString());
            ProgramSendActivity.this.program_choose_id = mBeans.get(position).get("id").toString();
            checkButtonSend();
            hideOrShow();
        }
    }

    /**
     * Requests one page of albums; the response is handled by result() under
     * TEACHER_ALBUM_LIST_KEY.
     */
    private void getData(int page, int limit) {
        // Only a page-1 request resets the field, so the next load-more asks for page 2.
        if (page == 1) {
            this.page = page;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", page + "");
        params.put("pageSize", limit + "");
        // With no radio ("0") nothing is fetched: the list is emptied and the pull-to-refresh
        // spinner is stopped here, because no response will arrive to stop it.
        if (radioId.equalsIgnoreCase("0")) {
            programSendListAdapter.clear();
            list_program.refreshComplete();
        } else {
            params.put("radioId", radioId);

            http(this, false).teacher_album_list(params);
        }


    }

    @Init
    private void initView() {
        // The extras supply the default title and the audio file details, plus programId, which is
        // later sent with the program.
        Bundle b = getIntent().getExtras();
        program_title_text.setText(b.getString("name"));
        fileSize = b.getString("fileSize");
        filePath = b.getString("filePath");
        fileExt = b.getString("fileExt");
        timeLength = b.getString("timeLength");
        programId = b.getString("programId");

        programSendListAdapter = new ProgramListAdapter(this, programList);

        // The progress style numbers are XRecyclerView indicator constants passed as literals.
        list_program.setLayoutManager(new LinearLayoutManager(this));
        list_program.setRefreshProgressStyle(3);
        list_program.setLoadingMoreProgressStyle(17);
        list_program.setEmptyViewNeeded(false);

        // 设置下拉刷新 & 上拉加载更多事件
        list_program.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 1; load-more asks for the page after
                // the current one, e.g. 1 then 2 then 3.
                page = 1;
                getData(page, limit);
            }

            @Override
            public void onLoadMore() {
                page = page + 1;
                getData(page, limit);
            }
        });

        list_program.setNestedScrollingEnabled(false);

        list_program.setAdapter(programSendListAdapter);

        // Must be read before refresh() below, because refresh triggers onRefresh, and getData
        // reads radioId.
        radioId = CacheData.getData("radioId");

        list_program.refresh();

        // The album list lives in this bottom sheet, and hideOrShow toggles it between collapsed
        // and expanded.
        behavior = BottomSheetBehavior.from(bottom_sheet);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Gaining focus re-evaluates the send button; there is no text listener, so typing alone
        // does not restyle it.
        program_title_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Logger.e("album", "聚焦文本框");

                    checkButtonSend();
                } else {
                    Logger.e("album", "失去聚焦文本框");
                }
            }
        });

        // Kept so hideOrShow can dismiss the keyboard before expanding the sheet.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void openImage(View view) {
        pickImage();
    }

    /**
     * On API 16 and above, READ_EXTERNAL_STORAGE must be granted first; otherwise a permission
     * request is made, and onRequestPermissionsResult calls this again once it is granted.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= 16
                && android.support.v4.app.ActivityCompat.checkSelfPermission(ProgramSendActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Opens a single-choice picker with a camera option and the previous selection
            // preselected; the result comes back in onActivityResult with REQUEST_IMAGE.
            MultiImageSelector selector = MultiImageSelector.create(ProgramSendActivity.this);
            selector.showCamera(true);
            selector.single();
            selector.origin(mSelectPath);
            selector.start(ProgramSendActivity.this, REQUEST_IMAGE);
        }
    }

    /**
     * If Android says a rationale should be shown, a dialog explains it and only its OK button
     * triggers the request; Cancel just closes the dialog. Otherwise the request is made at once.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(ProgramSendActivity.this, permission)) {
            new AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title).setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.support.v4.app.ActivityCompat.requestPermissions(ProgramSendActivity.this, new String[]{permission}, requestCode);
                        }
                    }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(ProgramSendActivity.this, new String[]{permission}, requestCode);
        }
    }

    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, because exactly one permission is requested; a
        // denial leaves the picker closed without a message.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // 获取返回的图片列表
                mSelectPath = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);

                if (mSelectPath.size() != 0) {
                    program_add_image.setImageURI(Uri.parse(CommonUtils.getLocalImage(mSelectPath.get(0))));
                } else {
                    showErrorToast("还没有选择图片");
                }

                // Runs for any accepted pick, even an empty one, so the button goes back to grey
                // if the image list is empty.
                checkButtonSend();
            }
        }
    }

    /**
     * Tapping the shadow that covers the page while the sheet is open collapses it again.
     */
    public void onHideShadow(View v) {
        hideOrShow();
    }

    /**
     * Toggles the album sheet and keeps the shadow visible only while the sheet is expanded.
     */
    private void hideOrShow() {
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            shadow.setVisibility(View.GONE);
        } else {
            // The keyboard is hidden before expanding so it does not remain over the sheet while
            // the user is choosing an album.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(program_title_text.getWindowToken(), 0);
            }

            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            shadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the album creation screen; onResume reloads the list when the
     * "refreshProgramSendAlbum" flag has been set to "1".
     */
    public void addProgram(View view) {
        Intent it = new Intent(ProgramSendActivity.this, AlbumAddActivity.class);
        startActivity(it);
    }

    /**
     * Styles the button as enabled only when an image was picked, the trimmed title is non-empty
     * and an album is chosen. For example, a title of "  " trims to empty and keeps it grey.
     * Clicks still reach sendProgram either way.
     */
    public void checkButtonSend() {
        if (mSelectPath == null || mSelectPath.size() == 0 || CommonUtils.isEmpty(program_title_text.getText().toString().trim())
                || CommonUtils.isEmpty(program_choose_id)) {
            button_send_program.setTextColor(Color.rgb(204, 204, 204));
            button_send_program.setBackgroundResource(R.drawable.shape_disable);
        } else {
            button_send_program.setTextColor(ContextCompat.getColor(ProgramSendActivity.this, R.color.white));
            button_send_program.setBackgroundResource(R.drawable.white_corner_blue_bg_style);
        }
    }

    @Override
    public void onBack(View v) {
        this.finish();
    }

    public void chooseProgram(View v) {
        hideOrShow();
    }

    /**
     * Checks run in order and the first failure shows its toast: cover, title present, title at
     * most 100 characters after trimming, then album. A 101-character title therefore stops at the
     * length check.
     */
    public void sendProgram(View v) {
        if (mSelectPath == null || mSelectPath.size() == 0) {
            showErrorToast("请选择节目封面");
        } else if (CommonUtils.isEmpty(program_title_text.getText().toString().trim())) {
            showErrorToast("请填写节目标题");
        } else if (program_title_text.getText().toString().trim().length() > 100) {
            showErrorToast("标题不能多于100个字");
        } else if (CommonUtils.isEmpty(program_choose_id)) {
            showErrorToast("请选择专辑");
        } else if (!(mSelectPath.size() == 0 || CommonUtils.isEmpty(program_title_text.getText().toString().trim())
                || CommonUtils.isEmpty(program_choose_id))) {

            // The progress dialog cannot be cancelled; it is dismissed only in httpResult on an
            // error code or in programSendResult.
            progressLoading("正在发布...");
            setCancelable(false);

            // The picked image is compressed by BitmapUtil, and the File is built from the path it
            // returns rather than from the original.
            String filePath = BitmapUtil.compress(this, mSelectPath.get(0));
            File file = new File(filePath);

            updataImage(file);
        }
    }

    /**
     * Sends the cover as the multipart part "headerFile" with no extra form fields; the reply
     * arrives in httpResult.
     */
    private void updataImage(File file) {
        HashMap<String, File> fileParams = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        fileParams.put("headerFile", file);
        http(this).upload_file(params, fileParams);
    }

    /**
     * Second step of publishing: with code "0" and a list under "data", the first entry's fileId
     * becomes the icon. The program is then posted with the chosen album, programId, and the
     * trimmed title sent as both name and content.
     */
    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result) {
        if (!checkResult(result)) return;

        HashMap datasJson = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = datasJson.get("msg").toString();

        if (datasJson.get("code").toString().equalsIgnoreCase("0")) {
            if (datasJson.containsKey("data")) {
                Object dataJson = datasJson.get("data");

                if (dataJson instanceof ArrayList) {
                    ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) dataJson;
                    mImageFileName = data.get(0).get("fileId").toString();

                    HashMap<String, String> params = new HashMap<String, String>();
                    // The album id goes under the key "abumId", spelled as the request expects.
                    params.put("abumId", program_choose_id);
                    params.put("programId", programId);
                    params.put("name", program_title_text.getText().toString().trim());
                    params.put("content", program_title_text.getText().toString().trim());
                    params.put("icon", mImageFileName);
                    http(this, false).teacher_program_add(params);
                }
            }
        } else {
            // A non-zero code ends the publishing attempt here, with the server's msg shown.
            progressDismis();
            showErrorToast(msg);
        }
    }

    /**
     * The pageNo sent with the request tells a refresh ("1") from a load-more, and the matching
     * spinner is stopped before checkResult, so it stops even when the request fails.
     */
    @InHttp(Constant.HttpUrl.TEACHER_ALBUM_LIST_KEY)
    public void result(App.Result result) {
        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
            list_program.refreshComplete();
        } else {
            list_program.loadMoreComplete();
        }
        if (!checkResult(result)) return;

        HashMap datasJson = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = datasJson.get("msg").toString();

        if (datasJson.get("code").toString().equalsIgnoreCase("0")) {
            if (datasJson.containsKey("data")) {
                // Page 1 replaces the list and later pages append: with 10 albums shown, page 2
                // adds its rows after them.
                if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                    programSendListAdapter.clear();
                }
                Object dataJson = datasJson.get("data");

                if (dataJson instanceof ArrayList) {
                    ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) dataJson;
                    programList.addAll(data);
                    programSendListAdapter.notifyDataSetChanged();

                    if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                        list_program.refreshComplete();
                    } else {
                        list_program.loadMoreComplete();
                    }
                }
            }
        }
    }

    /**
     * Final step of publishing: on code "0" it sets "refreshTeacherAlbumFragment" to "1" for
     * another screen to read, then closes this one; otherwise it shows the server message.
     */
    @InHttp(Constant.HttpUrl.TEACHER_PROGRAM_ADD_KEY)
    void programSendResult(App.Result result) {
        progressDismis();
        if (!checkResult(result)) return;

        HashMap datasJson = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = datasJson.get("msg").toString();

        if (datasJson.get("code").toString().equalsIgnoreCase("0")) {
            showToast("发布成功");
            CacheData.setSettingData("refreshTeacherAlbumFragment", "1");
            ProgramSendActivity.this.finish();
        } else {
            showErrorToast(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset after reloading, so one setting causes exactly one reload from page 1.
        if (CacheData.getSettingData("refreshProgramSendAlbum").equalsIgnoreCase("1")) {
            getData(1, limit);
            CacheData.setSettingData("refreshProgramSendAlbum", "0");
        }
    }
}
