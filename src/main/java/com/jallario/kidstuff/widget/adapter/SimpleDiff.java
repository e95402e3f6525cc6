/*
 * Adapts a SimpleDiff.CallBack to DiffUtil.Callback for SimpleAdapter.updateItems: the list sizes
 * come from the two lists, and each comparison fetches the old and new items by position and
 * passes them to the CallBack. The CallBack is held raw, so the unchecked calls hand it items of
 * whatever classes the lists contain.
 */
package com.jallario.kidstuff.widget.adapter;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * DiffUtil between the old and the new items of a {@link SimpleAdapter}, with the comparisons
 * given by a {@link CallBack}.
 */
public class SimpleDiff extends DiffUtil.Callback {

    private final List<?> oldItems;
    private final List<?> newItems;
    private final CallBack callBack;

    public SimpleDiff(List<?> oldItems, List<?> newItems, CallBack callBack) {
        this.oldItems = oldItems;
        this.newItems = newItems;
        this.callBack = callBack;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return callBack.areItemsTheSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return callBack.areContentsTheSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The returned Bundle reaches onBindViewHolder as a payload; null makes RecyclerView
        // rebind the whole row.
        return callBack.getChangePayload(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
    }

    /**
     * T is never checked against the lists, so one CallBack receives every item type the adapter
     * holds.
     */
    public interface CallBack<T> {
        boolean areItemsTheSame(T oldItem, T newItem);

        boolean areContentsTheSame(T oldItem, T newItem);

        Bundle getChangePayload(T oldItem, T newItem);
    }
}
