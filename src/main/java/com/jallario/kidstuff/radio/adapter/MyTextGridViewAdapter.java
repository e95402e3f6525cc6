/*
 * Reuses the parent adapter's JSON-array data but draws each cell as a name instead of a cover.
 * Tapping a cell opens the album list for that sub-type.
 */
package com.jallario.kidstuff.radio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.radio.ChildrenRadioAlbumActivity;
import com.jallario.kidstuff.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类下的子分类名称网格，点击进入该子分类的专辑列表
 * The same JSON-array grid as the album covers, with a name cell per sub-type.
 */
public class MyTextGridViewAdapter extends MyImageGridViewAdapter {

    private Context context;

    public MyTextGridViewAdapter(Context context, JSONArray array) {
        super(context, array);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep their layout, and only the text and the click handler are replaced
        // below.
        if (convertView == null) {
            convertView = Utils.inflate(R.layout.item_radio_sub_type);
        }
        // o is final so the click listener can read this row's object later.
        final JSONObject o = getItem(position);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        // optString returns "" for a missing key, so a cell with no typeName shows empty text, not
        // "null".
        tvTitle.setText(o.optString("typeName"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChildrenRadioAlbumActivity.class);
                // id and title are read again at click time. A missing id is sent as "".
                intent.putExtra("id", o.optString("id"));
                intent.putExtra("title", o.optString("typeName"));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
