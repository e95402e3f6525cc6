/*
 * Shows album entries, each a map of string keys to values, as list rows and opens the detail
 * screen for a tapped row. Binding and clicking both read the map through get(...).toString().
 * Each row map therefore needs non-null "title", "programCount", "content", "times" and "icon"
 * values, plus "id" for clicks, or a NullPointerException follows.
 */
package com.jallario.kidstuff.teacherradio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.teacherradio.TeacherRadioDetailActivity;
import com.jallario.kidstuff.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 专辑列表适配器
 */

public class AlbumListAdapter extends BaseAdapter<HashMap<String, Object>> {

    public AlbumListAdapter(Context context, List<HashMap<String, Object>> beans) {
        super(context, beans);
    }

    @Override
    public int getItemLayoutID(int position) {
        return R.layout.album_teacher_list_item;
    }

    /**
     * Fills one row. The count text is programCount followed by the 集 suffix, so 12 shows as
     * "12集". The icon value goes through CommonUtils.getImageUrl before loading.
     */
    @Override
    protected void onBindDataToView(RecyclerView.ViewHolder holder, HashMap<String, Object> object, int position) {
        ((SolidCommonViewHolder) holder).setText(R.id.title_item_album, object.get("title").toString());
        ((SolidCommonViewHolder) holder).setText(R.id.count_item_album, object.get("programCount").toString() + "集");
        ((SolidCommonViewHolder) holder).setText(R.id.comment_info_album, object.get("content").toString());
        ((SolidCommonViewHolder) holder).setText(R.id.play_times, object.get("times").toString());
        ((SolidCommonViewHolder) holder).setImageFromInternet(R.id.image_item_album, CommonUtils.getImageUrl(object.get("icon").toString()));
    }

    @Override
    protected void onItemClick(int position) {
        Intent intent = new Intent(mContext, TeacherRadioDetailActivity.class);
        Bundle bundle = new Bundle();

        // Extras are keyed differently from the map: icon is sent as "cover_image" and times as
        // "play_count".
        bundle.putString("id", mBeans.get(position).get("id").toString());
        bundle.putString("title", mBeans.get(position).get("title").toString());
        bundle.putString("cover_image", mBeans.get(position).get("icon").toString());
        bundle.putString("play_count", mBeans.get(position).get("times").toString());
        bundle.putString("content", mBeans.get(position).get("content").toString());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
