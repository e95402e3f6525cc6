/*
 * A full-screen popup that shows a vertical list of tappable rows, normally made through Builder.
 * Items wait in the items list until fresh merges them into mTopLayout. fresh retitles rows whose
 * id is already shown, appends the others, and rounds the corners of each row's background by its
 * position. It keeps an optional cancel row last. Each row's view carries its ItemMod as its tag,
 * which both fresh and mItemClick read. Tapping a row calls its listener with the id, while the
 * cancel row, the content view and the overlay dismiss the popup.
 */
package com.jallario.kidstuff.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallario.kidstuff.R;

import java.util.ArrayList;
import java.util.List;

public class CustomBottomPopupWindow extends PopupWindow {

    /**
     * Marks the cancel row. addItem replaces negative ids, so no item row can take this one.
     */
    private static final int CANCEL_ID = -110;
    private boolean addCancelItem = false;
    private boolean alreadyCancel = false;
    private Context mCotext;
    /**
     * Pending items only: fresh empties this list after moving them into rows.
     */
    private List<ItemMod> items = new ArrayList<>();
    private WindowManager mWindowManager;
    private LayoutInflater inflater;
    private LinearLayout mTopLayout;

    public interface OnCustomPopItemClickListener {
        void onCustomPopItemClick(int id);
    }

    public static class Builder {

        private List<ItemMod> items = new ArrayList<>();
        private boolean addCancelItem = false;

        private Context mContext;
        private ViewGroup mRootView;
        private boolean mShowOverlay = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setRootView(ViewGroup rootView) {
            this.mRootView = rootView;
            return this;
        }

        /**
         * 添加选项
         *
         * @param menuTitle
         */
        public Builder addItem(CharSequence menuTitle, int itemId, OnCustomPopItemClickListener listener) {
            // A negative id becomes the item's position in this builder, so the third item added
            // gets 2.
            if (itemId < 0) {
                itemId = items.size();
            }

            ItemMod mod = new ItemMod();
            mod.title = menuTitle;
            mod.id = itemId;
            mod.listener = listener;
            items.add(mod);
            return this;
        }

        /**
         * 是否自动加上取消菜单
         *
         * @param add
         */
        public Builder addCancelItem(boolean add) {
            addCancelItem = add;
            return this;
        }

        public Builder showOverlay(boolean show) {
            mShowOverlay = show;
            return this;
        }

        /**
         * setCancelItem must come before fresh, or the first fresh would not add the cancel row.
         */
        public CustomBottomPopupWindow build() {
            CustomBottomPopupWindow bottomPopupWindow = new CustomBottomPopupWindow(mContext, mRootView);

            bottomPopupWindow.setCancelItem(addCancelItem);
            bottomPopupWindow.addItems(items);
            bottomPopupWindow.fresh();
            bottomPopupWindow.showOverlay(mShowOverlay);
            return bottomPopupWindow;
        }
    }

    private CustomBottomPopupWindow(Context context, ViewGroup rootView) {
        super(context);

        mCotext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the popup cover the window, and the content view's
        // click listener turns a tap outside the rows into a dismiss.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // rootView only supplies layout params here; the view is not attached to it, and rootView
        // may be null.
        View contentView = inflater.inflate(R.layout.view_custom_bottom_pop, rootView, false);
        contentView.setOnClickListener(mDissmissClick);
        setContentView(contentView);

        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.background_custom_popup));
        setOutsideTouchable(true);

        mTopLayout = (LinearLayout) contentView.findViewById(R.id.topLayout);
        contentView.findViewById(R.id.overlay).setOnClickListener(mDissmissClick);
    }

    private void addItems(List<ItemMod> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    private void fresh() {
        int size = items.size();
        List<ItemMod> addItems = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            boolean needAdd = true;

            // Rows are matched by id against rows already shown, not against other pending items,
            // so two pending items with the same new id both get a row.
            for (int j = 0; j < mTopLayout.getChildCount(); ++j) {
                View child = mTopLayout.getChildAt(j);
                ItemMod mod = (ItemMod) child.getTag();
                if (mod.id == items.get(i).id) {
                    needAdd = false;
                    //refresh ui
                    mod.title = items.get(i).title;
                    refreshItem(child, mod.title);
                    break;
                }
            }

            if (needAdd) {
                addItems.add(items.get(i));
            }
        }


        items.clear();

        // The cancel row is taken out first so that new rows go above it. It is added back at the
        // end.
        if (mTopLayout.getChildCount() > 0 && ((ItemMod) mTopLayout.getChildAt(mTopLayout.getChildCount() - 1).getTag()).id == CANCEL_ID) {
            mTopLayout.removeViewAt(mTopLayout.getChildCount() - 1);
        }

        for (ItemMod mod : addItems) {
            View child = inflater.inflate(R.layout.view_item_custom_pop, mTopLayout, false);
            child.setTag(mod);
            child.setOnClickListener(mItemClick);

            // The row that was last gets its divider back before a new row follows it. After the
            // loop, the final row's divider is hidden.
            if (mTopLayout.getChildCount() > 0) {
                mTopLayout.getChildAt(mTopLayout.getChildCount() - 1).findViewById(R.id.dividerLine).setVisibility(View.VISIBLE);
            }
            mTopLayout.addView(child);
            refreshItem(child, mod.title);
        }


        if (mTopLayout.getChildCount() > 0) {
            mTopLayout.getChildAt(mTopLayout.getChildCount() - 1).findViewById(R.id.dividerLine).setVisibility(View.GONE);
        }

        // Only the current state of bg_custom_pop is used, and only if it is a GradientDrawable.
        StateListDrawable stateListDrawable = (StateListDrawable) ContextCompat.getDrawable(mCotext, R.drawable.bg_custom_pop);
        Drawable drawable = stateListDrawable.getCurrent();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mCotext.getResources().getDisplayMetrics());

            // GradientDrawable takes x,y radius pairs for the top-left, top-right, bottom-right
            // and bottom-left corners, so topCorner rounds the two top corners by 10 dip.
            float[] topCorner = {radius, radius, radius, radius, 0, 0, 0, 0};
            float[] bottomCorner = {0, 0, 0, 0, radius, radius, radius, radius};
            float[] zeroCorner = {0, 0, 0, 0, 0, 0, 0, 0};

            // The cancel row was removed above, so this count covers item rows only. With three or
            // more rows the first is rounded on top, the last on the bottom, and the middle ones
            // share one square drawable.
            if (mTopLayout.getChildCount() >= 3) {
                GradientDrawable topDrawable = new GradientDrawable(gradientDrawable.getOrientation(), null);
                topDrawable.setColor(0xE6F6F6F6);
                GradientDrawable midDrawable = new GradientDrawable(gradientDrawable.getOrientation(), null);
                midDrawable.setColor(0xE6F6F6F6);
                GradientDrawable bottomDrawable = new GradientDrawable(gradientDrawable.getOrientation(), null);
                bottomDrawable.setColor(0xE6F6F6F6);

                topDrawable.setCornerRadii(topCorner);
                midDrawable.setCornerRadii(zeroCorner);
                bottomDrawable.setCornerRadii(bottomCorner);

                for (int i = 0; i < mTopLayout.getChildCount(); ++i) {
                    View child = mTopLayout.getChildAt(i);
                    if (i == 0) {
                        child.setBackground(topDrawable);
                    } else if (i == mTopLayout.getChildCount() - 1) {
                        child.setBackground(bottomDrawable);
                    } else {
                        child.setBackground(midDrawable);
                    }
                }
            } else if (mTopLayout.getChildCount() == 2) {
                GradientDrawable topDrawable = new GradientDrawable(gradientDrawable.getOrientation(), null);
                GradientDrawable bottomDrawable = new GradientDrawable(gradientDrawable.getOrientation(), null);
                topDrawable.setColor(0xE6F6F6F6);
                bottomDrawable.setColor(0xE6F6F6F6);
                topDrawable.setCornerRadii(topCorner);
                bottomDrawable.setCornerRadii(bottomCorner);
                mTopLayout.getChildAt(0).setBackground(topDrawable);
                mTopLayout.getChildAt(1).setBackground(bottomDrawable);
            } else if (mTopLayout.getChildCount() == 1) {
                // A single row uses the resource drawable itself.
                mTopLayout.getChildAt(0).setBackground(gradientDrawable);
            }
        }

        if (addCancelItem) {
            // The cancel row is added only if it is not already last. It gets 5 dip of extra
            // margin above and below, its own text colour and no divider.
            if (mTopLayout.getChildCount() <= 0 || ((ItemMod) mTopLayout.getChildAt(mTopLayout.getChildCount() - 1).getTag()).id != CANCEL_ID) {
                ItemMod mod = new ItemMod();
                mod.id = CANCEL_ID;
                mod.title = "取消";
                View child = inflater.inflate(R.layout.view_item_custom_pop, mTopLayout, false);
                child.setTag(mod);
                child.setOnClickListener(mItemClick);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mCotext.getResources().getDisplayMetrics());
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + px, layoutParams.rightMargin, layoutParams.bottomMargin + px);
                child.setLayoutParams(layoutParams);

                mTopLayout.addView(child, -1);
                refreshItem(child, mod.title);
                TextView title = (TextView) child.findViewById(R.id.itemText);
                title.setTextColor(0xFF007AFF);
                child.findViewById(R.id.dividerLine).setVisibility(View.GONE);
            }
        }
    }

    private void refreshItem(View child, CharSequence title) {
        TextView menuTitle = (TextView) child.findViewById(R.id.itemText);
        menuTitle.setText(title);
    }

    private View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemMod mod = (ItemMod) v.getTag();
            // Only the cancel row dismisses here. Other rows leave the popup open unless their
            // listener closes it, and a row with a null listener does nothing.
            if (mod.id == CANCEL_ID) {
                dismiss();
            } else if (mod.listener != null) {
                mod.listener.onCustomPopItemClick(mod.id);
            }
        }
    };

    private View.OnClickListener mDissmissClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private void setCancelItem(boolean add) {
        addCancelItem = add;
    }

    public void addItem(CharSequence menuTitle, int itemId, OnCustomPopItemClickListener listener) {
        // fresh() always empties items, so a negative id counts the rows already shown as well and
        // goes on after them instead of starting again at 0.
        if (itemId < 0) {
            // With two item rows and a cancel row shown, a negative id becomes 3.
            itemId = mTopLayout.getChildCount() + items.size();
        }

        ItemMod mod = new ItemMod();
        mod.title = menuTitle;
        mod.id = itemId;
        mod.listener = listener;
        items.add(mod);
        fresh();
    }

    public void show(Window rootWindow) {
        // The popup is centred on the window's decor view.
        showAtLocation(rootWindow.getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    private void showOverlay(boolean show) {
    }

    /**
     * Each row's tag. fresh rewrites its title when an item with the same id is added again.
     */
    private static class ItemMod {
        public CharSequence title;
        public int id;
        public OnCustomPopItemClickListener listener;
    }

}
