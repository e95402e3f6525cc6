/*
 * Binds recording rows from string-keyed maps, showing each map's "name" and a fixed duration
 * text, and wires per-row send and delete controls. Row taps do nothing. The adapter keeps a
 * current position and a pause flag, and every setter for them rebinds all rows through
 * notifyDataSetChanged.
 */
package com.jallario.kidstuff.teacherradio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.util.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * 录音中心列表适配器
 */

public class RecordCenterListAdapter extends BaseAdapter<HashMap<String, Object>> {
    /**
     * Starts at the first row; nothing in this class checks it against the list size.
     */
    private int currentPosition = 0;
    private boolean onPausePlay = false;

    @Override
    public int getItemLayoutID(int position) {
        return R.layout.teacher_record_center_list_item;
    }


    public RecordCenterListAdapter(Context context, List<HashMap<String, Object>> beans) {
        super(context, beans);
    }

    @Override
    protected void onBindDataToView(RecyclerView.ViewHolder holder, HashMap<String, Object> object, int position) {
        ((SolidCommonViewHolder) holder).setText(R.id.title_item_detail_record_center, object.get("name").toString());
        ((SolidCommonViewHolder) holder).setText(R.id.time_item_detail_record_center, "10分10秒");
        // New listeners are set on every bind, replacing the ones left on a recycled holder. Both
        // only write a log entry tagged "record".
        TextView textView = (TextView) ((SolidCommonViewHolder) holder).getView(R.id.send_button_record_center);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("record", "sendToCreate");
            }
        });
        LinearLayout linearLayout = (LinearLayout) ((SolidCommonViewHolder) holder).getView(R.id.delete_button_record_center);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("record", "delete");
            }
        });
    }

    @Override
    protected void onItemClick(int position) {

    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    /**
     * Sets the position and the flag together, so the list refreshes once rather than twice; the
     * flag receives the value passed as playing.
     */
    public void setCurrentPosition(int currentPosition, boolean playing) {
        this.currentPosition = currentPosition;
        onPausePlay = playing;
        notifyDataSetChanged();
    }

    public void setPausePlay(boolean playing) {
        this.onPausePlay = playing;
        notifyDataSetChanged();
    }
}
