/*
 * Shows toasts, either the platform's plain one or a centred custom view built in code: a rounded
 * translucent panel holding an optional icon over white text.
 */
package com.jallario.kidstuff.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToastCustom(Context context, CharSequence text, int duration) {
        // Same toast with no icon, since 0 skips the icon.
        showToastCustom(context, text, duration, 0);
    }

    /** A centred dark rounded toast with an optional icon (iconRes 0: none) above the text. */
    public static void showToastCustom(Context context, CharSequence text, int duration, int iconRes) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp: at density 2 the padding is 32 px at the sides and 16 px above and
        // below, and corners round at 16 px.
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0xCC is 204 of 255, about 80 percent opaque black.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(background);
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            layout.addView(icon);
        }
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        layout.addView(textView);
        // A toast built with new Toast and setView shows this layout instead of the default text.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
