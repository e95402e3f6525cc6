/*
 * Supplies a RecyclerView with one row per ManageEntity. Each row is inflated from
 * item_manage_list_item and shows the entity's icon resource and title. setData only stores the
 * list reference, and the count and bindings read that list directly. A null list counts as zero
 * rows.
 */
package com.jallario.kidstuff.homework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.homework.entity.ManageEntity;

import java.util.List;

/**
 * 管理列表的adapter
 */
public class ManageAdapter extends RecyclerView.Adapter<ManageAdapter.ManageItem> {

    private Context mContext;
    private List<ManageEntity> mDatas;

    public ManageAdapter(Context context){
        mContext = context;
    }

    public void setData(List<ManageEntity> list){
        mDatas = list;
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public void onBindViewHolder(ManageItem holder, int position) {
        // RecyclerView binds only positions below getItemCount, so mDatas is non-null here.
        ManageEntity entity = mDatas.get(position);
        holder.icon.setImageResource(entity.getIcon());
        holder.title.setText(entity.getTitle());
    }

    @Override
    public ManageItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ManageItem(LayoutInflater.from(mContext)
                .inflate(R.layout.item_manage_list_item,parent,false));
    }

    /**
     * Looks up the icon and title views once per inflated row, so binding does not search the
     * layout again.
     */
    class ManageItem extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView  title;
        public ManageItem(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.icon);
            title = (TextView)itemView.findViewById(R.id.title);
        }
    }
}
