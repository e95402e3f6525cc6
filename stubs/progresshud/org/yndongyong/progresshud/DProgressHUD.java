/*
 * Stand-in for DProgressHUD (org.yndongyong.progresshud, not served by any registry): a small
 * dimmed dialog with a spinner or an error mark and a label.
 */
package org.yndongyong.progresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog that cannot be cancelled, built in code as a rounded, dark, translucent box holding a
 * spinner, an error icon and a label. show builds it, makes the spinner or the icon visible by
 * style, sets the label (hidden when empty) and displays it.
 */
public class DProgressHUD extends Dialog {
    public enum Style {
        SPIN_INDETERMINATE, ALERT_ACTION_ERROR
    }

    private final ProgressBar spinner;
    private final ImageView mark;
    private final TextView label;

    public DProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(pad / 2f);
        box.setBackground(background);
        spinner = new ProgressBar(context);
        mark = new ImageView(context);
        mark.setImageResource(android.R.drawable.ic_delete);
        mark.setVisibility(View.GONE);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setPadding(0, pad / 2, 0, 0);
        label.setVisibility(View.GONE);
        box.addView(spinner);
        box.addView(mark);
        box.addView(label);
        setContentView(box);
        setCancelable(false);
    }

    /** Creates the HUD in the given style with the label and shows it. */
    public static DProgressHUD show(Context context, Style style, CharSequence label) {
        DProgressHUD hud = new DProgressHUD(context);
        hud.setCustomView(style);
        hud.setLabel(label);
        hud.show();
        return hud;
    }

    public DProgressHUD setLabel(CharSequence text) {
        label.setText(text);
        label.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Switches between the spinner and the error mark. */
    public DProgressHUD setCustomView(Style style) {
        spinner.setVisibility(style == Style.SPIN_INDETERMINATE ? View.VISIBLE : View.GONE);
        mark.setVisibility(style == Style.ALERT_ACTION_ERROR ? View.VISIBLE : View.GONE);
        return this;
    }
}
