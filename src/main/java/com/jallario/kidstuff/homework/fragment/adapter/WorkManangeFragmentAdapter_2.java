/*
 * Supplies RecyclerView rows inflated from item_work_manage_fragment_2_list_item. Each row is
 * wrapped in a holder that looks up its time, title, content and title image views once, when the
 * row is created.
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

public class WorkManangeFragmentAdapter_2 extends RecyclerView.Adapter<WorkManangeFragmentAdapter_2.FragmentItem_1> {
    private Context mContext;

    public WorkManangeFragmentAdapter_2(Context context) {
        mContext = context;
    }

    @Override
    public WorkManangeFragmentAdapter_2.FragmentItem_1 onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so that its layout params come from the
        // RecyclerView, with attachToRoot false because the RecyclerView adds the view itself.
        return new WorkManangeFragmentAdapter_2.FragmentItem_1(LayoutInflater.from(mContext).inflate(R.layout.item_work_manage_fragment_2_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FragmentItem_1 holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 4;
    }

    class FragmentItem_1 extends RecyclerView.ViewHolder {
        TextView time, title, content;
        ImageView title_img;

        public FragmentItem_1(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            title_img = (ImageView) itemView.findViewById(R.id.title_img);
        }
    }
}
