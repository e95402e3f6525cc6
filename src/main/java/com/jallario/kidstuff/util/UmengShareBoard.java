/*
 * Shows a bottom sheet of share targets for one piece of content through Umeng. Each setData
 * overload stores the content and builds a fresh dialog of three rows; tapping a platform row
 * dismisses the sheet and passes that platform to share, while the cancel row only dismisses.
 * Share results come back to one listener that reports them as toasts on the activity.
 */
package com.jallario.kidstuff.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

/**
 * 分享面板: a bottom sheet with the share targets; a tap shares the content set by setData
 * through Umeng to that platform.
 */
public class UmengShareBoard {

    /** setData type of a web page (UMWeb). */
    public static final int TYPE_WEB = 1;
    /** setData type of a picture (UMImage). */
    public static final int TYPE_IMAGE = 2;
    /** setData type of a sound (UMusic). */
    public static final int TYPE_MUSIC = 3;

    private final Activity activity;
    private int type;
    /**
     * Content of the latest setData; share picks the withMedia overload from its runtime class.
     */
    private Object media;

    /**
     * Shared by every share call; each outcome after the start becomes a short toast on the
     * activity.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Logger.e("Rx", "分享开始---------------->" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    public UmengShareBoard(Activity activity) {
        this.activity = activity;
    }

    /** Sets what to share (a web page) and shows the board. */
    public void setData(int type, UMWeb web) {
        show(type, web);
    }

    /** Sets what to share (a sound) and shows the board. */
    public void setData(int type, UMusic music) {
        show(type, music);
    }

    /** Sets what to share (a picture) and shows the board. */
    public void setData(int type, UMImage image) {
        show(type, image);
    }

    /**
     * Stores the content before building the dialog, so a tap on any row shares what this call
     * set.
     */
    private void show(int type, Object media) {
        this.type = type;
        this.media = media;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        addItem(dialog, root, "微信好友", SHARE_MEDIA.WEIXIN);
        addItem(dialog, root, "微信朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE);
        // A null platform marks the row that only closes the sheet.
        addItem(dialog, root, "取消", null);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Bottom gravity and full width turn the plain dialog into a sheet along the bottom
            // edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * One full-width, centred text row per target; its click closes the dialog first and then
     * shares.
     */
    private void addItem(final Dialog dialog, LinearLayout root, String text, final SHARE_MEDIA platform) {
        TextView item = new TextView(activity);
        int padding = Utils.dip2px(14);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.DKGRAY);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (platform != null) {
                    share(platform);
                }
            }
        });
        root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void share(SHARE_MEDIA platform) {
        ShareAction action = new ShareAction(activity).setPlatform(platform).setCallback(shareListener);
        // Media of another class would leave the action without content; the three setData
        // overloads only pass UMWeb, UMusic or UMImage.
        if (media instanceof UMWeb) {
            action.withMedia((UMWeb) media);
        } else if (media instanceof UMusic) {
            action.withMedia((UMusic) media);
        } else if (media instanceof UMImage) {
            action.withMedia((UMImage) media);
        }
        // Sends to the one platform set above; results arrive at shareListener.
        action.share();
    }
}
