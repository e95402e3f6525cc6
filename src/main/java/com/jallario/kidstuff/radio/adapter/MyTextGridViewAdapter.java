package com.jallario.kidstuff.radio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.radio.ChildrenRadioAlbumActivity;
import com.jallario.kidstuff.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类下的子分类名称网格，点击进入该子分类的专辑列表
 */
public class MyTextGridViewAdapter extends BaseAdapter {

    private JSONArray array;
    private Context context;

    public MyTextGridViewAdapter(Context context, JSONArray array) {
        this.array = array;
        this.context = context;
    }

    @Override
    public int getCount() {
        return array == null ? 0 : array.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return array.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = Utils.inflate(R.layout.item_radio_sub_type);
        }
        final JSONObject o = array.optJSONObject(position);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        tvTitle.setText(o.optString("typeName"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChildrenRadioAlbumActivity.class);
                intent.putExtra("id", o.optString("id"));
                intent.putExtra("title", o.optString("typeName"));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
