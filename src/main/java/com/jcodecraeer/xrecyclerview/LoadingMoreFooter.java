/*
 * A full-width, centred row with a small spinner and a grey text, built in code. setState picks
 * one of three looks, and the footer starts in STATE_COMPLETE, which hides the whole row.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The last row of an {@link XRecyclerView}: a spinner while more rows load, "没有更多了" when
 * there are none, nothing otherwise.
 */
public class LoadingMoreFooter extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    private final ProgressBar mProgressBar;
    private final TextView mText;

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp in pixels, used for the top and bottom padding and for the gap between spinner and
        // text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar);
        mText = new TextView(context);
        mText.setPadding(padding, 0, 0, 0);
        mText.setTextColor(0xFF999999);
        addView(mText);
        // Starts hidden, so a list that is not loading shows no footer row.
        setState(STATE_COMPLETE);
    }

    /** The loading-more spinner style; this footer always uses the system spinner. */
    public void setProgressStyle(int style) {
    }

    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                mProgressBar.setVisibility(VISIBLE);
                mText.setText("正在加载...");
                setVisibility(VISIBLE);
                break;
            case STATE_NOMORE:
                mProgressBar.setVisibility(GONE);
                mText.setText("没有更多了");
                setVisibility(VISIBLE);
                break;
            // STATE_COMPLETE and any unknown value hide the row with GONE, so it takes no height;
            // the spinner's visibility is left as it was, and STATE_LOADING sets it again.
            default:
                setVisibility(GONE);
                break;
        }
    }
}
