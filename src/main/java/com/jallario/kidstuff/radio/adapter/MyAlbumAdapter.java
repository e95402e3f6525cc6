/*
 * A RecyclerView adapter that shows a JSON array of albums as list rows. Each row has a cover,
 * title, description, click count, episode count, a pay badge and a row of tag labels. Tapping a
 * row opens AlbumDetailActivity with the album's fields as intent extras, and adds payment extras
 * when the pay check passes. refresh() either replaces the backing array or appends a loaded page
 * to it, then redraws every row.
 */
package com.jallario.kidstuff.radio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.radio.AlbumDetailActivity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.view.FlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAlbumAdapter extends RecyclerView.Adapter<MyAlbumAdapter.MyHolder> {

    /**
     * One JSONObject per row. The one-argument constructor starts it empty, and refresh() may swap
     * it for the caller's array.
     */
    private JSONArray array;
    private Context context;

    public MyAlbumAdapter(Context context) {
        this.context = context;
        this.array = new JSONArray();
    }

    public MyAlbumAdapter(Context context, JSONArray array) {
        this.context = context;
        this.array = array;
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows, so the list stays empty instead of failing.
        return array == null ? 0 : array.length();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Final so the click listener below reads this row's object even after the holder is
        // rebound.
        final JSONObject o = array.optJSONObject(position);
        holder.tvTitle.setText(o.optString("title"));

        String c = o.optString("content");
        // Blanks both an empty value and the literal text "null", so a JSON null never shows as
        // that word.
        c = c == null || TextUtils.isEmpty(c) || "null".equals(c) ? "" : c;
        holder.tvDesc.setText(c);
        holder.click_number.setText(o.optString("times"));

        // The count is shown with a fixed suffix, for example "12" plus the suffix.
        holder.tvEpisode.setText(o.optString("programCount") + "集");
        holder.ivCover.setImageURI(CommonUtils.getImageUrl(o.optString("icon")));
        // Both branches set visibility because holders are recycled; a badge left visible by a
        // paid album would otherwise stay on a free one.
        if("1".equalsIgnoreCase(o.optString("payStatus"))){
            holder.iv_ispay.setVisibility(View.VISIBLE);
        }else{
            holder.iv_ispay.setVisibility(View.GONE);
        }
        // Clears the tags of the previous album this holder showed before adding this album's
        // tips; otherwise labels would pile up across rebinds.
        holder.flowLayout.removeAllViews();
        JSONArray tips = o.optJSONArray("tips");
        if (tips != null) {
            for (int i = 0; i < tips.length(); i++) {
                JSONObject tip = tips.optJSONObject(i);
                // One styled TextView per tip, using the tip's tipName as its text.
                TextView tv = new TextView(context);
                tv.setText(tip.optString("tipName"));
                tv.setTextColor(Utils.getColor(R.color.gray_999));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                tv.setBackgroundResource(R.drawable.shape_tag);
                holder.flowLayout.addView(tv);
            }
        }


        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b;
                // optInt gives 0 when programCount is missing or not numeric, so such albums show
                // a toast instead of opening the detail screen.
                if(o.optInt("programCount")==0){
                    Utils.showToast("专辑还没有节目呢!",0);
                }else {
                    Intent intent = new Intent(context, AlbumDetailActivity.class);
                    intent.putExtra("id", o.optString("id"));
                    intent.putExtra("title", o.optString("title").toString());
                    intent.putExtra("icon", o.optString("icon").toString());
                    intent.putExtra("content", o.optString("content").toString());
                    intent.putExtra("status", o.optString("status").toString());
                    intent.putExtra("name", o.optString("name").toString());
                    intent.putExtra("times", o.optString("times").toString());
                    // Sent as a string, defaulting to "0" when absent.
                    intent.putExtra("programCount", "" + o.optInt("programCount", 0));
                    intent.putExtra("typeName", o.optString("typeName").toString());
                    intent.putExtra("hasRss", o.optBoolean("hasRss"));
                    intent.putExtra("sourceType", o.optString("sourceType").toString());
                    // The tips array is passed as JSON text, and "[]" when the album has none.
                    intent.putExtra("tips", o.optJSONArray("tips") != null ? o.optJSONArray("tips").toString() : "[]");
                    intent.putExtra("photo", o.optString("photo").toString());
                    intent.putExtra("authorClickTimes", o.optString("authorClickTimes").toString());
                    // 处理支付
                    Object oHasPay = o.opt("hasPay");
                    // b starts true when hasPay is missing or reads "true", and false for any
                    // other value.
                    b = oHasPay == null || Boolean.parseBoolean(
                            oHasPay.toString());
                    Object oPayStatus = o.opt("payStatus");
                    // Parsed as (b || payStatus is not "1") ? false : true, so b ends true only
                    // when hasPay is present and not "true" and payStatus is "1". Example: hasPay
                    // false with payStatus "1" gives false, then true; a missing hasPay gives
                    // true, then false.
                    b = b || !"1".equals(
                            oPayStatus.toString()) ? false : true;
                    // The pay extras are added only in that case; otherwise need_pay, pay_price
                    // and pay_url are absent from the intent.
                    if (b) {
                        intent.putExtra("need_pay", b);
                        Object oPayPrice = o.opt("price");
                        // The price is parsed as an int, with 0 when absent, and passed through
                        // AlbumDetailActivity.convertPercentToYuan.
                        intent.putExtra("pay_price",
                                AlbumDetailActivity.convertPercentToYuan(oPayPrice != null ? Integer.parseInt(oPayPrice.toString()) : 0));
                        intent.putExtra("pay_url", o.optString("payUrl"));
                    }
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's layout params are set here to full width and
        // wrap-content height.
        View view = View.inflate(parent.getContext(), R.layout.item_radio_children_list, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyHolder(view);
    }

    /**
     * A null page is ignored. With isLoadMore, each item of the page is put onto the end of the
     * current array; otherwise the adapter keeps the given array itself. Either way every row is
     * redrawn.
     */
    public void refresh(boolean isLoadMore, JSONArray array) {
        if (array != null) {
            if (isLoadMore) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject oo = array.optJSONObject(i);
                    this.array.put(oo);
                }
            } else {
                this.array = array;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's child views once per inflated row. rootView is the whole row and takes the
     * tap.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView ivCover;
        private TextView tvTitle;
        private TextView tvDesc;
        private TextView click_number;
        private TextView tvEpisode;
        private FlowLayout flowLayout;
        private ImageView iv_ispay;
        View rootView;

        public MyHolder(View view) {
            super(view);
            rootView = view;
            ivCover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            tvEpisode = (TextView) view.findViewById(R.id.tv_episode);
            click_number = (TextView) view.findViewById(R.id.click_number);
            flowLayout = (FlowLayout) view.findViewById(R.id.fl_tags);
            iv_ispay = (ImageView) view.findViewById(R.id.iv_ispay);
            view.setTag(this);
        }
    }
}
