/*
 * Stand-in for Umeng share (com.umeng.socialize, not served by any registry): WeChat cannot be
 * reached through Umeng here, so the content (title, description and link, or the image) is handed
 * to the system share sheet instead; the listener hears onStart, then onResult once the sheet has
 * been opened, or onError when nothing on the device can share.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private UMShareListener listener;
    private String text;
    private UMImage image;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        text = join(web.getTitle(), web.getDescription(), web.toUrl());
        return this;
    }

    public ShareAction withMedia(UMusic music) {
        text = join(music.getTitle(), music.getDescription(), music.getTargetUrl() != null ? music.getTargetUrl() : music.toUrl());
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) builder.append('\n');
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        Intent send = new Intent(Intent.ACTION_SEND);
        if (image != null && image.asBitmap() != null) {
            String uri = null;
            try {
                uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image.asBitmap(), "share", null);
            } catch (RuntimeException e) {
                // No media store to hold the picture: reported below.
            }
            if (uri == null) {
                if (listener != null) listener.onError(platform, new IllegalStateException("the picture could not be stored for sharing"));
                return;
            }
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, image != null ? image.toUrl() : text);
        }
        try {
            activity.startActivity(Intent.createChooser(send, platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "分享到朋友圈" : "分享给微信好友"));
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(platform, e);
            return;
        }
        if (listener != null) listener.onResult(platform);
    }
}
