/*
 * Lets a teacher compose and publish a notice made of text, one or more recipient organisations,
 * one notice type and up to nine images. onCreateView inflates the layout once and keeps it, and
 * every call asks the server again for the organisation list and the notice-type list and resets
 * the image grid. The two @InHttp result handlers fill clickable chips and radio buttons from
 * those replies. mSelectedOrg, keyed by index into noticeSendTypeList, and the checked radio
 * button are what send_message later reads. Publishing posts teacher_notice_add at once when no
 * image is picked; otherwise upload_file runs first and httpResult posts the notice with the
 * returned file ids, after which addNoticeResult closes the screen.
 */
package com.jallario.kidstuff.teachermessage;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.support.fresco.ThumbnailPostProcessor;
import com.jallario.kidstuff.teacherbase.BaseTeacherFragment;
import com.jallario.kidstuff.util.BitmapUtil;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.ToastUtils;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.view.FlowLayout;
import com.jallario.kidstuff.view.FlowRadioGroup;
import com.jallario.kidstuff.widget.adapter.ItemViewProvider;
import com.jallario.kidstuff.widget.adapter.Items;
import com.jallario.kidstuff.widget.adapter.SimpleAdapter;
import com.jallario.kidstuff.widget.adapter.SimpleDiff;
import com.jallario.kidstuff.widget.adapter.SimpleViewHolder;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 功能:  老师发布的通知页面
 */
public class TeacherMessageTextRecordFrament extends BaseTeacherFragment implements TeacherAddNoticeActivity.IPublishNotice {
    /**
     * Request code passed to requestPermissions for storage access; onRequestPermissionsResult
     * matches it to reopen the image picker once access is granted.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Selected organisations, keyed by their index in noticeSendTypeList. SparseArray keeps keys
     * in ascending order, so names and codes come out in list order whatever the click order. An
     * empty array blocks publishing.
     */
    private SparseArray<TextView> mSelectedOrg = new SparseArray<>();
    /**
     * Root view, inflated once and reused whenever onCreateView runs again.
     */
    private View mapLayout;
    /**
     * Trimmed notice text taken in send_message and read again by httpResult once the image upload
     * returns.
     */
    private String content = "";
    /**
     * Organisation maps from the server; the code reads "name", "organAllName" and "organAllCode"
     * from each entry.
     */
    private ArrayList<HashMap<String, Object>> noticeSendTypeList;
    /**
     * Server file ids from the last successful upload, sent as "imageList"; cleared after a
     * successful add.
     */
    private ArrayList<String> mImageUrl = new ArrayList<>();
    /**
     * 图片数据
     */
    private ArrayList<String> mSelectPath;
    /**
     * Request code for the image selector activity, checked in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;


    /**
     * Divider shown and hidden together with the organisation panel.
     */
    private View vLine;
    /**
     * Divider shown and hidden together with the notice-type panel.
     */
    private View vLine2;

    EditText teacher_message_content;


    FlowLayout frg_type_send;

    public void add_image(View view) {
        pickImage();
    }


    /**
     * Called through TeacherAddNoticeActivity.IPublishNotice when the host asks this page to
     * publish.
     */
    @Override
    public void doPublish() {
        send_message();
    }

    TextView chose_message_role;

    LinearLayout chose_message_role_container;

    TextView chose_message_type;

    LinearLayout chose_message_type_container;

    FlowRadioGroup frg_type_message;

    RecyclerView teacher_message_image;

    TextView mSendAreaDescription;

    TextView mSendTypeDescription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates and wires the views. Later calls reuse the same tree, so
        // listeners are attached only once.
        if (mapLayout == null) {
            mapLayout = inflater.inflate(R.layout.fragment_text_message_teacher, null);
            vLine = mapLayout.findViewById(R.id.line_with_fl);
            vLine2 = mapLayout.findViewById(R.id.line_with_type);
            teacher_message_content = (EditText) mapLayout.findViewById(R.id.teacher_message_content);
            frg_type_message = (FlowRadioGroup) mapLayout.findViewById(R.id.frg_type_message);
            frg_type_send = (FlowLayout) mapLayout.findViewById(R.id.frg_type_send);
            teacher_message_image = (RecyclerView) mapLayout.findViewById(R.id.image_list);
            // Tapping the grid itself, and not only the add tile, also opens the picker.
            teacher_message_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    add_image(view);
                }
            });
            // Turns off nested scrolling so the image grid scrolls with its outer container and
            // does not take touch scrolling for itself.
            teacher_message_image.setNestedScrollingEnabled(false);
            chose_message_role = (TextView) mapLayout.findViewById(R.id.chose_message_role);
            chose_message_type = (TextView) mapLayout.findViewById(R.id.chose_message_type);
            mSendAreaDescription = (TextView) mapLayout.findViewById(R.id.send_area_description);
            mSendTypeDescription = (TextView) mapLayout.findViewById(R.id.send_type_description);
            // Giving focus to the text box closes any open selector panel and resets its arrow, so
            // the keyboard is not competing with an expanded list.
            teacher_message_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (frg_type_send.getVisibility() == View.VISIBLE) {
                            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.arrow_right);
                            // setCompoundDrawables does not size the drawable, so its bounds are
                            // set from its minimum size first; without this the arrow would draw
                            // with empty bounds.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            chose_message_role.setCompoundDrawables(null, null, drawable, null);
                            frg_type_send.setVisibility(View.GONE);
                            // Rebuilds the area summary as names joined by commas, then drops the
                            // trailing comma; "A,B," becomes "A,B". With nothing selected, the
                            // text already shown is left unchanged.
                            StringBuilder names = new StringBuilder();
                            for (int i = 0; i < mSelectedOrg.size(); i++) {
                                names.append(noticeSendTypeList.get(mSelectedOrg.keyAt(i)).get("organAllName")).append(",");
                            }
                            if (names.length() > 0) {
                                mSendAreaDescription.setText(names.toString().substring(0, names.length() - 1));
                            }
                        }
                        if (frg_type_message.getVisibility() == View.VISIBLE) {
                            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.arrow_right);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            chose_message_type.setCompoundDrawables(null, null, drawable, null);
                            frg_type_message.setVisibility(View.GONE);
                        }
                    }

                }
            });
            // Toggles the organisation panel: open shows a down arrow and the divider, closed
            // shows a right arrow and hides both.
            chose_message_role.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (frg_type_send.getVisibility() == View.VISIBLE) {
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.arrow_right);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        chose_message_role.setCompoundDrawables(null, null, drawable, null);
                        frg_type_send.setVisibility(View.GONE);
                        vLine.setVisibility(View.GONE);
                    } else {
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.arrow_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        chose_message_role.setCompoundDrawables(null, null, drawable, null);
                        frg_type_send.setVisibility(View.VISIBLE);
                        vLine.setVisibility(View.VISIBLE);
                    }

                }
            });
            // Same toggle for the notice-type panel and its divider.
            chose_message_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (frg_type_message.getVisibility() == View.VISIBLE) {
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.arrow_right);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        chose_message_type.setCompoundDrawables(null, null, drawable, null);
                        frg_type_message.setVisibility(View.GONE);
                        vLine2.setVisibility(View.GONE);
                    } else {
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.arrow_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        chose_message_type.setCompoundDrawables(null, null, drawable, null);
                        frg_type_message.setVisibility(View.VISIBLE);
                        vLine2.setVisibility(View.VISIBLE);
                    }

                }
            });
        } else {
            // A View can have only one parent, so the cached root is detached from its old
            // container before being returned again. Otherwise adding it would throw.
            ViewGroup parent = (ViewGroup) mapLayout.getParent();
            if (parent != null) {
                parent.removeView(mapLayout);
            }
        }

        // Runs on every onCreateView, so both lists are fetched again and any picked images are
        // discarded.
        initMessageSendType();
        initMessageType();
        initImages();
        return mapLayout;
    }

    /**
     * Starts the grid with only the "empty" sentinel, which SelectedImageProvider draws as the add
     * tile. A list of size 1 therefore means no real image, which send_message relies on.
     */
    private void initImages() {
        mSelectPath = new ArrayList<>();
        mSelectPath.add("empty");
        // Three columns, laid out vertically.
        teacher_message_image.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        SimpleAdapter adapter = new SimpleAdapter(getContext(), new Items(mSelectPath));
        adapter.register(String.class, new SelectedImageProvider());
        teacher_message_image.setAdapter(adapter);

    }


    /**
     * Binds each path string in mSelectPath to a tile. The sentinel gets the add icon; a real path
     * gets a rounded thumbnail and a delete button. Tapping any tile reopens the picker.
     */
    private class SelectedImageProvider extends ItemViewProvider<String> {

        @Override
        public int getLayoutId() {
            return R.layout.item_pick_image;
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder holder, final String entity) {
            SimpleDraweeView photo = (SimpleDraweeView) holder.getView(R.id.photo);
            ImageView deleteImg = (ImageView) holder.getView(R.id.delete);

            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadius(10f);

            // Each tile is a quarter of the screen width plus 10 px. On a 1080 px wide screen that
            // is 1080 / 4 + 10 = 280 px square.
            photo.getLayoutParams().width = Utils.getScreenWidth(getActivity()) / 4 + 10;
            photo.getLayoutParams().height = Utils.getScreenWidth(getActivity()) / 4 + 10;
            if (TextUtils.equals("empty", entity)) {
                photo.setImageURI(Uri.parse(CommonUtils.getResImage(R.mipmap.image_add_normal)));
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickImage();
                    }
                });
                deleteImg.setVisibility(View.GONE);
            } else {
                // Loads the local file through ThumbnailPostProcessor(100, 100).
                // autoRotateAtRenderTime applies the image's stored orientation when drawing it.
                ThumbnailPostProcessor postprocessor = new ThumbnailPostProcessor(100, 100);
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(CommonUtils.getLocalImage(entity)))
                        .setRotationOptions(RotationOptions.autoRotateAtRenderTime())
                        .setPostprocessor(postprocessor)
                        .build();
                // Passing the old controller lets Fresco reuse it when a recycled holder is
                // rebound.
                DraweeController build = Fresco.newDraweeControllerBuilder().setOldController(photo.getController())
                        .setImageRequest(imageRequest)
                        .build();
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder
                        .newInstance(getResources())
                        .setRoundingParams(roundingParams)
                        .build();
                photo.setHierarchy(hierarchy);
                photo.setController(build);
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickImage();
                    }
                });
                deleteImg.setVisibility(View.VISIBLE);
            }
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the first entry equal to this path.
                    mSelectPath.remove(entity);
                    // Restores the add tile when the list drops below nine and has none. With nine
                    // images and no sentinel, one delete leaves 8 paths, then the sentinel is
                    // appended.
                    if (mSelectPath.size() < 9 && !mSelectPath.contains("empty")) {
                        mSelectPath.add("empty");
                    }
                    ((SimpleAdapter) teacher_message_image.getAdapter()).updateItems(new Items(mSelectPath), new SimpleDiff.CallBack() {
                        @Override
                        public boolean areItemsTheSame(Object oldItem, Object newItem) {
                            return false;
                        }

                        @Override
                        public boolean areContentsTheSame(Object oldItem, Object newItem) {
                            return false;
                        }

                        @Override
                        public Bundle getChangePayload(Object oldItem, Object newItem) {
                            return null;
                        }
                    });
                }
            });
        }
    }

    /**
     * Empty-parameter request; its reply arrives in resultOfSendType.
     */
    private void initMessageSendType() {
        http(this, false).get_org_list_by_role(new HashMap<String, String>());
    }

    /**
     * Empty-parameter request; its reply arrives in resultOfNoticeType.
     */
    private void initMessageType() {
        http(this, false).teacher_notice_type_list(new HashMap<String, String>());
    }

    /**
     * Handles the notice-type list reply. Code "0" builds one radio button per type, "404" shows a
     * fixed message, and any other code shows the server's "msg".
     */
    @InHttp(Constant.HttpUrl.TEACHER_NOTICE_TYPE_LIST_KEY)
    public void resultOfNoticeType(App.Result result) {
        if (checkResult(result)) {
            // The reply is parsed into a map that must carry "msg" and "code"; "data" is used only
            // when it is a list.
            HashMap<String, Object> o = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String message = o.get("msg").toString();
            String code = o.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                if (o.containsKey("data")) {
                    Object object = o.get("data");
                    if (object instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> result1 = (ArrayList<HashMap<String, Object>>) object;
                        // Clears old buttons so a repeated reply does not add duplicates.
                        frg_type_message.removeAllViews();
                        for (int i = 0; i < result1.size(); i++) {
                            // The label is "typeName" and the tag is "typeId". The publish request
                            // sends the label text, not the tag.
                            RadioButton button = getStyledRadioButton((String) result1.get(i).get("typeName"), (String) result1.get(i).get("typeId"));
                            frg_type_message.addView(button);
                        }
                        // Mirrors the checked type's label into the summary line.
                        frg_type_message.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                RadioButton radioButton = (RadioButton) frg_type_message.findViewById(frg_type_message.getCheckedRadioButtonId());
                                mSendTypeDescription.setText(radioButton.getText().toString());
                            }
                        });
                        if (frg_type_message.getChildCount() > 0) {
                            // Checks the first type after the listener is set, so the summary is
                            // filled straight away and a type is always chosen when any exist.
                            frg_type_message.check(frg_type_message.getChildAt(0).getId());
                        }
                    }
                }
            } else if (code.equalsIgnoreCase("404")) {
                showErrorToast("通知类型获取失败");
            } else {
                showErrorToast(message);
            }
        }
    }

    /**
     * Handles the organisation list reply with the same code rules as the type list, building one
     * toggleable chip per organisation.
     */
    @InHttp(Constant.HttpUrl.GET_ORG_LIST_BY_ROLE_KEY)
    public void resultOfSendType(App.Result result) {
        if (checkResult(result)) {
            HashMap<String, Object> o = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String message = o.get("msg").toString();
            String code = o.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                if (o.containsKey("data")) {
                    Object object = o.get("data");
                    if (object instanceof ArrayList) {
                        noticeSendTypeList = (ArrayList<HashMap<String, Object>>) object;
                        // Removing views and clearing mSelectedOrg together keeps the selection
                        // indexes matching the freshly stored list.
                        frg_type_send.removeAllViews();
                        mSelectedOrg.clear();
                        for (int i = 0; i < noticeSendTypeList.size(); i++) {
                            final TextView textView = new TextView(getContext());

                            textView.setBackgroundResource(R.drawable.sel_message_type);
                            textView.setTextColor(Utils.getColorState(R.color.white2black666));
                            textView.setText((String) noticeSendTypeList.get(i).get("name"));
                            textView.setTextSize(12);
                            // The loop index is captured as the chip's key into noticeSendTypeList
                            // and mSelectedOrg.
                            final int index = i;
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Toggles membership and the selected state together. The
                                    // summary is then rebuilt from all selected entries and
                                    // cleared when none remain.
                                    if (textView.isSelected()) {
                                        mSelectedOrg.remove(index);
                                        textView.setSelected(false);
                                    } else {
                                        mSelectedOrg.put(index, textView);
                                        textView.setSelected(true);
                                    }
                                    StringBuilder names = new StringBuilder();
                                    for (int i = 0; i < mSelectedOrg.size(); i++) {
                                        names.append(noticeSendTypeList.get(mSelectedOrg.keyAt(i)).get("organAllName")).append(",");
                                    }
                                    if (names.length() > 0) {
                                        mSendAreaDescription.setText(names.toString().substring(0, names.length() - 1));
                                    }else{
                                        mSendAreaDescription.setText("");
                                    }
                                }
                            });
                            if (noticeSendTypeList.size() > 0) {
                                // Preselects the first organisation. At i == 0 the only key in
                                // mSelectedOrg is 0, so keyAt(0) reads the first entry's
                                // "organAllName" into the summary.
                                if (i == 0) {
                                    mSelectedOrg.put(i, textView);
                                    textView.setSelected(true);
                                    mSendAreaDescription.setText(noticeSendTypeList.get(mSelectedOrg.keyAt(i)).get("organAllName").toString());
                                }
                            }
                            frg_type_send.addView(textView);
                        }
                    }
                }
            } else if (code.equalsIgnoreCase("404")) {
                showErrorToast("发送范围获取失败");
            } else {
                showErrorToast(message);
            }
        }
    }

    /**
     * Builds a chip-style radio button. The text is the visible label and the tag carries the
     * server id.
     */
    private RadioButton getStyledRadioButton(String text, String tag) {
        RadioButton button = new RadioButton(Utils.getContext());
        button.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        button.setText(text);
        button.setTag(tag);
        // A transparent button drawable hides the radio circle, so only the styled label shows its
        // checked state through sel_message_type.
        button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        button.setBackgroundResource(R.drawable.sel_message_type);
        button.setTextSize(12);
        button.setTextColor(Utils.getColorState(R.color.white2black666));
        return button;
    }

    /**
     * Validation order: empty text first, then no organisation chosen, then no notice type checked.
     * Only after all pass is the loading shown and the post or upload started.
     */
    public void send_message() {

        // Stored in the field because httpResult reads the same text after the upload step.
        content = teacher_message_content.getText().toString().trim();
        if (CommonUtils.isEmpty(content)) {
            showErrorToast("请输入通知信息");
        } else {
            if (mSelectedOrg.size() == 0) {
                ToastUtils.showToast(getContext(), "请至少选择一个组织机构", Toast.LENGTH_SHORT);
            } else if (frg_type_message.getCheckedRadioButtonId() == View.NO_ID) {
                showErrorToast("请选择通知类型");
            } else {
                progressLoading("正在发布通知");
                setCancelable(false);
                // Size 1 means only the add sentinel is present, so there are no images to upload.
                if (mSelectPath == null || mSelectPath.size() == 1) {
                    CacheData.getTeacherInfo();
                    HashMap<String, Object> param = new HashMap<>();
                    StringBuilder builder = new StringBuilder();
                    ArrayList<String> orgAllCodeList = new ArrayList<>();
                    for (int i = 0; i < mSelectedOrg.size(); i++) {
                        // Collects "organAllCode" for each selected organisation, in ascending
                        // index order.
                        orgAllCodeList.add(noticeSendTypeList.get(mSelectedOrg.keyAt(i)).get("organAllCode").toString());
                    }
                    param.put("receiverOrgAllCodeList", orgAllCodeList);
                    // The type sent is the checked button's visible text.
                    param.put("type", ((RadioButton) frg_type_message.findViewById(frg_type_message.getCheckedRadioButtonId())).getText().toString());
                    param.put("content", content);
                    // Sends whatever mImageUrl holds; only httpResult fills it.
                    param.put("imageList", mImageUrl);
                    http(this, false).teacher_notice_add(param);
                } else {
                    // With images present, publishing continues in httpResult once the upload
                    // replies.
                    updataImage();
                }
            }

        }

    }

    /**
     * Compresses every real path in mSelectPath and uploads the files in one request, with no text
     * parameters.
     */
    private void updataImage() {
        HashMap<String, File> map = new HashMap<>();
        HashMap<String, String> hashMap = new HashMap<>();
        int size = mSelectPath.size();
        for (int i = 0; i < size; i++) {
            if (!mSelectPath.get(i).equals("empty")) {
                String compress = BitmapUtil.compress(getContext(), mSelectPath.get(i));
                File file = new File(compress);
                // Each file's key is "messageFile" plus its position in mSelectPath. Because the
                // sentinel sits last, [a, b, empty] gives messageFile0 and messageFile1.
                map.put("messageFile" + i, file);
            }
        }
        http(this, false).upload_file(hashMap, map);
    }

    /**
     * Opens the multi-image selector with the current picks preselected, asking for storage access
     * first when it is missing.
     */
    private void pickImage() {
        // READ_EXTERNAL_STORAGE exists from API 16, so the check applies only there and later.
        if (Build.VERSION.SDK_INT >= 16 && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // The sentinel is taken out of a copy that is handed to the selector as the
            // preselected origin, so "empty" is never passed as a path. The copy then holds at
            // most the 9 allowed by count(9).
            ArrayList<String> origin = new ArrayList<>(mSelectPath);
            origin.remove("empty");
            MultiImageSelector selector = MultiImageSelector.create(getContext());
            selector.showCamera(true);
            selector.multi();
            selector.count(9);
            selector.origin(origin);

            selector.start(this, REQUEST_IMAGE);
        }
    }

    /**
     * Shows an explanation dialog first when the platform says a rationale is due; its OK button
     * asks for the permission, and cancel does nothing. Otherwise the permission is requested
     * directly.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The fragment's own requestPermissions is used so the answer comes
                            // back to this fragment's onRequestPermissionsResult.
                            TeacherMessageTextRecordFrament.this.requestPermissions(
                                    new String[]{permission},
                                    requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * Handles the publish reply. The loading dialog closes first so it goes away on any outcome.
     */
    @InHttp(Constant.HttpUrl.TEACHER_NOTICE_ADD_KEY)
    void addNoticeResult(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String message = map.get("msg").toString();
            String code = map.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                showToast("添加成功");
                // Stores "1" under "refreshTeacherNoticeFragment" in CacheData.
                CacheData.setSettingData("refreshTeacherNoticeFragment",
                        "1");
                // Waits 2000 ms so the success toast stays visible, then finishes the host
                // activity. The null check covers the fragment being detached during the wait.
                teacher_message_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }, 2000);
                // Resets the uploaded ids, the picked paths and the text once the notice is
                // accepted.
                mImageUrl.clear();
                mSelectPath.clear();
                teacher_message_content.setText("");
            } else {
                showErrorToast(message);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // Only a grant reopens the picker; a denial or an empty result does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            // Other request codes are left to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selection replaces the grid; cancelling leaves the current picks.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // Get the result list of select image paths
            mSelectPath.clear();
            // The selector's "select_result" list replaces every earlier path, since it was
            // started with those paths preselected.
            mSelectPath.addAll(data.getStringArrayListExtra("select_result"));
            // Appends the add tile only below the nine-image limit, so a full selection shows no
            // add tile.
            if (mSelectPath.size() < 9) {
                mSelectPath.add("empty");
            }
            SimpleAdapter adapter1 = (SimpleAdapter) teacher_message_image.getAdapter();
            adapter1.updateItems(new Items(mSelectPath), new SimpleDiff.CallBack() {
                @Override
                public boolean areItemsTheSame(Object oldItem, Object newItem) {
                    return false;
                }

                @Override
                public boolean areContentsTheSame(Object oldItem, Object newItem) {
                    return false;
                }

                @Override
                public Bundle getChangePayload(Object oldItem, Object newItem) {
                    return null;
                }
            });
        }
    }

    /**
     * Handles the upload reply. On code "0" it collects each returned "fileId" into mImageUrl and
     * sends the same publish request as send_message. Any other code closes the loading dialog and
     * shows "msg".
     */
    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result) {
        if (checkResult(result)) {

            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String message = map.get("msg").toString();
            String code = map.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                if (map.containsKey("data")) {
                    Object object = map.get("data");
                    if (object instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> result1 = (ArrayList<HashMap<String, Object>>) object;
                        mImageUrl.clear();
                        // Ids are added in the order of the server's "data" list.
                        for (HashMap<String, Object> item : result1) {
                            mImageUrl.add(item.get("fileId").toString());
                        }
                        CacheData.getTeacherInfo();
                        HashMap<String, Object> param = new HashMap<>();
                        StringBuilder builder = new StringBuilder();
                        ArrayList<String> orgAllCodeList = new ArrayList<>();
                        for (int i = 0; i < mSelectedOrg.size(); i++) {
                            // Reads the same selection and checked type as send_message, so both
                            // publish routes send the same fields.
                            orgAllCodeList.add(noticeSendTypeList.get(mSelectedOrg.keyAt(i)).get("organAllCode").toString());
                        }
                        param.put("receiverOrgAllCodeList", orgAllCodeList);
                        param.put("type", ((RadioButton) frg_type_message.findViewById(frg_type_message.getCheckedRadioButtonId())).getText().toString());
                        param.put("content", content);
                        param.put("imageList", mImageUrl);
                        http(this, false).teacher_notice_add(param);
                    }
                }
            } else {
                // On a failed upload the loading dialog is closed here, because addNoticeResult
                // will not run.
                progressDismis();
                showErrorToast(message);
            }
        }
    }
}
