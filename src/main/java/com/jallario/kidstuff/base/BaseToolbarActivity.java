/*
 * Activity base that sets up a base_toolbar found in the layout. The toolbar uses a custom_back
 * view if there is one, or else a sized back icon. Both paths go through onNativeClick, which
 * finishes the activity by default. Titles go to the custom_title TextView, and initToolBar lets
 * subclasses change the title, the back button and the menu.
 */
package com.jallario.kidstuff.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.MenuRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.R;

public class BaseToolbarActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    protected Toolbar mToolbar;
    /**
     * Passing this as backResId keeps the back button that initToolbar set up.
     */
    protected static final int DEFAULT_BACK = -1;

    private TextView titleTextView;

    /**
     * Called by whichever back control is active; override it to intercept back navigation.
     */
    protected void onNativeClick(View view) {
        finish();
    }

    /**
     * A custom_back view in the toolbar replaces the navigation icon; otherwise sel_back is used,
     * scaled to 20×22 dp.
     */
    private void initToolbar() {

        if (mToolbar != null) {
            mToolbar.setOnMenuItemClickListener(this);
            View rightView = mToolbar.findViewById(R.id.custom_back);
            if (rightView != null) {

                mToolbar.setNavigationIcon(null);
                rightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNativeClick(v);
                    }
                });

            } else {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.sel_back);
                // Converts dp to pixels for the current display; at density 2.0 the icon bounds
                // become 40×44 px.
                int drawHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources()
                        .getDisplayMetrics());
                int drawWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
                        .getDisplayMetrics());
                drawable.setBounds(0, 0, drawWidth, drawHeight);
                mToolbar.setNavigationIcon(drawable);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNativeClick(v);
                    }
                });
            }
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    protected void inflateViewAndBackToolbar() {
        // Guarded so it finds and sets up the toolbar only once; it does nothing if the view has
        // no base_toolbar.
        if (mToolbar == null && findViewById(R.id.base_toolbar) != null) {
            mToolbar = (Toolbar) findViewById(R.id.base_toolbar);
            initToolbar();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the toolbar is found here only if the view already holds
        // base_toolbar; the guard lets a later call find it once the content view is set.
        inflateViewAndBackToolbar();
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up custom_title on first use, caches it, then calls itself once to apply the title. An
     * empty title hides the view. super.setTitle is never called, so without custom_title the
     * title is not shown.
     */
    public void setTitle(CharSequence title) {
        if (titleTextView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
                titleTextView.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setVisibility(View.GONE);
            }
        } else {
            if (mToolbar != null) {
                titleTextView = (TextView) mToolbar.findViewById(R.id.custom_title);
                if (titleTextView != null) setTitle(title);
            }
        }
    }

    /**
     * @param titleresid 该值为空时 代表不会显示
     * @param backResId  该值小于0 代表不会显示,如果等于-1 也代表默认返回(即当前的设置)
     * @param menuResid  该值小于0 代表不会显示
     */
    public void initToolBar(CharSequence titleresid, @DrawableRes int backResId, @MenuRes int menuResid) {
        if (mToolbar != null) {
            setTitle(titleresid);
            View rightView = mToolbar.findViewById(R.id.custom_back);
            // A backResId of 0 or more replaces the icon only when there is no custom_back view.
            // DEFAULT_BACK leaves things as they are, and any other negative value hides the back
            // control.
            if (backResId >= 0 || backResId == DEFAULT_BACK) {
                if (backResId != DEFAULT_BACK && rightView == null) {
                    mToolbar.setNavigationIcon(backResId);
                }
            } else {
                if (rightView != null) {
                    rightView.setVisibility(View.INVISIBLE);
                } else {
                    mToolbar.setNavigationIcon(null);
                }
            }

            // A menuResid of 0 is skipped too; each call inflates the menu again on top of any
            // items already there.
            if (menuResid > 0) {
                mToolbar.inflateMenu(menuResid);
            }
        }
    }


}
