/*
 * Adds a retry button under the image and text that SimpleEmptyErrorView shows, and forwards its
 * clicks to a caller-supplied ReTryClickListener. Each constructor lets the superclass build its
 * content first. init then inflates the button, puts it in the superclass's empty_error_layout
 * container and wires its click handler. setButtonText and setRetryClickListener work at any time
 * after construction.
 */
package com.jallario.kidstuff.widget.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;

public class ButtonRestEmptyErrorView extends SimpleEmptyErrorView {

    TextView mReTryButton;
    private ReTryClickListener mRetryListener;
    public ButtonRestEmptyErrorView(Context context) {
        super(context);
        init(context);
    }

    public ButtonRestEmptyErrorView(Context context, AttributeSet attrs) {
        super(context,attrs);

        init(context);
    }

    public ButtonRestEmptyErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating against this without attaching only yields layout params; the button is added
        // to the inner LinearLayout below, not to this view. The empty_error_layout lookup works
        // because the superclass constructor has already added its content.
        mReTryButton = (TextView) LayoutInflater.from(context).inflate(R.layout.view_empty_error_retry, this, false);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.empty_error_layout);
        mReTryButton.setText(getResources().getString(R.string.retry_request_error));
        ViewGroup.LayoutParams params = mReTryButton.getLayoutParams();
        // Converts 15 and 25 dp to pixels and truncates; at a density of 2.0 that gives 30 and 50
        // px, used as the side and top margins.
        int field15_ = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        int field25_ = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        // Copies width and height into LinearLayout params so the margins and horizontal gravity
        // take effect in the LinearLayout parent.
        LinearLayout.LayoutParams newPrams = new LinearLayout.LayoutParams(params);
        newPrams.setMargins(field15_, field25_, field15_, 0);
        newPrams.gravity = Gravity.CENTER_HORIZONTAL;

        mReTryButton.setLayoutParams(newPrams);
        linearLayout.addView(mReTryButton);
        mReTryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set do nothing.
                if (mRetryListener != null) {
                    mRetryListener.reTryStart();
                }
            }
        });
    }

    public interface ReTryClickListener {
        void reTryStart();
    }

    public void setButtonText(String buttonText) {
        mReTryButton.setText(buttonText);
    }

    public void setRetryClickListener(ReTryClickListener listener) {
        this.mRetryListener = listener;
    }

}
