/*
 * A BaseAdapter that shows a JSON array of albums as grid tiles, each with a square cover, title,
 * click count and pay badge. getView reuses the recycled view and the holder stored in its tag,
 * then fills it from the array at that position. Each cover is sized to a third of the screen
 * width, less the margins between columns.
 */
package com.jallario.kidstuff.radio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyImageGridViewAdapter extends BaseAdapter {

    private JSONArray array;
    private Context context;

    public MyImageGridViewAdapter(Context context, JSONArray array) {
        this.array = array;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array means an empty grid.
        return array == null ? 0 : array.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject gives null for an out-of-range index or an item that is not an object.
        return array.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since items carry no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated only when there is nothing to recycle.
        if (convertView == null) {
            convertView = Utils.inflate(R.layout.item_radio);
        }
        MyHolder holder = (MyHolder) convertView.getTag();
        // A missing holder means the view is new. The holder's constructor stores itself in the
        // tag, so the next reuse skips the findViewById calls.
        if (holder == null) {
            holder = new MyHolder(convertView);
        }
        holder.fillData(position);
        return convertView;
    }


    class MyHolder {

        private SimpleDraweeView ivCover;
        private TextView tvTitle;
        private TextView click_number;
        private ImageView iv_ispay;

        public MyHolder(View view) {
            ivCover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            click_number = (TextView) view.findViewById(R.id.click_number);
            iv_ispay = (ImageView) view.findViewById(R.id.iv_ispay);
            float mColumns = 3f;
            // Three columns with four 10dp gaps. Example: on a display 1080 px wide, where
            // dip2px(40) returns 120, each cover is (1080 - 120) / 3 = 320 px square.
            int itemWidth = (int) ((Utils.getDisplay().getWidth() - Utils.dip2px(10 * (1 + mColumns))) / mColumns);
            ivCover.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
            view.setTag(this);
        }

        public void fillData(int pp) {
            JSONObject o = array.optJSONObject(pp);
            tvTitle.setText(o.optString("title"));
            // The icon is loaded through Utils.setImageUri with 200 by 200 arguments, rather than
            // set directly from a URL.
            Utils.setImageUri(ivCover, 200, 200, o.optString("icon"));
            click_number.setText(o.optString("times"));
            // Both branches are set because grid cells are reused across albums.
            if("1".equalsIgnoreCase(o.optString("payStatus"))){
                iv_ispay.setVisibility(View.VISIBLE);
            }else{
                iv_ispay.setVisibility(View.GONE);
            }
        }
    }
}
