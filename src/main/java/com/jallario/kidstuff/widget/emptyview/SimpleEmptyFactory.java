/*
 * Builds the view shown when a list has nothing to display, picking a message and image from an
 * int state made of single-bit flags. createEmptyPageWithState first rejects any state with none
 * of the low 14 bits set. It then either inflates a plain layout through createDefaultEmptyView or
 * builds a SimpleEmptyErrorView through createDefaultEmtptyError, depending on the optional
 * boolean. The two builders map states to text and image by exact value in separate switches, and
 * they cover different sets of states.
 */
package com.jallario.kidstuff.widget.emptyview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;

public class SimpleEmptyFactory {

    // create error
    public static final int ERROR_CREATE = 0;
    // 有声列表
    public static final int RADIO_YOUNG_PIONEERS = 1 << 0;

    /**
     * Each flag is a distinct power of two that falls under SIMPLE_MASK; the builders compare
     * states by exact value rather than by testing single bits.
     */
    public static final int RADIO_CHILDREN = 1 << 1;

    /**
     * 自动推送到红卡
     */
    public static final int RADIO_PUSH = 1 << 2;

    /**
     * 听后感
     */
    public static final int RADIO_LISTEN_PERCEPTION = 1 << 3;

    /**
     * 上传的作品
     */
    public static final int ACTION_WORKS = 1 << 4;

    /**
     * 群消息
     */
    public static final int GROUP_CHAT_MESSAGES = 1 << 5;

    /**
     * 孩子动态(晒宝动态)
     */
    public static final int CHILDREN_DYNAMIC = 1 << 6;

    /**
     * 学校通知
     */
    public static final int SCHOOL_NOTICE = 1 << 7;

    /**
     * 孩子考勤
     */
    public static final int CHILDREN_ATTENDACE = 1 << 8;

    /**
     * 默认空布局
     */
    public static final int DEFALUT = 1 << 9;

    /**
     * 暂无节目
     */
    public static final int NO_PROGRAM = 1 << 9 | 1 << 8;

    /**
     * 系统消息
     */
    public static final int SYSTEM_NOTICE = 1 << 11;

    /**
     * 关键字搜索 无数据
     */
    public static final int KEY_SEARCH_NO_DATA = 1 << 12;

    /**
     * 历史订单
     */
    public static final int EMPTY_ORDER = 1 << 13;


    /**
     * Evaluates to 8192 | 8191 = 16383, bits 0 through 13, which covers every flag here.
     * NO_PROGRAM is 768, sharing bits with DEFALUT and CHILDREN_ATTENDACE, and only the
     * exact-value switches tell it apart.
     */
    private static final int SIMPLE_MASK = (1 << 13) | (1 << 13) - 1;

    /**
     * 抽离界面的判定
     */
    public static View createEmptyPageWithState(int state, Context context, ViewGroup parent, Boolean... isNotBlankView) {
        // Any state with one of these bits passes, including combinations that no case matches;
        // those get the builder's default look. ERROR_CREATE (0) or 1 << 14 fails and falls
        // through to null.
        if ((state & SIMPLE_MASK) != 0) {
            // Only an explicit true first argument selects the SimpleEmptyErrorView; no argument
            // or false gives the plain inflated layout.
            if (isNotBlankView != null && isNotBlankView.length > 0 && isNotBlankView[0]) {
                return createDefaultEmtptyError(state, context);
            } else {
                return createDefaultEmptyView(state, context, parent);
            }
        }
        // Null means no empty view was built for this state, so callers must handle it.
        return null;
    }

    private static View createDefaultEmptyView(int state, Context context, ViewGroup parent) {
        String content = null;
        int imageRes = 0;
        RelativeLayout defalutView = null;
        // Without a parent the inflater drops the layout root's params, so full width and wrapped
        // height are set here. With a parent, params are generated for that parent but the view is
        // not attached to it.
        if (parent == null) {
            defalutView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_recyclerview_empty_base, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            defalutView.setLayoutParams(params);
        } else {
            defalutView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_recyclerview_empty_base, parent, false);
        }
        // The base layout holds a ViewStub that is filled with the same container layout
        // SimpleEmptyErrorView uses, so the image and text ids exist only after inflate().
        ViewStub viewStub = (ViewStub) defalutView.findViewById(R.id.container);
        viewStub.setLayoutResource(R.layout.view_recyclerview_empty_container);
        viewStub.inflate();
        ImageView emptyImage = (ImageView) defalutView.findViewById(R.id.emptyImage);
        TextView emptyContent = (TextView) defalutView.findViewById(R.id.emptyContent);

        // DEFALUT, SYSTEM_NOTICE, KEY_SEARCH_NO_DATA, EMPTY_ORDER and any unknown state leave
        // content null and imageRes 0, so the layout's own image and text remain.
        switch (state) {
            case DEFALUT:
                break;
            case RADIO_YOUNG_PIONEERS:
                content = "还没有电台呢";
                imageRes = R.mipmap.empty_radio_ico;
                break;
            case RADIO_CHILDREN:
                content = "还没有电台呢";
                imageRes = R.mipmap.empty_radio_ico;
                break;
            case RADIO_PUSH:
                content = "你还没有自动推送到红卡的节目";
                imageRes = R.mipmap.emtpy_radio_push_ico;
                break;
            case RADIO_LISTEN_PERCEPTION:
                content = "还没有人发表听后感呢";
                imageRes = R.mipmap.emtpy_radio_listen_perception_ico;
                break;
            case ACTION_WORKS:
                content = "你还没有上传作品，赶快去参与吧";
                imageRes = R.mipmap.empty_noworks_ico;
                break;
            case GROUP_CHAT_MESSAGES:
                content = "没有群聊消息呢";
                imageRes = R.mipmap.empty_groupchat_nomessage_ico;
                break;
            case CHILDREN_DYNAMIC:
                content = "还没有孩子动态呢";
                imageRes = R.mipmap.emtpy_children_dynamic_ico;
                break;
            case SCHOOL_NOTICE:
                content = "还没有收到学校的通知呢";
                imageRes = R.mipmap.empty_nonotice_ico;
                break;
            case CHILDREN_ATTENDACE:
                content = "还没有孩子的考勤呢";
                imageRes = R.mipmap.empty_no_attendance_ico;
                break;
            case NO_PROGRAM:
                content = "(>﹏<) 还没有待发布的节目\n快去录制吧～";
                imageRes = R.mipmap.empty_no_program;
                break;
        }
        // Text and image are applied independently, each only when a case has set it.
        if (content != null) {
            emptyContent.setText(content);
        }
        if (imageRes != 0) {
            emptyImage.setImageResource(imageRes);
        }

        return defalutView;
    }

    public static SimpleEmptyErrorView createDefaultEmtptyError(int state, Context context) {
        String content = null;
        int imageRes = 0;
        // The view starts with whatever the container layout shows. The state data below is only
        // stored, and it appears once a caller invokes showError(SHOW_ERROR_EMPTY) on the returned
        // view.
        SimpleEmptyErrorView defalutView = new SimpleEmptyErrorView(context);
        // Fills the parent in both directions, unlike the plain layout, which wraps its height
        // when built without a parent.
        defalutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Covers three more states than createDefaultEmptyView but not DEFALUT; an unmatched state
        // keeps imageRes at 0.
        switch (state) {
            case RADIO_YOUNG_PIONEERS:
                content = "还没有电台呢";
                imageRes = R.mipmap.empty_radio_ico;
                break;
            case RADIO_CHILDREN:
                content = "还没有电台呢";
                imageRes = R.mipmap.empty_radio_ico;
                break;
            case RADIO_PUSH:
                content = "你还没有自动推送到红卡的节目";
                imageRes = R.mipmap.emtpy_radio_push_ico;
                break;
            case RADIO_LISTEN_PERCEPTION:
                content = "还没有人发表听后感呢";
                imageRes = R.mipmap.emtpy_radio_listen_perception_ico;
                break;
            case ACTION_WORKS:
                content = "你还没有上传作品，赶快去参与吧";
                imageRes = R.mipmap.empty_noworks_ico;
                break;
            case GROUP_CHAT_MESSAGES:
                content = "没有群聊消息呢";
                imageRes = R.mipmap.empty_groupchat_nomessage_ico;
                break;
            case CHILDREN_DYNAMIC:
                content = "还没有孩子动态呢";
                imageRes = R.mipmap.emtpy_children_dynamic_ico;
                break;
            case SCHOOL_NOTICE:
                content = "还没有收到学校的通知呢";
                imageRes = R.mipmap.empty_nonotice_ico;
                break;
            case CHILDREN_ATTENDACE:
                content = "还没有孩子的考勤呢";
                imageRes = R.mipmap.empty_no_attendance_ico;
                break;
            case NO_PROGRAM:
                content = "(>﹏<) 还没有待发布的节目\n快去录制吧～";
                imageRes = R.mipmap.empty_no_program;
                break;
            case SYSTEM_NOTICE:
                content = "还没有收到系统通知呢";
                imageRes = R.mipmap.empty_no_attendance_ico;
                break;
            case KEY_SEARCH_NO_DATA:
                content = "没有搜索结果";
                imageRes =R.mipmap.empty_search_nodata_ico;
                break;
            case EMPTY_ORDER:
                content = "还没有账单哦~";
                imageRes =R.mipmap.ico_empty_bill;
                break;
        }
        // Each case sets both values, so a matched state always updates the stored empty image and
        // text, while DEFALUT or an unknown state leaves the view's built-in empty data untouched.
        if (imageRes != 0) {
            defalutView.setEmptyData(imageRes, content);
        }

        return defalutView;
    }
}
