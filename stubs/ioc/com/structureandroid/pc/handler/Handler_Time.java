// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// Handler_Time.getInstance().getTimeInMillis() (login/RegisterActivity, login/ForgetPsActivity,
// teachermystuff/ChangePwdActivity, teacherradio/AlbumRecordActivity, teachermessage/TeacherMessageVoiceRecordFrament)
// and Handler_Time.formatDuring(long ms) ("59秒后重新获取", program durations in teacherradio/*).
package com.structureandroid.pc.handler;

public class Handler_Time {
    private static final Handler_Time INSTANCE = new Handler_Time();

    public static Handler_Time getInstance() {
        return INSTANCE;
    }

    /** The current time in milliseconds. */
    public long getTimeInMillis() {
        return System.currentTimeMillis();
    }

    /** A duration in milliseconds as text, e.g. 65000 gives "1分5秒", 59000 "59秒", 3600000 "1小时". */
    public static String formatDuring(long millis) {
        long days = millis / (1000L * 60 * 60 * 24);
        long hours = millis / (1000L * 60 * 60) % 24;
        long minutes = millis / (1000L * 60) % 60;
        long seconds = millis / 1000L % 60;
        StringBuilder text = new StringBuilder();
        if (days > 0) text.append(days).append("天");
        if (hours > 0) text.append(hours).append("小时");
        if (minutes > 0) text.append(minutes).append("分");
        if (seconds > 0 || text.length() == 0) text.append(seconds).append("秒");
        return text.toString();
    }
}
