/*
 * A RecyclerView adapter in which each row is a category: its typeName title, an icon, and a
 * nested grid of its subTypes shown by a MyTextGridViewAdapter. The context is held weakly, and
 * binding does nothing once it has been collected. refresh() replaces the backing array or appends
 * a page to it and redraws all rows.
 */
package com.jallario.kidstuff.radio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.view.MyGridView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCatsAdapter extends RecyclerView.Adapter<MyCatsAdapter.MyHolder> {

    private JSONArray array;
    /**
     * Weak so the adapter does not keep the screen's context alive. Each bind first checks that it
     * still exists.
     */
    private WeakReference<Context> context;

    public MyCatsAdapter(Context context) {
        this.context = new WeakReference<>(context);
    }

    public MyCatsAdapter(Context context, JSONArray array) {
        this.context = new WeakReference<>(context);
        this.array = array;
    }

    @Override
    public int getItemCount() {
        // A null array, as left by the one-argument constructor, means zero rows.
        return array == null ? 0 : array.length();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // When the context is gone the holder keeps whatever it showed before.
        if (context.get() == null) {
            return;
        }
        JSONObject o = array.optJSONObject(position);
        holder.tvTitle.setText(o.optString("typeName"));
        CommonUtils.getImageUrl(o.optString("icon"));
        holder.ivIcon.setImageURI(CommonUtils.getImageUrl(o.optString("icon")));
        JSONArray subTypes = o.optJSONArray("subTypes");
        // A new grid adapter is built on every bind from this category's subTypes array, so a
        // recycled row always shows its current category's children.
        MyTextGridViewAdapter adapter = new MyTextGridViewAdapter(context.get(), subTypes);
        holder.myGridView.setAdapter(adapter);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so full-width, wrap-content params are set explicitly.
        View view = View.inflate(parent.getContext(), R.layout.item_radio_children_2, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyHolder(view);
    }

    /**
     * With isLoadMore, each item of the page is appended to the current array; otherwise the given
     * array replaces it. All rows are then redrawn.
     */
    public void refresh(boolean isLoadMore, JSONArray array) {

        if (isLoadMore) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject oo = array.optJSONObject(i);
                this.array.put(oo);
            }
        } else {
            this.array = array;
        }
        notifyDataSetChanged();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private MyGridView myGridView;
        private TextView tvTitle;
        private SimpleDraweeView ivIcon;
        private TextView tvMore;

        public MyHolder(View view) {
            super(view);
            myGridView = (MyGridView) view.findViewById(R.id.gv);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivIcon = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
            view.setTag(this);
        }
    }
}
