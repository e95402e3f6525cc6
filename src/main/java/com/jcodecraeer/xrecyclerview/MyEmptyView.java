/*
 * Placeholder built in code, without inflating a layout: a vertical, centred LinearLayout holding
 * a fixed-size icon above a one-line message. The two setters replace the icon and the text after
 * construction.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyEmptyView extends LinearLayout {

    private TextView textView;
    private ImageView imageView;

    public MyEmptyView(Context context) {
        // Each constructor chains to the three-argument one, so init runs exactly once for every
        // way of creating the view.
        this(context, null);
    }

    public MyEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textView = new TextView(getContext());
        textView.setText("暂时没有数据");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);

        imageView = new ImageView(getContext());
        imageView.setImageResource(R.mipmap.emtpy_children_dynamic_ico);
        // Converts 140 dp to pixels for the current screen, e.g. 280 px at density 2.0; the int
        // cast truncates any fraction.
        int widthHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        LayoutParams lpIcon = new LayoutParams(widthHeight, widthHeight);
        lpIcon.setMargins(0, marginTop, 0, 0);
        imageView.setLayoutParams(lpIcon);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The order of addView sets the on-screen order: icon first, text below it.
        addView(imageView);
        addView(textView);
    }

    public void setEmptyIcon(Drawable drawable){
        // init always assigns both views, so after construction these checks always pass.
        if (imageView != null){
            imageView.setImageDrawable(drawable);
        }
    }

    public void setEmptyMessage(String message){
        if (textView != null){
            textView.setText(message);
        }
    }
}
