/*
 * Binds album rows, each held as a string-keyed map, into the radio list layout, and on tap copies
 * that album's map entries into extras for AlbumDetailActivity. onBindDataToView and onItemClick
 * read the same entries from mBeans by position. Every key read through toString() must be
 * present, because calling toString() on a missing entry throws NullPointerException.
 */
package com.jallario.kidstuff.radio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.radio.AlbumDetailActivity;
import com.jallario.kidstuff.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class RadioListAdapter extends BaseAdapter<HashMap<String, Object>> {

    public RadioListAdapter(Context context, List<HashMap<String, Object>> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayoutID(int viewType) {
        return R.layout.radio_list_item;
    }

    /**
     * Fills the title, the episode count with the 集 suffix, the description and the cover URL. The
     * divider is hidden only on the last row: with 5 items, position 4 equals size - 1, so its
     * line is GONE.
     */
    @Override
    protected void onBindDataToView(RecyclerView.ViewHolder holder, HashMap<String, Object> bean, int position) {
        ((SolidCommonViewHolder) holder).setText(R.id.title_item_album, bean.get("title").toString());
        ((SolidCommonViewHolder) holder).setText(R.id.count_item_album, bean.get("programCount").toString() + "集");
        ((SolidCommonViewHolder) holder).setText(R.id.comment_info_album, bean.get("content").toString());
        ((SolidCommonViewHolder) holder).setImageFromInternet(R.id.image_item_album, CommonUtils.getImageUrl(bean.get("icon").toString()));
        ((SolidCommonViewHolder) holder).getView(R.id.v_line).setVisibility(position == mBeans.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onItemClick(int position) {

        // Albums whose programCount parses to 0 ignore the tap. A non-numeric count makes parseInt
        // throw NumberFormatException.
        if (Integer.parseInt(mBeans.get(position).get("programCount").toString()) != 0) {
            Intent intent = new Intent(mContext, AlbumDetailActivity.class);
            intent.putExtra("id", mBeans.get(position).get("id").toString());
            intent.putExtra("title", mBeans.get(position).get("title").toString());
            intent.putExtra("icon", mBeans.get(position).get("icon").toString());
            intent.putExtra("content", mBeans.get(position).get("content").toString());
            intent.putExtra("status", mBeans.get(position).get("status").toString());
            intent.putExtra("author", mBeans.get(position).get("author").toString());
            intent.putExtra("times", mBeans.get(position).get("times").toString());
            // programCount is sent as an int here, while every other field goes as a string.
            intent.putExtra("programCount", Integer.parseInt(mBeans.get(position).get("programCount").toString()));
            intent.putExtra("typeName", mBeans.get(position).get("radioTitle").toString());
            intent.putExtra("hasRss", mBeans.get(position).get("hasRss").toString());
            intent.putExtra("sourceType", mBeans.get(position).get("sourceType").toString());
            Object hasPayVal = mBeans.get(position).get("hasPay");
            // A missing hasPay entry counts as already paid, so such an album never needs payment.
            boolean hasPay = hasPayVal == null || Boolean.parseBoolean(hasPayVal.toString());
            Object payStatusVal = mBeans.get(position).get("payStatus");
            // Payment is needed only when the album is unpaid and payStatus is "1". If payStatus
            // is absent, the result stays !hasPay. For example, hasPay "false" with no payStatus
            // needs payment, while hasPay "false" with payStatus "0" does not.
            boolean isNeedPay = !hasPay;
            if (payStatusVal != null) {
                isNeedPay = isNeedPay && "1".equals(payStatusVal.toString());
            }
            intent.putExtra("need_pay", isNeedPay);
            if (isNeedPay) {
                Object priceVal = mBeans.get(position).get("price");
                // A missing price becomes 0 before AlbumDetailActivity.convertPercentToYuan
                // converts it.
                int price = priceVal != null ? Integer.parseInt(priceVal.toString()) : 0;
                intent.putExtra("pay_price", AlbumDetailActivity.convertPercentToYuan(price));
                // String.valueOf turns a missing payUrl into the text "null" rather than a null
                // extra.
                intent.putExtra("pay_url", String.valueOf(mBeans.get(position).get("payUrl")));
            }
            mContext.startActivity(intent);
        }
    }

}
