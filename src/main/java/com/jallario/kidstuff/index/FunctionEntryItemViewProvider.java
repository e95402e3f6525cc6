/*
 * Binds one function entry into a pop-up list row, setting its icon and name. A dot is shown only
 * when the cached "message_red_point" value is nonzero and the entry's name is not the
 * bind-children string.
 */
package com.jallario.kidstuff.index;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.widget.adapter.ItemViewProvider;
import com.jallario.kidstuff.widget.adapter.SimpleViewHolder;

public class FunctionEntryItemViewProvider extends ItemViewProvider<FunctionEntry> {
    @Override
    public int getLayoutId() {
        return R.layout.children_function_pop_up_item;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, FunctionEntry data) {
        holder.setVisible(R.id.iv_dot, false);
        if (CacheData.isShowRedPoint("message_red_point") != 0) {
            // The entry is matched by its localized display name, so the bind-children entry never
            // gets the dot, even while the red point is active.
            if (!context.getResources().getString(R.string.children_container_function_bind_children).equals(data.getFunctionName())) {
                holder.setVisible(R.id.iv_dot, true);
            } else {
                holder.setVisible(R.id.iv_dot, false);
            }
        } else {
            holder.setVisible(R.id.iv_dot, false);
        }
        holder.setImageResource(R.id.iv_function_icon, data.getIconResId());
        holder.setText(R.id.tv_function_name, data.getFunctionName());
    }
}
