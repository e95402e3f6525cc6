/*
 * Base for a provider that builds and fills one kind of list item. Subclasses supply the layout id
 * and the bind step, and the default holder creation inflates that layout without attaching it to
 * the parent.
 */
package com.jallario.kidstuff.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class ItemViewProvider<T> {
    public Context context;
    public SimpleAdapter simpleAdapter;

    protected SimpleViewHolder onCreateViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        return new SimpleViewHolder(context, inflater.inflate(getLayoutId(), parent, false));
    }

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(SimpleViewHolder holder, T data);

    /**
     * a multi-payload method
     */
    protected void onBindViewHolder(SimpleViewHolder holder, T data, List<Object> payload) {
        // The payload list is ignored, so a partial update does a full bind unless a subclass
        // overrides this.
        onBindViewHolder(holder, data);
    }

}
