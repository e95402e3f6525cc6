/*
 * Static helpers for UI code that mostly reach resources and system services through the
 * application Context from App.getContext(), so they can be called without an Activity at hand;
 * only the screen-size pair reads a given Activity's window and changeTextColor takes its own
 * Context. They convert dp to pixels, fetch colours, colour lists and drawables through
 * ContextCompat, inflate layouts, show toasts, colour a range of text, and load a resized picture
 * into a DraweeView through Fresco.
 */
package com.jallario.kidstuff.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jallario.kidstuff.App;

/**
 * 界面工具类
 */
public class Utils {

    /** Whether a tap on a children's-radio banner opens its target. */
    public static boolean OTHER_RADIO_BANNER_IS_CLICK = true;

    public static Context getContext() {
        return App.getContext();
    }

    /**
     * Rounds to the nearest pixel for zero and positive values: 10 dp at density 2.75 is 27.5,
     * plus 0.5 gives 28.0, and the truncating cast yields 28.
     */
    public static int dip2px(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public static ColorStateList getColorState(int colorRes) {
        return ContextCompat.getColorStateList(getContext(), colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(getContext(), drawableRes);
    }

    /**
     * The default display of the application's WindowManager, not of any particular Activity
     * window.
     */
    public static Display getDisplay() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    /**
     * getMetrics fills the new DisplayMetrics in place, so the width is read fresh from the
     * Activity's display on each call.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * With a null root the top view's layout_width and layout_height are not turned into
     * LayoutParams, and the view comes back unattached.
     */
    public static View inflate(int layoutRes) {
        return LayoutInflater.from(getContext()).inflate(layoutRes, null);
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(getContext(), text, duration).show();
    }

    /** text with the characters start..end in the colour colorRes. */
    public static Spannable changeTextColor(Context context, String text, int colorRes, int start, int end) {
        SpannableString span = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at start or end out of the colour;
        // end is exclusive, and start..end must lie within text or setSpan throws.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Loads url (a file id or an address) into the view, decoded at most w x h. */
    public static void setImageUri(DraweeView view, int w, int h, String url) {
        // The address comes from CommonUtils.getImageUrl(url); ResizeOptions lets the pipeline
        // decode the picture down toward w x h instead of at full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(CommonUtils.getImageUrl(url)))
                .setResizeOptions(new ResizeOptions(w, h))
                .build();
        // Passing the old controller lets Fresco reuse it when the same view is given a new
        // picture, as in a recycled list row.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build());
    }
}
