/*
 * Wraps the caller's adapter in WrapAdapter, which adds rows for a pull-to-refresh header, header
 * views, an optional empty or error row and a load-more footer, and maps positions and view types
 * between the two. onTouchEvent feeds finger movement at the top of the list to the refresh
 * header, which gets this list as its RefreshHeaderCallback; prepareRefresh starts a refresh by
 * calling LoadingListener.onRefresh. onScrollStateChanged calls onLoadMore when scrolling stops
 * with the last row in view. Each round is ended with refreshComplete, loadMoreComplete or
 * setNoMore, which clear the busy flags that block new requests, and DataObserver shifts the
 * caller's notifications past the extra rows.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh ({@link AnimForKidstuffHeader}), load-more on reaching the
 * end, header views, and an empty/error row shown in place of the data when there is none.
 * <p>
 * Rows of the wrapping adapter: the refresh header, the header views, the empty row (only while
 * it shows), the data rows of the caller's adapter, the load-more footer.
 */
public class XRecyclerView extends RecyclerView implements RefreshHeaderCallback {

    /**
     * View types of the extra rows; header view i gets HEADER_INIT_INDEX + i, so the caller's
     * adapter must keep its types out of this range.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_EMPTY = 10002;
    private static final int HEADER_INIT_INDEX = 10003;
    /**
     * Finger movement is divided by this before it reaches the header: a 100 px drag moves it by
     * 50.
     */
    private static final float DRAG_RATE = 2;

    private final List<View> mHeaderViews = new ArrayList<>();
    private BaseRefreshHeader mRefreshHeader;
    private LoadingMoreFooter mFootView;
    private View mEmptyView;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * isLoadingData blocks another load-more; isRefreshingData blocks both load-more and a second
     * prepareRefresh.
     */
    private boolean isLoadingData = false;
    /**
     * Once set, load-more stays off until setNoMore(false), which refreshComplete calls.
     */
    private boolean isNoMore = false;
    private boolean isRefreshingData = false;
    /**
     * The empty row needs this flag, a non-zero mEmptyState and an empty caller adapter; see
     * isEmptyShowing.
     */
    private boolean mEmptyViewNeeded = false;
    /** 0 none yet; otherwise the EmptyErrorWare state of the empty row. */
    private int mEmptyState = 0;
    /**
     * -1 means no previous Y yet; raw screen Y is used so the value does not depend on the list's
     * own position.
     */
    private float mLastY = -1;

    /**
     * One observer, moved from adapter to adapter in setAdapter.
     */
    private final AdapterDataObserver mDataObserver = new DataObserver();

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The header, footer and default empty view are built once and reused across adapters.
        AnimForKidstuffHeader header = new AnimForKidstuffHeader(getContext());
        header.setCallback(this);
        mRefreshHeader = header;
        mFootView = new LoadingMoreFooter(getContext());
        mEmptyView = new MyEmptyView(getContext());
        // MATCH_PARENT on both axes lets the empty row fill the list.
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Turning load-more off also hides the footer; either way the footer row is added or
        // removed, so the wrapping adapter is fully redrawn.
        if (!enabled) {
            mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshHeader.setProgressStyle(style);
    }

    public void setLoadingMoreProgressStyle(int style) {
        mFootView.setProgressStyle(style);
    }

    /** The animated refresh header has no arrow image; kept for the callers that set one. */
    public void setArrowImageView(int resId) {
    }

    // ------------------------------------------------------------------ headers

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // Header views may be added after setAdapter; every data position moves down by one, hence
        // the full redraw.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    /** The view type of the first header view (the banner), or -1 when there is none. */
    public int getBannerPosition() {
        // A view type, not a position: the first header view sits at position 1, after the refresh
        // header.
        return mHeaderViews.isEmpty() ? -1 : HEADER_INIT_INDEX;
    }

    /** The header view of the given view type, or null. */
    public View getHeaderViewByType(int type) {
        // Example: type 10004 is header index 1; types outside the header range give null.
        int index = type - HEADER_INIT_INDEX;
        return index >= 0 && index < mHeaderViews.size() ? mHeaderViews.get(index) : null;
    }

    // ------------------------------------------------------------------ refresh and load more

    /** Starts a refresh as if the list had been pulled (only when pull-to-refresh is enabled). */
    public void refresh() {
        if (pullRefreshEnabled && mLoadingListener != null) {
            // prepareRefresh ignores calls while isRefreshingData is set, so it is cleared before
            // the header starts the refresh.
            isRefreshingData = false;
            mRefreshHeader.refreshAction();
        }
    }

    public void refreshComplete() {
        // Ending a refresh also clears the no-more state, so paging starts over; if no empty or
        // error state was set meanwhile, the empty state is applied, and the list shows it only
        // when isEmptyShowing holds.
        isRefreshingData = false;
        mRefreshHeader.refreshComplete();
        setNoMore(false);
        if (mEmptyState == 0) {
            applyEmptyState(EmptyErrorWare.SHOW_ERROR_EMPTY);
        }
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        // After setNoMore(true) the footer keeps its STATE_NOMORE text; otherwise it is hidden.
        mFootView.setState(isNoMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        // Clearing isLoadingData lets this end a load-more round in place of loadMoreComplete.
        isLoadingData = false;
        isNoMore = noMore;
        mFootView.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    @Override
    public void prepareRefresh() {
        // Repeated starts during one refresh are dropped; resetting mEmptyState to 0 hides the
        // empty or error row until a result arrives.
        if (!isRefreshingData) {
            isRefreshingData = true;
            mEmptyState = 0;
            notifyEmptyChanged();
            if (mLoadingListener != null) {
                mLoadingListener.onRefresh();
            }
        }
    }

    @Override
    public void heightChanged(int delta) {
    }

    @Override
    public void refreshActionStopped() {
    }

    // ------------------------------------------------------------------ empty and error row

    public void setEmptyViewNeeded(boolean needed) {
        mEmptyViewNeeded = needed;
        // The row count only changes while the caller's adapter is empty and a state is set, but
        // the redraw is sent every time.
        notifyEmptyChanged();
    }

    /** Uses view as the empty/error row. */
    public void changeEmptyView(View view) {
        // A null view is ignored, leaving the current row in place.
        if (view == null) {
            return;
        }
        mEmptyView = view;
        notifyEmptyChanged();
    }

    /** Text and picture of the default empty row, which is then used when the list is empty. */
    public void setEmptyStyle(String text, Drawable icon) {
        // Only the default MyEmptyView takes text and icon; after changeEmptyView with another
        // view this does nothing and mEmptyViewNeeded stays as it was.
        if (mEmptyView instanceof MyEmptyView) {
            ((MyEmptyView) mEmptyView).setEmptyMessage(text);
            ((MyEmptyView) mEmptyView).setEmptyIcon(icon);
            mEmptyViewNeeded = true;
            notifyEmptyChanged();
        }
    }

    public void showEmpty() {
        applyEmptyState(EmptyErrorWare.SHOW_ERROR_EMPTY);
    }

    public void showRequestError() {
        applyEmptyState(EmptyErrorWare.SHOW_ERROR_REQUEST);
    }

    public void showNoNetWorkError() {
        applyEmptyState(EmptyErrorWare.SHOW_ERROR_NONETWORK);
    }

    /** Hides the empty/error row until the next result. */
    public void retry() {
        // mEmptyState 0 hides the row at once; a later refreshComplete or show call brings it
        // back.
        mEmptyState = 0;
        notifyEmptyChanged();
    }

    /** Whether the caller's adapter has no rows. */
    public boolean isEmptyData() {
        // With no adapter yet, the list counts as empty.
        return mWrapAdapter == null || mWrapAdapter.adapter.getItemCount() == 0;
    }

    /** 1 while the empty row shows, else 0. */
    public int getEmptyCount() {
        return isEmptyShowing() ? 1 : 0;
    }

    private boolean isEmptyShowing() {
        // All must hold: the row is enabled, a view exists, a state was set since the last refresh
        // or retry, and the caller has no rows.
        return mEmptyViewNeeded && mEmptyView != null && mEmptyState != 0 && isEmptyData();
    }

    private void applyEmptyState(int state) {
        mEmptyState = state;
        // A view implementing EmptyErrorWare is told the state so it can switch its look; any
        // other view is shown as it is.
        if (mEmptyView instanceof EmptyErrorWare) {
            ((EmptyErrorWare) mEmptyView).showError(state);
        }
        notifyEmptyChanged();
    }

    private void notifyEmptyChanged() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    // ------------------------------------------------------------------ adapter

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer leaves the old adapter so its notifications stop reaching the new wrapper.
        if (mWrapAdapter != null) {
            mWrapAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        // Registered on the caller's adapter, so its notifications reach DataObserver and are
        // shifted there.
        adapter.registerAdapterDataObserver(mDataObserver);
    }

    /** The caller's adapter (not the wrapping one). */
    @Override
    public Adapter getAdapter() {
        // Positions from this adapter exclude the extra rows, while RecyclerView methods such as
        // getChildAdapterPosition include them.
        return mWrapAdapter == null ? null : mWrapAdapter.adapter;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layout;
            // Extra rows span the whole grid row and data rows one span; this replaces any lookup
            // set earlier on the same GridLayoutManager, and one set later replaces it.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mWrapAdapter != null && !mWrapAdapter.isData(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    // ------------------------------------------------------------------ touch and scroll

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more starts only once scrolling has stopped, and not while loading, refreshing,
        // after no-more, when disabled, or with no listener or adapter.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
                || isNoMore || isRefreshingData || mWrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisibleItemPosition;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // In a staggered grid the last visible position is the largest across the spans.
            int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
            lastVisibleItemPosition = into[0];
            for (int value : into) {
                lastVisibleItemPosition = Math.max(lastVisibleItemPosition, value);
            }
        } else {
            // Other layout managers never start load-more.
            return;
        }
        // The last row, the footer, must be in view and the list must hold more rows than are
        // attached, so a short list that fits the screen does not load more. Example: 1 header
        // view and 20 data rows make 1 + 1 + 20 + 1 = 23 rows, so last visible position 22
        // triggers.
        if (layoutManager.getChildCount() > 0 && !isEmptyData()
                && lastVisibleItemPosition >= mWrapAdapter.getItemCount() - 1
                && mWrapAdapter.getItemCount() > layoutManager.getChildCount()) {
            isLoadingData = true;
            mFootView.setState(LoadingMoreFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // mLastY is -1 after a gesture ends, and ACTION_DOWN may never arrive here when a child
        // took it, so the first event seen sets it.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop() && pullRefreshEnabled) {
                    // While the header is pulled open but not refreshing, returning false keeps
                    // the list from scrolling under the pull.
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getRefreshingView().getHeight() > 0 && !mRefreshHeader.isRefreshing()) {
                        return false;
                    }
                }
                break;
            default:
                // Any action other than down or move, such as up or cancel, counts as a release;
                // releaseAction decides from the pulled height whether a refresh starts.
                mLastY = -1;
                if (isOnTop() && pullRefreshEnabled && mLoadingListener != null) {
                    mRefreshHeader.releaseAction();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        // At the top means the refresh header row is attached to the list and the list cannot
        // scroll further up.
        return mRefreshHeader.getRefreshingView().getParent() != null && !canScrollVertically(-1);
    }

    // ------------------------------------------------------------------ wrapping adapter

    private class WrapAdapter extends Adapter<ViewHolder> {

        final Adapter adapter;
        /** Whether the empty row showed when the list last counted its rows. */
        boolean lastEmptyShown;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        /** Rows before the data: the refresh header, the header views, the empty row. */
        int dataOffset() {
            // Example: 2 header views with the empty row showing give 1 + 2 + 1 = 4, so caller
            // position 0 is list position 4.
            return 1 + mHeaderViews.size() + getEmptyCount();
        }

        boolean isData(int position) {
            int offset = dataOffset();
            return position >= offset && position < offset + adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // Recorded when RecyclerView counts rows, so DataObserver can later tell whether the
            // empty row appeared or went since then.
            lastEmptyShown = isEmptyShowing();
            // The footer row exists whenever load-more is enabled, even while its state hides it.
            return dataOffset() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position <= mHeaderViews.size()) {
                // Position 1 is header index 0, type 10003.
                return HEADER_INIT_INDEX + position - 1;
            }
            // The empty row comes right after the header views.
            if (isEmptyShowing() && position == mHeaderViews.size() + 1) {
                return TYPE_EMPTY;
            }
            int adjPosition = position - dataOffset();
            if (adjPosition < adapter.getItemCount()) {
                int type = adapter.getItemViewType(adjPosition);
                // A caller type in the range of the refresh header, footer, empty row or a header
                // view would be routed to the wrong view, so it is refused.
                if (type >= TYPE_REFRESH_HEADER && type < HEADER_INIT_INDEX + mHeaderViews.size()) {
                    throw new IllegalStateException("XRecyclerView reserves view types 10000 and above");
                }
                return type;
            }
            // Anything past the data is the footer.
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            if (isData(position)) {
                return adapter.getItemId(position - dataOffset());
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = mRefreshHeader.getRefreshingView();
            } else if (viewType == TYPE_FOOTER) {
                view = mFootView;
            } else if (viewType == TYPE_EMPTY) {
                view = mEmptyView;
            } else if (viewType >= HEADER_INIT_INDEX && viewType < HEADER_INIT_INDEX + mHeaderViews.size()) {
                view = mHeaderViews.get(viewType - HEADER_INIT_INDEX);
            } else {
                // Every type that is not an extra row is created by the caller's adapter.
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // The extra rows are single view instances; one still attached to a former parent is
            // removed first, since adding a view that already has a parent throws.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewHolder holder = new ViewHolder(view) {
            };
            // Not recyclable, so RecyclerView never hands these single views to another position.
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Extra rows need no binding; data rows are passed on with the position shifted back
            // by dataOffset.
            if (isData(position)) {
                adapter.onBindViewHolder(holder, position - dataOffset());
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isData(position)) {
                adapter.onBindViewHolder(holder, position - dataOffset(), payloads);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In a staggered grid the extra rows span every column.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams && !isData(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            if (isData(holder.getLayoutPosition())) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (isData(holder.getLayoutPosition())) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            int type = holder.getItemViewType();
            // Only holders of the caller's types, below 10000, are passed on.
            if (type < TYPE_REFRESH_HEADER) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /**
     * Passes the caller's adapter notifications on to the wrapping adapter, shifted past the
     * rows before the data. When the empty row appears or goes, everything is rebound.
     */
    private class DataObserver extends AdapterDataObserver {

        /** Whether the rows before the data are still those the list shows. */
        private boolean structureKept() {
            // When the empty row appears or goes, dataOffset differs from what the list last
            // counted, so a shifted range would be off by one; a full redraw is used instead.
            return mWrapAdapter != null && isEmptyShowing() == mWrapAdapter.lastEmptyShown;
        }

        @Override
        public void onChanged() {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (structureKept()) {
                // Caller position 3 with dataOffset 2 becomes list position 5.
                mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.dataOffset(), itemCount);
            } else {
                onChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (structureKept()) {
                mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.dataOffset(), itemCount, payload);
            } else {
                onChanged();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (structureKept()) {
                mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.dataOffset(), itemCount);
            } else {
                onChanged();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (structureKept()) {
                mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.dataOffset(), itemCount);
            } else {
                onChanged();
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (structureKept()) {
                int offset = mWrapAdapter.dataOffset();
                mWrapAdapter.notifyItemMoved(fromPosition + offset, toPosition + offset);
            } else {
                onChanged();
            }
        }
    }

    // ------------------------------------------------------------------ divider

    /**
     * Draws the drawable below each data row (not below the headers, the empty row or the footer).
     */
    public static class DividerItemDecoration extends ItemDecoration {

        private final Drawable mDivider;

        public DividerItemDecoration(Drawable divider) {
            mDivider = divider;
        }

        /**
         * In an XRecyclerView only data rows count; in any other RecyclerView every child with an
         * adapter position does.
         */
        private static boolean isData(RecyclerView parent, View view) {
            int position = parent.getChildAdapterPosition(view);
            if (parent instanceof XRecyclerView) {
                WrapAdapter wrap = ((XRecyclerView) parent).mWrapAdapter;
                return wrap != null && wrap.isData(position);
            }
            return position != NO_POSITION;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            if (mDivider != null && isData(parent, view)) {
                // Reserves room below each data row equal to the drawable's intrinsic height,
                // which onDraw then fills.
                outRect.bottom = mDivider.getIntrinsicHeight();
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            if (mDivider == null) {
                return;
            }
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!isData(parent, child)) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts below the row's bottom margin and spans the list width inside
                // its padding.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                mDivider.draw(c);
            }
        }
    }
}
