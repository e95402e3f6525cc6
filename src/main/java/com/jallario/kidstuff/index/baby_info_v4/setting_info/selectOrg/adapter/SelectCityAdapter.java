/*
 * Turns the grouped city list into ListView rows. Each row shows one initial letter and, below it,
 * a vertical set of clickable city entries from that group. setData stores the list and refreshes
 * the view, and getView rebuilds the row and all its entries on each call. A tap on an entry sends
 * its code and name to the listener given through setOnResultLintener.
 */
package com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.entity.SelectCityEntity;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.OnResultLintener;

import java.util.List;

public class SelectCityAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Set only by setData; until then it is null and getCount reports zero rows.
     */
    private List<SelectCityEntity.DataBean> dataBean;
    private OnResultLintener onResultLintener;

    public SelectCityAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return dataBean != null ? dataBean.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SelectCityEntity.DataBean bean = dataBean.get(position);
        CityHolder hold;
        // a fresh row is inflated every time; the recycled view is not reused
        if (true) {
            hold = new CityHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_city_and_school_item, null, false);
            hold.alpha = (TextView) convertView.findViewById(R.id.alpha);
            hold.subitem = (LinearLayout) convertView.findViewById(R.id.subitem);
            convertView.setTag(hold);
        } else {
            hold = (CityHolder) convertView.getTag();
        }

        hold.alpha.setText(bean.getInitial());

        // Number of cities in this group; each one becomes one child of subitem.
        int cityLen = bean.getList().size();

        // Drops any entries from an earlier bind before this group's entries are added.
        hold.subitem.removeAllViews();
        /**
         * 这是重点内容 一个view集合
         */

            for (int i = 0; i < cityLen; i++) {

                View itemView = LayoutInflater.from(mContext).inflate(R.layout.only_textview, null, false);

                View div = itemView.findViewById(R.id.div);

                // The divider is hidden above the first entry and shown above every later one;
                // three cities give GONE, VISIBLE, VISIBLE.
                if(i>0){
                    div.setVisibility(View.VISIBLE);
                }else{
                    div.setVisibility(View.GONE);
                }

                TextView textView = (TextView) itemView.findViewById(R.id.text_view);
                textView.setText(bean.getList().get(i).getName());
                hold.subitem.addView(itemView);

                // Copy of i for the click handler, which runs after the loop has finished.
                final int finalI = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.e("Rx","点击了---------------->"+bean.getList().get(finalI).getName());
                        // The third argument is always null. The listener is read at tap time, so
                        // it must be set before the user can tap.
                        onResultLintener.result(bean.getList().get(finalI).getCode(),bean.getList().get(finalI).getName(),null);
                    }
                });

            }



        return convertView;

    }


    public void setData(List<SelectCityEntity.DataBean> dataBean) {
        // Keeps the caller's list object rather than a copy, then asks the ListView to redraw.
        this.dataBean = dataBean;
        this.notifyDataSetChanged();
    }

    class CityHolder {
        TextView alpha;
        LinearLayout subitem;
    }

    public void setOnResultLintener(OnResultLintener onResultLintener) {
        this.onResultLintener = onResultLintener;
    }

}
