/*
 * Supplies the list row shown when there are no children: it uses the empty-state layout, and a
 * tap on its bind-devices view opens the baby-info settings page using the provider's context.
 */
package com.jallario.kidstuff.index;

import android.view.View;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.SettingBabyInfoPageActivity;
import com.jallario.kidstuff.widget.adapter.ItemViewProvider;
import com.jallario.kidstuff.widget.adapter.SimpleViewHolder;

public class NoChildrenItemViewProvider extends ItemViewProvider<String> implements View.OnClickListener{
    @Override
    public int getLayoutId() {
        return R.layout.item_children_empty_layout;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, String data) {
        // The String data is ignored; every bound row sends its clicks to this provider's single
        // onClick.
        holder.getView(R.id.tv_bind_devices).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SettingBabyInfoPageActivity.newInstance(context);
    }
}
