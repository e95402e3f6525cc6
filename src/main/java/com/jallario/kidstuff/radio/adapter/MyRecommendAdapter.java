/*
 * Binds a JSONArray of album objects to RecyclerView rows. Each row shows the cover, title,
 * description, play count, episode count and up to five tag chips, and a tap opens
 * AlbumDetailActivity with the album's fields as extras. The Context is held weakly, so binding
 * and clicks fetch it through get() each time. refresh either appends objects to the current array
 * or swaps in a new one, then rebinds every row.
 */
package com.jallario.kidstuff.radio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.radio.AlbumDetailActivity;
import com.jallario.kidstuff.util.ToastUtils;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.view.FlowLayout;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐页面的子Item针对每个用户的电台布局
 */

public class MyRecommendAdapter extends RecyclerView.Adapter<MyRecommendAdapter.MyHolder> {
    /**
     * Weak reference, so the adapter does not keep the Context reachable; binding returns early
     * once it has been cleared.
     */
    private WeakReference<Context> context;
    /**
     * Null until the two-argument constructor or refresh(false, ...) sets it; getItemCount reports
     * 0 while it is null.
     */
    private JSONArray array;
    public MyRecommendAdapter(Context context, JSONArray array) {
        this.context = new WeakReference<>(context);
        this.array = array;
    }

    /**
     * Leaves the array null, so the list stays empty until refresh(false, array) supplies data;
     * refresh(true, ...) needs an array to be set first.
     */
    public MyRecommendAdapter(Context context) {
        this.context = new WeakReference<Context>(context);
    }

    @Override
    public int getItemCount() {
        return array == null ? 0 : array.length();

    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // When the Context is gone nothing below runs, so the recycled row keeps whatever an
        // earlier bind put in it.
        if(context.get()==null)return;
        // Final so that the click listener reads the same album object that was bound to this row.
        final JSONObject object = array.optJSONObject(position);
        holder.tvDesc.setText(object.optString("content"));
        holder.tvTitle.setText(object.optString("title"));
        holder.click_number.setText(object.optString("times"));
        Utils.setImageUri(holder.ivCover, 200, 200, object.optString("icon"));
        // A missing programCount shows as "0集"; the click handler reads the same key as an int.
        holder.tvEpisode.setText(object.optString("programCount", "0") + "集");
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Albums with no programs show a toast instead of opening the detail screen.
                if (object.optInt("programCount", 0) == 0) {
                    ToastUtils.showToastCustom(context.get(), "专辑还没有节目呢", 0);
                } else {
                    Intent intent = new Intent(MyRecommendAdapter.this.context.get(), AlbumDetailActivity.class);
                    intent.putExtra("id", object.optString("id"));
                    intent.putExtra("title",object.optString("title").toString());
                    intent.putExtra("icon",object.optString("icon").toString());
                    intent.putExtra("content",object.optString("content").toString());
                    intent.putExtra("status",object.optString("status").toString());
                    intent.putExtra("name",object.optString("name").toString());
                    intent.putExtra("times",object.optString("times").toString());
                    // Sent as a string: 12 becomes "12", although the JSON value was read as an
                    // int.
                    intent.putExtra("programCount",""+object.optInt("programCount",0));
                    intent.putExtra("typeName",object.optString("typeName").toString());
                    intent.putExtra("hasRss",object.optBoolean("hasRss"));
                    // Absent tips are sent as the text "[]", so the receiver always gets a JSON
                    // array string.
                    intent.putExtra("tips",object.optJSONArray("tips") == null ? new JSONArray().toString() : object.optJSONArray("tips").toString());
                    intent.putExtra("photo",object.optString("photo"));
                    intent.putExtra("sourceType",object.optString("sourceType").toString());
                    intent.putExtra("authorClickTimes",object.optString("authorClickTimes").toString());
                    Object hasPayStatu = object.opt("hasPay");
                    // A missing hasPay counts as paid; otherwise its text is parsed, so only
                    // "true" in any letter case counts as paid.
                    Boolean hasPay = (hasPayStatu == null || Boolean.parseBoolean(hasPayStatu.toString()));
                    String payStatus = object.optString("payStatus");
                    // Example: hasPay "false" with payStatus "1" gives need_pay true; when hasPay
                    // is absent the result is false whatever payStatus holds.
                    boolean need_pay = !hasPay && "1".equals(payStatus.toString());
                    intent.putExtra("need_pay",need_pay);
                    if(need_pay){
                        Object price = object.opt("price");
                        // The price and pay URL are added only when payment is needed; an absent
                        // price is passed on as 0.
                        intent.putExtra("pay_price", AlbumDetailActivity.convertPercentToYuan(price==null?0:Integer.parseInt(price.toString())));
                        intent.putExtra("pay_url",object.optString("payUrl"));
                    }
                    MyRecommendAdapter.this.context.get().startActivity(intent);
                }
            }
        });

        // Rows are recycled, so the old tag chips are cleared before this album's are added;
        // otherwise they would pile up.
        holder.flowLayout.removeAllViews();
        JSONArray array = object.optJSONArray("tips");
        if (array != null) {
            // Caps the chips at five: eight tips give five chips, three tips give three.
            int size = array.length() > 5 ? 5 : array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.optJSONObject(i);
                TextView textView = new TextView(context.get());
                textView.setText(obj.optString("tipName"));
                textView.setTextColor(Utils.getColor(R.color.gray_999));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                textView.setBackgroundResource(R.drawable.shape_tag);
                holder.flowLayout.addView(textView);
            }
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Utils.inflate is called without the parent view; MyHolder then looks up the child views
        // of this layout.
        return new MyHolder(Utils.inflate(R.layout.item_radio_children_list));
    }


    /**
     * 刷新数据
     *
     * @param isRefresh true 表示追加数据 否则替换数据
     */
    public void refresh(boolean isRefresh, JSONArray array) {
        // Appending requires this.array to be non-null already; each incoming object is put after
        // the existing ones, in order.
        if (isRefresh) {
            for (int i = 0; i < array.length(); i++) {
                this.array.put(array.optJSONObject(i));
            }
        } else {
            this.array = array;
        }
        // Both branches end here, so every row is rebound.
        notifyDataSetChanged();
    }


    /**
     * Looks up the row's child views once per holder, so binding does not search for them on every
     * call.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        View rootView;
        SimpleDraweeView ivCover;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvEpisode;
        FlowLayout flowLayout;
        TextView click_number;

        public MyHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ivCover = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            tvEpisode = (TextView) itemView.findViewById(R.id.tv_episode);
            flowLayout = (FlowLayout) itemView.findViewById(R.id.fl_tags);
            click_number = (TextView)itemView.findViewById(R.id.click_number);

        }
    }
}
