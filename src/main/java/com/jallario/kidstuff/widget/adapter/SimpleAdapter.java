/*
 * A RecyclerView adapter over a shared Items list of mixed objects. register pairs each item class
 * with an ItemViewProvider, and the index of that pair is the view type: getItemViewType finds the
 * item's class, and onCreateViewHolder and onBindViewHolder look the provider up by that index.
 * The data methods change the given Items list in place and then send the matching notification,
 * so a caller holding the same list sees every change.
 */
package com.jallario.kidstuff.widget.adapter;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter for mixed items: each item class is registered with the
 * {@link ItemViewProvider} that makes and binds its view. The adapter works on the very Items list
 * it was given.
 */
public class SimpleAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final Items items;
    /**
     * classes and providers are parallel lists; registering a class again replaces its provider at
     * the same index, so existing view types stay valid.
     */
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewProvider> providers = new ArrayList<>();

    public SimpleAdapter(Context context, Items items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void register(Class<?> clazz, ItemViewProvider provider) {
        // The provider is given the context and this adapter before any holder is made through it.
        provider.context = context;
        provider.simpleAdapter = this;
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            providers.set(index, provider);
        } else {
            classes.add(clazz);
            providers.add(provider);
        }
    }

    /** Replaces all items. */
    public void addNewData(Items newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /** Appends items. */
    public void addMoreData(Items moreItems) {
        // start is taken before addAll so the notification covers just the appended range: 20
        // items plus 10 reports positions 20 to 29.
        int start = items.size();
        items.addAll(moreItems);
        notifyItemRangeInserted(start, moreItems.size());
    }

    /** Replaces all items, dispatching only the differences that callBack finds. */
    public void updateItems(List<?> newItems, SimpleDiff.CallBack callBack) {
        // The copy keeps the old items for SimpleDiff after items is refilled below, since
        // DiffResult asks the callback for change payloads while dispatching.
        Items oldItems = new Items(items);
        if (oldItems.isEmpty()) {
            // nothing to diff against (the caller may have emptied the shared list itself): redraw all
            addNewData(new Items(newItems));
            return;
        }
        // The diff is computed against the old contents, then the shared list is refilled before
        // the result is dispatched, so notified positions match what the adapter now returns.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new SimpleDiff(oldItems, newItems, callBack));
        items.clear();
        items.addAll(newItems);
        result.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemViewType(int position) {
        // An exact class match wins; otherwise the first registered supertype or interface in
        // registration order is used, and an item of any other class throws.
        Class<?> clazz = items.get(position).getClass();
        int index = classes.indexOf(clazz);
        if (index < 0) {
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isAssignableFrom(clazz)) {
                    return i;
                }
            }
            throw new IllegalStateException("No ItemViewProvider registered for " + clazz.getName());
        }
        return index;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return providers.get(viewType).onCreateViewHolder(context, inflater, parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // The provider comes from the holder's view type, the same index used when the holder was
        // created.
        providers.get(holder.getItemViewType()).onBindViewHolder(holder, items.get(position));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(SimpleViewHolder holder, int position, List<Object> payloads) {
        // The payloads carry the Bundles from SimpleDiff's getChangePayload, letting the provider
        // update part of a row.
        providers.get(holder.getItemViewType()).onBindViewHolder(holder, items.get(position), payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
