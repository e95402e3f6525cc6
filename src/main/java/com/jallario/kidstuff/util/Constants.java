/*
 * Collects the shared codes the app passes between its parts: keys for unread markers, view
 * selectors, response codes, role codes, message type codes, push states, channel types, music
 * broadcast actions and extras, event ids and group types. Nothing here is computed except the
 * event ids, which are offsets from EVENT_BEGIN. Many codes are strings, so callers must compare
 * them with equals rather than ==. Several values repeat across families, so a code only has
 * meaning together with the family the caller expects.
 */
package com.jallario.kidstuff.util;

/**
 * <br/>类描述: 常量类
 */
public class Constants {
    /**
     * Keys for unread markers; each value is its constant's name in lower case, and the values
     * must stay unique across the group.
     */
    public static final String RED_POINT = "red_point";
    public static final String TALK_RED_POINT = "talk_red_point";
    public static final String MESSAGE_RED_POINT = "message_red_point";
    public static final String ATTENCE_RED_POINT = "attence_red_point";//考勤红点

    public static final String NOTICE_RED_POINT = "notice_red_point";//通知红点
    public static final String CHILDREN_INFO_RED_POINT = "children_info_red_point";//孩子信息红点
    //标识，用于判断是否需要强制刷新当前孩子数据
    public static final String FORCE_REFRESH_CHILDREN_INFO = "3";

    /**
     * View selectors "0", "1" and "2" are strings and share their values with the response codes
     * and roles below, so a bare value cannot show which family it belongs to.
     */
    public static final String NOTICE_ACTIVITY_VIEW = "1";//通知
    public static final String ATTENCE_ACTIVITY_VIEW = "2";//考勤
    public static final String MESSAGE_ACTIVITY_VIEW = "0";//消息
    /**
     * Success is "0", client-side failures are negative ("-1" to "-4"), and "404" and "500" mirror
     * HTTP status numbers; all are strings, so an int status must be converted to text before
     * comparing.
     */
    public static final String HTTP_REQUEST_SUCCESS = "0";//访问成功
    public static final String HTTP_REQUEST_TOKEN_INVALID = "-1";//Token过期
    public static final String HTTP_NO_NETWORK = "-2";//网络异常
    public static final String HTTP_TIME_OUT = "-3";//网络超时
    public static final String HTTP_UNKONWN = "-4";//未知
    public static final String HTTP_REQUEST_EMPTY = "404";//未找到
    public static final String HTTP_REQUEST_FAIL = "500";//请求失败
    public static final String RED_POINT_NUM = "red_point_num";

    /**
     * Role "3" means both roles at once, so a check for parent or for teacher must also accept it.
     */
    public static final String ROLE_PARENT = "1";//家长
    public static final String ROLE_TEACHER = "2";//教师
    public static final String ROLE_BOTH = "3";//两者都拥有
    /**
     * Subtypes sit in the hundreds (100, 101 to 106, 200, 201) and categories stay small (1 to 5),
     * so the range of a number shows whether it is a category or a subtype.
     */
    public static final int MESSAGE_TYPE_LOCATION = 100;//消息类型，位置
    public static final int MESSAGE_TYPE_SYSTEM = 200;//消息类型，系统
    public static final int MESSAGE_TYPE_SYSTEM_BUTTON = 201;//消息类型，系统 带按钮
    public static final int CAMPUS_BIRD_TYPE = 3;//消息类型，校园鸟
    public static final int CAMPUS_GROW_UP_TYPE = 4;//消息类型成长宝典
    public static final int CAMPUS_GROW_REPORT_TYPE = 5;//消息类型 成长报告
    public static final int CAMPUS_ATTENDANCE_TYPE = 2;//消息类型，考勤

    public static final int CAMPUS_MESSAGE_TYPE = 1;//消息类型，校园消息类别
    public static final int CAMPUS_MESSAGE_TYPE_TEXT = 101;//消息类型，校园消息
    public static final int CAMPUS_MESSAGE_TYPE_IMAGE = 102;//消息类型，校园消息
    public static final int CAMPUS_MESSAGE_TYPE_VOICE = 103;//消息类型，校园消息
    public static final int CAMPUS_ATTENDANCE_TYPE_TEXT = 104;//消息类型，考勤消息
    public static final int CAMPUS_BIRD_TYPE_TEXT = 105;//消息类型，校园鸟
    public static final int CAMPUS_GROW_UP_TYPE_TEXT = 106;//消息类型，成长宝典
    /**
     * The teacher codes reuse 101, 102 and 103 from the campus message codes, so one switch cannot
     * list both sets as cases, and the value alone does not tell them apart.
     */
    public static final int TEACHER_MESSAGE_TYPE_TEXT = 101;//消息类型
    public static final int TEACHER_MESSAGE_TYPE_IMAGE = 102;//消息类型
    public static final int TEACHER_MESSAGE_TYPE_VOICE = 103;//消息类型

    /**
     * Push states run "0", "1", "2" in that order; they are strings and must be compared with
     * equals.
     */
    public static final String TUISONG = "0";//消息推送类型，推送
    public static final String TUISONGZHONG = "1";//消息推送类型，推送中
    public static final String YITUISONG = "2";//消息推送类型，已推送


    /**
     * Channel types 1 and 7 are plain ints with no shared base or ordering.
     */
    public static final int FORGET_CHANNEL_TYPE = 1;
    public static final int REGIST_CHANNEL_TYPE = 7;




    /**
     * Action strings equal their own names; DownloadFile sends
     * ACTION_MUSIC_SECOND_PROGRESS_BROADCAST with KEY_MUSIC_SECOND_PROGRESS holding an int percent
     * of at most 100.
     */
    public static final String ACTION_MUSIC_STATUS_PAUSE = "ACTION_MUSIC_STATUS_PAUSE";
    public static final String ACTION_MUSIC_STATUS_PREPAREASYNC = "ACTION_MUSIC_STATUS_PREPAREASYNC";
    public static final String ACTION_MUSIC_STATUS_ERROR = "ACTION_MUSIC_STATUS_ERROR";
    public static final String ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST = "ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST";
    public static final String ACTION_MUSIC_SECOND_PROGRESS_BROADCAST = "ACTION_MUSIC_SECOND_PROGRESS_BROADCAST";
    public static final String ACTION_MUSIC_BUNDLE_BROADCAST = "ACTION_MUSIC_BUNDLE_BROADCAST";
    public static final String KEY_ACTION_MUSIC_STATUS_PAUSE = "KEY_ACTION_MUSIC_STATUS_PAUSE";

    public static final String KEY_MUSIC_TOTAL_DURATION = "KEY_MUSIC_TOTAL_DURATION";
    /**
     * The value keeps the same spelling as the name, so senders and receivers must use this
     * constant rather than retype the text.
     */
    public static final String KEY_MUSIC_CURRENT_DUTATION = "KEY_MUSIC_CURRENT_DUTATION";
    public static final String KEY_MUSIC_SECOND_PROGRESS = "KEY_MUSIC_SECOND_PROGRESS";
    public static final String KEY_MUSIC_PARCELABLE_DATA = "KEY_MUSIC_PARCELABLE_DATA";
    public static final String KEY_PLAYER_SEEK_TO_PROGRESS = "KEY_PLAYER_SEEK_TO_PROGRESS";
    public static final String KEY_ACTION_MUSIC_PLAY_TO = "KEY_ACTION_MUSIC_PLAY_TO";

    /**
     * Event ids are offsets from 0x100, giving 266, 276, 286 and 296; a new event needs an unused
     * offset to stay distinct.
     */
    public static final int EVENT_BEGIN = 0x100; // 256
    public static final int EVENT_REFRESH_DATA = EVENT_BEGIN + 10; // 圈子刷新
    public static final int EVENT_LOAD_MORE_DATA = EVENT_BEGIN + 20; // 圈子加载更多
    public static final int EVENT_START_PLAY_MUSIC = EVENT_BEGIN + 30; // 开始播放歌曲
    public static final int EVENT_STOP_PLAY_MUSIC = EVENT_BEGIN + 40; // 结束播放歌曲


    /**
     * Group types "0" and "1" are strings, so compare them with equals.
     */
    public static final String GROUP_RADIO_TYPE = "0"; //电台群
    public static final String GROUP_QUN_TYPE = "1"; //普通群

}
