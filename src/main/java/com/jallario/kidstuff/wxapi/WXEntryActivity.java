/*
 * WeChat callback activity; all its handling comes from the Umeng base class.
 */
package com.jallario.kidstuff.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
