/*
 * Fills one list row from a DiscoverEntry: the title, a thumbnail or placeholder picture, and a
 * state label and icon chosen by the numeric status. It also sets a click handler that opens
 * EventWebActivity with the entry's link, a source flag and its id. DiscoverFragment registers it
 * with its SimpleAdapter for DiscoverEntry items, and RecyclerView reuses rows across entries.
 */
package com.jallario.kidstuff.discover;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.discover.entity.DiscoverEntry;
import com.jallario.kidstuff.mystuff.event.EventWebActivity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.view.BlurDraweeView;
import com.jallario.kidstuff.widget.adapter.ItemViewProvider;
import com.jallario.kidstuff.widget.adapter.SimpleViewHolder;

public class DiscoverEntryItemViewProvider extends ItemViewProvider<DiscoverEntry> {
    @Override
    public int getLayoutId() {
        return R.layout.list_item_discover;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final DiscoverEntry entity) {
        holder.setText(R.id.tv_title, entity.getName());
        BlurDraweeView iv_icon = (BlurDraweeView) holder.getView(R.id.iv_icon);
        if (!TextUtils.isEmpty(entity.getImageId())) {
            iv_icon.displayThumbnail(CommonUtils.getImageUrl(entity.getImageId()));
        } else {
            iv_icon.setImageDrawable(null);
            iv_icon.setBackgroundResource(R.drawable.picture);
        }
        // The ongoing icon is set first as the default, and only the final branch swaps it. So
        // statuses 1, 2 and 3 share it, while any other value, 0 included, gets the ended label
        // and the ended icon.
        holder.setImageResource(R.id.iv_state_icon, R.drawable.ic_ongoing);
        if (entity.getStatus() == 1) {
            holder.setText(R.id.tv_state, "未开始");
        } else if (entity.getStatus() == 2) {
            holder.setText(R.id.tv_state, "进行中");
        } else if (entity.getStatus() == 3) {
            holder.setText(R.id.tv_state, "评选中");
        } else {
            holder.setText(R.id.tv_state, "结束");
            holder.setImageResource(R.id.iv_state_icon, R.drawable.ic_event_over);
        }
        holder.getView(R.id.cl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's context is cast to BaseActivity, so this row must be hosted by such
                // an activity or the click throws ClassCastException.
                Intent i = new Intent(holder.getContext(), EventWebActivity.class);
                i.putExtra("extra_key_load_url", entity.getLinkUrl());
                i.putExtra("extra_key_from_where", 1);
                i.putExtra("activityId", entity.getId());
                CommonUtils.getImageUrl(entity.getImageId());
                ((BaseActivity)holder.getContext()).startActivity(i);
            }
        });
    }
}
