/*
 * Base for RecyclerView adapters over a list of beans of type T: onCreateViewHolder inflates the
 * layout id that getItemLayoutID gives for the view type, and onBindViewHolder passes each row's
 * bean to onBindDataToView and sends taps on it to onItemClick. mBeans is the list passed to the
 * constructor and is changed in place by addAll, addAllToHead and clear. Each of those three calls
 * notifyDataSetChanged, so every visible row is rebound. SolidCommonViewHolder is the holder given
 * to every subclass, and its setters return the holder so that calls can be chained.
 */
package com.jallario.kidstuff.base;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * RecyclerView 适配器基类: rows come from getItemLayoutID, are bound by onBindDataToView and
 * report taps to onItemClick. mBeans is the caller's own list.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /**
     * Read by getItemCount on every layout; null only makes the list count as empty.
     */
    protected List<T> mBeans;

    public BaseAdapter(Context context, List<T> beans) {
        this.mContext = context;
        this.mBeans = beans;
    }

    /**
     * Receives the view type of the row being created; with no getItemViewType override, that is
     * the default type for every row.
     */
    public abstract int getItemLayoutID(int viewType);

    protected abstract void onBindDataToView(RecyclerView.ViewHolder holder, T bean, int position);

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void onItemClick(int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutID(viewType), parent, false);
        // A subclass that binds rows itself marks each row with its position as the tag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a view whose tag is an Integer reports a tap here, and that tag is used as
                // the position.
                if (v.getTag() instanceof Integer) onItemClick((Integer) v.getTag());
            }
        });
        return new SolidCommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        onBindDataToView(holder, mBeans.get(position), position);
        // This replaces the tag-based listener set in onCreateViewHolder, so by default taps
        // report the position captured at bind time. Because every change made through this class
        // calls notifyDataSetChanged, every row is rebound and the captured positions are
        // refreshed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of 0, so no row is ever bound.
        return mBeans == null ? 0 : mBeans.size();
    }

    /** Appends rows. */
    public void addAll(List<T> beans) {
        mBeans.addAll(beans);
        notifyDataSetChanged();
    }

    /** Puts rows before the present ones. */
    public void addAllToHead(List<T> beans) {
        mBeans.addAll(0, beans);
        notifyDataSetChanged();
    }

    /** Empties the list and the view. */
    public void clear() {
        mBeans.clear();
        notifyDataSetChanged();
    }

    /**
     * Holder that finds the row's child views by id once.
     */
    public static class SolidCommonViewHolder extends RecyclerView.ViewHolder {

        /**
         * Maps a view id to its child view, so findViewById runs once per id for each holder.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public SolidCommonViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            // A missing id caches null, so it is looked up again on the next call.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // The cast is unchecked, so asking for the wrong view class fails only where the
            // caller uses the result.
            return (V) view;
        }

        public SolidCommonViewHolder setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
            return this;
        }

        public SolidCommonViewHolder setImage(int id, int resId) {
            ((ImageView) getView(id)).setImageResource(resId);
            return this;
        }

        public SolidCommonViewHolder setImageFromInternet(int id, String url) {
            ((SimpleDraweeView) getView(id)).setImageURI(Uri.parse(url));
            return this;
        }
    }
}
