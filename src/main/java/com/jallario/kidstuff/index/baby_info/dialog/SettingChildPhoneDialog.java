package com.jallario.kidstuff.index.baby_info.dialog;

import android.app.Activity;

/**
 * 提示去设置数字红卡手机号
 * A notice with a title and a message, shown as soon as it is constructed.
 */
public class SettingChildPhoneDialog {

    public SettingChildPhoneDialog(Activity activity, String title, String msg) {
        new OnlyDalog(activity, title, msg, null);
    }
}
