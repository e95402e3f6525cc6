/*
 * A RecyclerView adapter in which each row is a section of albums: a title, a grid of album tiles
 * built from the section's data array, and a "more" link. Tapping a tile opens AlbumDetailActivity
 * with the album's fields, or shows a toast when it has no programs. The payment extras follow the
 * same hasPay and payStatus check as the album list. The "more" link opens HotAlbumListActivity
 * with the section's url and title. refresh() replaces the array or appends a page.
 */
package com.jallario.kidstuff.radio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.radio.AlbumDetailActivity;
import com.jallario.kidstuff.radio.HotAlbumListActivity;
import com.jallario.kidstuff.util.ToastUtils;
import com.jallario.kidstuff.view.MyGridView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHotAdapter extends RecyclerView.Adapter<MyHotAdapter.MyHolder> {

    private JSONArray array;
    /**
     * Held weakly. Binding is skipped once the context has been collected, and the click handlers
     * read it again at click time.
     */
    private WeakReference<Context> context;

    public MyHotAdapter(Context context) {
        this.context = new WeakReference<>(context);
    }

    public MyHotAdapter(Context context, JSONArray array) {
        this.context = new WeakReference<>(context);
        this.array = array;
    }

    @Override
    public int getItemCount() {
        return array == null ? 0 : array.length();
    }

    @Override
    public MyHotAdapter.MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the full-width, wrap-content params are set here.
        View view = View.inflate(viewGroup.getContext(), R.layout.item_radio_children, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyHotAdapter.MyHolder(view);
    }


    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // A cleared context leaves the recycled row showing its old section.
        if (context.get() == null) {
            return;
        }
        final JSONObject o = array.optJSONObject(position);
        String title = o.optString("title");
        holder.tvTitle.setText(title);
        // This local array hides the field. The listener captures this section's data array, so p
        // below indexes albums within the section, not rows of the list.
        final JSONArray array = o.optJSONArray("data");
        MyImageGridViewAdapter adapter = new MyImageGridViewAdapter(context.get(), array);
        holder.myGridView.setAdapter(adapter);
        // Rebinding replaces both the grid adapter and this listener, so taps always refer to the
        // section now shown.
        holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                JSONObject o = array.optJSONObject(p);
                boolean b;
                // A missing or non-numeric programCount reads as 0, so the toast is shown and
                // nothing opens.
                if(o.optInt("programCount")==0){
                    ToastUtils.showToastCustom(context.get(),"专辑还没有节目呢", 0);
                }else {
                    Intent intent = new Intent(context.get(), AlbumDetailActivity.class);
                    intent.putExtra("id", o.optString("id"));
                    intent.putExtra("title", o.optString("title").toString());
                    intent.putExtra("icon", o.optString("icon").toString());
                    intent.putExtra("content", o.optString("content").toString());
                    intent.putExtra("status", o.optString("status").toString());
                    intent.putExtra("name", o.optString("name").toString());
                    intent.putExtra("times", o.optString("times").toString());
                    intent.putExtra("programCount", "" + o.optInt("programCount", 0));
                    intent.putExtra("typeName", o.optString("typeName").toString());
                    intent.putExtra("hasRss", o.optBoolean("hasRss"));
                    // The tips array is passed as JSON text, and "[]" when the album has none.
                    intent.putExtra("tips", o.optJSONArray("tips") != null ? o.optJSONArray("tips").toString() : "[]");
                    intent.putExtra("photo", o.optString("photo").toString());
                    intent.putExtra("sourceType", o.optString("sourceType").toString());
                    intent.putExtra("authorClickTimes", o.optString("authorClickTimes").toString());
                    // 处理支付
                    Object oHasPay = o.opt("hasPay");
                    // True when hasPay is missing or reads "true".
                    b = oHasPay == null || Boolean.parseBoolean(
                            oHasPay.toString());
                    String oPayStatus = o.optString("payStatus");
                    // Evaluates as (b || payStatus is not "1") ? false : true. optString gives ""
                    // for a missing payStatus, so b then ends false. Only hasPay present and not
                    // "true" together with payStatus "1" yields true.
                    b = b || !"1".equals(
                            oPayStatus.toString()) ? false : true;
                    if (b) {
                        intent.putExtra("need_pay", b);
                        Object oPayPrice = o.opt("price");
                        intent.putExtra("pay_price",
                                AlbumDetailActivity.convertPercentToYuan(oPayPrice != null ? Integer.parseInt(oPayPrice.toString()) : 0));
                        intent.putExtra("pay_url", o.optString("payUrl"));
                    }
                    context.get().startActivity(intent);
                }
            }
        });
        // Reads the section object o, not a tile, so the list screen gets the section's own url
        // and title.
        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.get(), HotAlbumListActivity.class);
                intent.putExtra("url", o.optString("url"));
                intent.putExtra("title", o.optString("title"));
                context.get().startActivity(intent);
            }
        });
    }

    /**
     * With isLoadMore, the page's items go onto the end of the current array; otherwise the
     * adapter takes the given array. Every row is then redrawn.
     */
    public void refresh(boolean isLoadMore, JSONArray array) {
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

    class MyHolder extends RecyclerView.ViewHolder {

        private MyGridView myGridView;
        private TextView tvTitle;
        private TextView tvMore;

        public MyHolder(View view) {
            super(view);
            myGridView = (MyGridView) view.findViewById(R.id.gv);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvMore = (TextView) view.findViewById(R.id.tv_more);
            view.setTag(this);
        }
    }
}
