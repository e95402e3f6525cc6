/*
 * Lays out a grid in which each item spans as many columns as its adapter view type is mapped to,
 * with a span of 1 for unmapped types. The column count is the largest configured span. The
 * constructor stores the type-to-span pairs, sets the column count and installs the lookup. The
 * lookup reads the adapter through the RecyclerView captured in onAttachedToWindow, so span sizes
 * can only be resolved while the manager is attached.
 */
package com.jallario.kidstuff.widget.support;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

public class AutoSpanLayoutManager extends GridLayoutManager {

    private static final int DEFAULT_SPAN = 1;

    /**
     * Maps item view type to span size; entries are added by setSpansWithItemType and never
     * cleared.
     */
    private SparseIntArray mTypeSpans;

    /**
     * Set on attach and cleared on detach; getSpanSize reads it without a null check.
     */
    private RecyclerView mRecyclerView;

    /**
     * @param context the context
     * @param spans   the spans. spans and itemTypes should be equaled order.
     */
    public AutoSpanLayoutManager(Context context, int[] spans, int[] itemTypes) {
        super(context, DEFAULT_SPAN);
        mTypeSpans = new SparseIntArray();
        setSpansWithItemType(spans, itemTypes);
        setSpanSizeLookup(new AutoSpanSizeLookup());
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Adds pairs to the existing map, so repeated calls accumulate, and a type given twice keeps
     * the span that comes later.
     */
    public void setSpansWithItemType(int[] spans, int[] itemTypes) {

        // spans[i] belongs to itemTypes[i], so the arrays must line up one to one.
        if (spans.length != itemTypes.length) {
            throw new IllegalArgumentException("the spans and itemTypes must be equaled");
        }

        for (int i = 0; i < spans.length; i++) {
            mTypeSpans.put(itemTypes[i], spans[i]);
        }

        // Starting at 1 keeps the count at 1 for empty arrays; spans {1, 2, 4} give a span count
        // of 4.
        int maxSpan = DEFAULT_SPAN;
        for (int i = 0; i < mTypeSpans.size(); i++) {
            maxSpan = Math.max(mTypeSpans.valueAt(i), maxSpan);
        }

        setSpanCount(maxSpan);
    }

    private class AutoSpanSizeLookup extends SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            int itemViewType = mRecyclerView.getAdapter().getItemViewType(position);
            // A view type with no configured span falls back to 1 column.
            int spanSize = mTypeSpans.get(itemViewType, DEFAULT_SPAN);
            return spanSize;
        }
    }
}
