/*
 * A RecyclerView view holder that caches child views by id and offers chainable setters for common
 * view properties. getView runs findViewById once per id and keeps the result in a SparseArray, so
 * later setters on that id skip the search. Every setter returns this holder, so calls can be
 * chained. The context is set only by the two-argument constructor and is read by getContext and
 * by setText with a string resource id.
 */
package com.jallario.kidstuff.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    /**
     * Shadows the itemView field of RecyclerView.ViewHolder; both refer to the view passed to the
     * constructor.
     */
    public View itemView;
    private SparseArray<View> viewMap;

    public SimpleViewHolder(Context context, View view) {
        // Delegates first so the cache exists before the context is stored.
        this(view);
        mContext = context;
    }

    public SimpleViewHolder(View view) {
        super(view);
        itemView = view;
        viewMap = new SparseArray<>();
    }

    public final <T extends View> T getView(int viewId) {
        View view = viewMap.get(viewId);
        // A missing id is cached as null, so it is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewMap.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // result is used.
        return (T) view;
    }

    public SimpleViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    public SimpleViewHolder setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
        return this;
    }

    public SimpleViewHolder setOnLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
        return this;
    }

    public SimpleViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public SimpleViewHolder setText(int id, int text) {
        ((TextView) getView(id)).setText(mContext.getString(text));
        return this;
    }

    public SimpleViewHolder setEnabled(int id, boolean enable) {
        getView(id).setEnabled(enable);
        return this;
    }

    public SimpleViewHolder setBackground(int id, Drawable res) {
        getView(id).setBackground(res);
        return this;
    }

    public SimpleViewHolder setBackgroundResource(int id, int resid) {
        getView(id).setBackgroundResource(resid);
        return this;
    }

    public SimpleViewHolder setImageResource(int id, int resid) {
        ((ImageView) getView(id)).setImageResource(resid);
        return this;
    }

    public SimpleViewHolder setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
        return this;
    }

    public SimpleViewHolder textSize(int id, int size) {
        ((TextView) getView(id)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public SimpleViewHolder textSize(int id, int unit, int size) {
        ((TextView) getView(id)).setTextSize(unit, size);
        return this;
    }

    public SimpleViewHolder alpha(int id, float value) {
        getView(id).setAlpha(value);
        return this;
    }

    public SimpleViewHolder setInvisible(int id) {
        getView(id).setVisibility(View.INVISIBLE);
        return this;
    }

    public SimpleViewHolder setVisible(int id, boolean visibility) {
        // False means GONE, so the view gives up its layout space, unlike setInvisible, which
        // keeps it.
        getView(id).setVisibility(visibility ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleViewHolder setImage(int id, Bitmap bitmap) {
        ((ImageView) getView(id)).setImageBitmap(bitmap);
        return this;
    }

    public SimpleViewHolder setImage(int id, Drawable drawable) {
        ((ImageView) getView(id)).setImageDrawable(drawable);
        return this;
    }

    public Context getContext() {
        return mContext;
    }
}
