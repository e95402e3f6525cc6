/*
 * Feeds a RecyclerView with one row per map in the list passed to setData, each row showing a node
 * image, a date, a time and a status text. Until setData is called the list is null and the
 * adapter reports no rows. setData keeps the caller's list reference and redraws every row.
 * onCreateViewHolder inflates the row, the holder looks up its four views once, and
 * onBindViewHolder fills them from the map at that position.
 */
package com.jallario.kidstuff.homework.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkManangeFragmentAdapter_1 extends RecyclerView.Adapter<WorkManangeFragmentAdapter_1.FragmentItem_1> {
    private Context mContext;
    private ArrayList<HashMap<String, Object>> attendList;

    public WorkManangeFragmentAdapter_1(Context context) {
        mContext = context;
    }

    @Override
    public WorkManangeFragmentAdapter_1.FragmentItem_1 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorkManangeFragmentAdapter_1.FragmentItem_1(LayoutInflater.from(mContext).inflate(R.layout.item_work_manage_fragment_1_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FragmentItem_1 holder, int position) {
        // Every map must hold non-null values under isShow, date, time and statusStr, because each
        // one is read through toString.
        HashMap<String, Object> hashMap = attendList.get(position);
        // Only an isShow value of "1" gives the coloured node and a visible date; any other value
        // shows the gray node and blanks the date.
        holder.node_img.setImageResource(hashMap.get("isShow")
                .toString()
                .equalsIgnoreCase("1") ? R.drawable.node_img_with_line : R.drawable.gray_node_img_with_line);

        String date = hashMap.get("date").toString();
        // A date containing 年 is cut to the text after its first 年, so "XXXX年rest" shows as
        // "rest"; a date without 年 is shown whole.
        if (date.indexOf("年") != -1) {
            holder.date.setText(hashMap.get("isShow").toString().equalsIgnoreCase("1") ? date.substring(date.indexOf("年") + 1, date.length()) : "");
        } else {
            holder.date.setText(hashMap.get("isShow").toString().equalsIgnoreCase("1") ? hashMap.get("date").toString() : "");
        }

        holder.time.setText(hashMap.get("time").toString());
        holder.content.setText(hashMap.get("statusStr").toString());
    }

    @Override
    public int getItemCount() {
        return attendList != null ? attendList.size() : 0;
    }

    class FragmentItem_1 extends RecyclerView.ViewHolder {
        TextView date, time, content;
        ImageView node_img;

        public FragmentItem_1(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            node_img = (ImageView) itemView.findViewById(R.id.node_img);
            time = (TextView) itemView.findViewById(R.id.time);
            content = (TextView) itemView.findViewById(R.id.content);
        }
    }

    public void setData(ArrayList<HashMap<String, Object>> attendList) {
        this.attendList = attendList;
        notifyDataSetChanged();
    }
}
