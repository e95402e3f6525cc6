/*
 * Binds program rows, each a HashMap, for a playlist screen hosted by RadioDetailActivity. Each
 * row shows the name, play count, duration, cover, a play/stop icon and a push control driven by
 * the item's "push" state. currentPosition and onPausePlay decide which row shows the stop icon;
 * each setter updates them and rebinds the whole list. A row tap either toggles playback through
 * the activity or switches programs and broadcasts the new index. A push sends this item to the
 * bound device as a one-file request through the activity's http helper.
 */
package com.jallario.kidstuff.radio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.radio.RadioDetailActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RadioDetailListAdapter extends BaseAdapter<HashMap<String, Object>> {

    /**
     * Row treated as the current program; it starts at index 0 and changes only through the
     * setters.
     */
    private int currentPosition = 0;
    /**
     * When true, the row at currentPosition shows the stop icon instead of play.
     */
    private boolean onPausePlay = false;

    /**
     * mContext must be a RadioDetailActivity, because the tap handlers cast it to that type.
     */
    public RadioDetailListAdapter(Context mContext, List<HashMap<String, Object>> mAdapterList) {
        super(mContext, mAdapterList);
    }

    @Override
    public int getItemLayoutID(int viewType) {
        return R.layout.radio_detail_list_item;
    }

    @Override
    protected void onBindDataToView(RecyclerView.ViewHolder hd, HashMap<String, Object> item, int position) {
        // Example: currentPosition 0 with onPausePlay true puts the stop icon on the first row
        // only; every other combination shows play.
        if (currentPosition == position && onPausePlay) {
            ((BaseAdapter.SolidCommonViewHolder) hd).setImage(R.id.image_item_detail_radio_play, R.mipmap.stop);
        } else {
            ((BaseAdapter.SolidCommonViewHolder) hd).setImage(R.id.image_item_detail_radio_play, R.mipmap.play_w);
        }
        ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.title_item_detail_radio, item.get("name").toString());
        // The text "null" and empty text both display as "0次"; "15" displays as "15次".
        String clickTimes = item.get("clickTimes").toString();
        if (clickTimes.equalsIgnoreCase("null") || CommonUtils.isEmpty(clickTimes)) {
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.count_item_detail_radio, "0次");
        } else {
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.count_item_detail_radio, clickTimes + "次");
        }
        // A non-empty timeLength is read as an int and formatted by CommonUtils.convertTime; when
        // it is empty, the item's content is shown in that slot.
        String timeLength = item.get("timeLength").toString();
        if (!CommonUtils.isEmpty(timeLength)) {
            int length = Integer.parseInt(timeLength);
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.time_item_detail_radio, CommonUtils.convertTime(length));
        } else {
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.time_item_detail_radio, item.get("content").toString());
        }
        // The whole push container is hidden when CacheData reports no bound device, so the push
        // action cannot be reached from the row.
        if (CacheData.getUserBindStat()) {
            ((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_detail_radio).setVisibility(View.VISIBLE);
        } else {
            ((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_detail_radio).setVisibility(View.GONE);
        }
        ((BaseAdapter.SolidCommonViewHolder) hd).setImageFromInternet(R.id.image_item_detail_radio, CommonUtils.getImageUrl(item.get("icon").toString()));
        String push = item.get("push").toString();
        // An empty value falls back to "0", the pushable state.
        final String pushState = CommonUtils.isEmpty(push) ? "0" : push;
        // "2" and "1" share the pushing style and reply to taps with a toast; only "0" can start a
        // push.
        if (pushState.equalsIgnoreCase("2")) {
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.tuisong_button_item_image_detail_radio, "已推送");
            // In this adapter the listeners go on the label TextView, not on its container, so
            // only taps on the label count.
            TextView pusing = ((TextView) (((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_image_detail_radio)));
            pusing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RadioDetailActivity) mContext).showErrorToast("正在推送中或者已推送");
                }
            });
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.tuisong_button_item_image_detail_radio, "已推送");
            TextView widget = (TextView) ((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_image_detail_radio);
            widget.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_pushing));
            widget.setTextColor(ContextCompat.getColor(mContext, R.color.pushing_text));
        } else if (pushState.equalsIgnoreCase("0")) {
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.tuisong_button_item_image_detail_radio, "推送");
            TextView pusing = ((TextView) (((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_image_detail_radio)));
            // Captured as finals for the listener, which then sends the item bound at that moment.
            final String id = item.get("id").toString();
            final String programUrl = CommonUtils.getMusicUrl(item.get("filePath").toString());
            final String programType = item.get("fileExt").toString();
            final String programName = item.get("name").toString();
            pusing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bind state is checked again on each tap, independent of the value used
                    // when the row was bound.
                    if (CacheData.getUserBindStat()) {
                        ((RadioDetailActivity) mContext).showToast("开始发送");
                        HashMap<String, Object> params = new HashMap<String, Object>();

                        // The request is addressed to the current kid's serialNumber, taken from
                        // CacheData.
                        params.put("cid", CacheData.getCurrentKidInfoCollection().get("serialNumber").toString());
                        HashMap<String, Object> itemMap = new HashMap<String, Object>();
                        itemMap.put("id", id);
                        itemMap.put("url", programUrl);
                        // One file per request, in group "0"; reqFiles wraps this single map in a
                        // list.
                        itemMap.put("group", "0");
                        itemMap.put("type", programType);
                        itemMap.put("name", programName);
                        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                        list.add(itemMap);
                        params.put("reqFiles", list);
                        ((RadioDetailActivity) mContext).http(mContext).download_device(params);
                    } else {
                        ((BaseActivity) mContext).showErrorToast("您还没有绑定硬件设备");
                    }
                }
            });
            // Applies the pushable colours, which differ from the pushing colours used for states
            // "1" and "2".
            TextView widget2 = (TextView) ((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_image_detail_radio);
            widget2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_push));
            widget2.setTextColor(ContextCompat.getColor(mContext, R.color.push_text));
        } else if (pushState.equalsIgnoreCase("1")) {
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.tuisong_button_item_image_detail_radio, "推送中");
            TextView pusing = ((TextView) (((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_image_detail_radio)));
            pusing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RadioDetailActivity) mContext).showErrorToast("正在推送中或者已推送");
                }
            });
            TextView widget2 = (TextView) ((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_image_detail_radio);
            widget2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_pushing));
            widget2.setTextColor(ContextCompat.getColor(mContext, R.color.pushing_text));
        }
    }

    @Override
    protected void onItemClick(int position) {
        // A tap on the row already at currentPosition toggles playback; the index itself stays
        // until a setter changes it.
        if (position == currentPosition)
            ((RadioDetailActivity) mContext).onPausePlay();
        else {
            ((RadioDetailActivity) mContext).refreshItem(position);
            ((RadioDetailActivity) mContext).setCurrent_program(position);
            // Announces the tapped index under KEY_ACTION_MUSIC_PLAY_TO to receivers of
            // ACTION_MUSIC_PLAY_POSITION.
            mContext.sendBroadcast(new Intent("ACTION_MUSIC_PLAY_POSITION").putExtra("KEY_ACTION_MUSIC_PLAY_TO", position));
        }

    }

    /**
     * Leaves onPausePlay as it is; the rebind moves the stop icon to the new row if the flag is
     * set.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        this.notifyDataSetChanged();
    }

    /**
     * Updates the row and the flag together before a single full rebind.
     */
    public void setCurrentPosition(int currentPosition, boolean onPausePlay) {
        this.currentPosition = currentPosition;
        this.onPausePlay = onPausePlay;
        this.notifyDataSetChanged();
    }

    /**
     * Switches the current row between stop and play icons by rebinding every row.
     */
    public void setPausePlay(boolean onPausePlay) {
        this.onPausePlay = onPausePlay;
        this.notifyDataSetChanged();
    }
}
