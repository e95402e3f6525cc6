/*
 * Stand-in for Umeng share (not served by any registry): an image to share, given as a URL, a
 * resource or a bitmap, with an optional thumbnail.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage {
    final Context context;
    final String url;
    final Bitmap bitmap;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this(context, url, null);
    }

    public UMImage(Context context, int resId) {
        this(context, null, BitmapFactory.decodeResource(context.getResources(), resId));
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(context, null, bitmap);
    }

    private UMImage(Context context, String url, Bitmap bitmap) {
        this.context = context;
        this.url = url;
        this.bitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String toUrl() {
        return url;
    }

    public Bitmap asBitmap() {
        return bitmap;
    }
}
