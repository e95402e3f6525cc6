/*
 * Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview, not served by any
 * registry): a RecyclerView that shows one centred item at a time with its neighbours peeking in,
 * snaps page by page, scales items through an item transformer and reports the current item and
 * the scroll progress to its listeners.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    private LinearLayoutManager layoutManager;
    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private final List<ScrollListener> scrollListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = 150;
    private int currentPosition = NO_POSITION;
    private ViewHolder currentHolder;

    private final Runnable checkCurrentItem = new Runnable() {
        @Override
        public void run() {
            updateCurrentItem();
        }
    };

    public DiscreteScrollView(Context context) {
        super(context);
        init();
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // Room before the first and after the last item, so that they too can sit in the centre.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                int last = state.getItemCount() - 1;
                if (position != 0 && position != last) return;
                boolean horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
                int space = horizontal ? parent.getWidth() : parent.getHeight();
                android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
                view.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY), 0, params.width),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.EXACTLY), 0, params.height));
                int edge = Math.max(0, (space - (horizontal ? view.getMeasuredWidth() : view.getMeasuredHeight())) / 2);
                if (position == 0) {
                    if (horizontal) outRect.left = edge; else outRect.top = edge;
                }
                if (position == last) {
                    if (horizontal) outRect.right = edge; else outRect.bottom = edge;
                }
            }
        });
        new PagerSnapHelper() {
            @Override
            protected LinearSmoothScroller createScroller(LayoutManager manager) {
                return new LinearSmoothScroller(getContext()) {
                    @Override
                    protected void onTargetFound(View targetView, State state, Action action) {
                        int[] distance = calculateDistanceToFinalSnap(layoutManager, targetView);
                        int dx = distance[0], dy = distance[1];
                        int time = calculateTimeForScrolling(Math.max(Math.abs(dx), Math.abs(dy)));
                        if (time > 0) action.update(dx, dy, time, mDecelerateInterpolator);
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // One whole item takes itemTransitionTimeMillis.
                        return (int) Math.ceil(itemTransitionTimeMillis * Math.min(1f, dx / (float) Math.max(1, itemSize())));
                    }
                };
            }
        }.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    updateCurrentItem();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformation();
                notifyScroll();
            }
        });
    }

    public void setOrientation(com.yarolegovich.discretescrollview.Orientation orientation) {
        layoutManager.setOrientation(orientation.recyclerOrientation);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformation();
    }

    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public void addScrollListener(ScrollListener<?> listener) {
        scrollListeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The room at both ends depends on the size.
        invalidateItemDecorations();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyItemTransformation();
        removeCallbacks(checkCurrentItem);
        post(checkCurrentItem);
    }

    private int itemSize() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) return 0;
        return layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL ? child.getWidth() : child.getHeight();
    }

    /** Offset of the child from the centre, in item sizes: 0 centred, negative before, positive after. */
    private float positionOf(View child) {
        boolean horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        float centre = horizontal ? (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f
                : (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        float childCentre = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
        float size = horizontal ? child.getWidth() : child.getHeight();
        return size <= 0 ? 0 : (childCentre - centre) / size;
    }

    private void applyItemTransformation() {
        if (itemTransformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, positionOf(child))));
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyScroll() {
        if (scrollListeners.isEmpty() || currentPosition == NO_POSITION) return;
        ViewHolder current = findViewHolderForAdapterPosition(currentPosition);
        if (current == null) return;
        float offset = positionOf(current.itemView);
        ViewHolder next = findViewHolderForAdapterPosition(currentPosition + (offset < 0 ? 1 : -1));
        if (next == null) return;
        float scrollPosition = Math.max(-1f, Math.min(1f, offset));
        for (ScrollListener listener : scrollListeners) {
            listener.onScroll(scrollPosition, current, next);
        }
    }

    @SuppressWarnings("unchecked")
    private void updateCurrentItem() {
        View closest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            float distance = Math.abs(positionOf(getChildAt(i)));
            if (distance < best) {
                best = distance;
                closest = getChildAt(i);
            }
        }
        if (closest == null) {
            currentPosition = NO_POSITION;
            currentHolder = null;
            return;
        }
        int position = getChildAdapterPosition(closest);
        ViewHolder holder = getChildViewHolder(closest);
        // A rebind into another holder (data set changed) is reported as well.
        if (position == NO_POSITION || (position == currentPosition && holder == currentHolder)) return;
        currentPosition = position;
        currentHolder = holder;
        for (OnItemChangedListener listener : itemChangedListeners) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, T currentHolder, T newCurrent);
    }
}
