/*
 * Binds program rows, each a HashMap, for a playlist screen hosted by RadioChildrenDetailActivity.
 * Each row shows the name, play count, duration, cover, a play/stop icon and a push button whose
 * label and tap action follow the item's "push" state. currentPosition and onPausePlay are the
 * shared playback state: the setters change them and rebind every row. A tap on the current row
 * asks the activity to toggle playback; a tap on another row informs the activity and broadcasts
 * the new index. A push sends a one-file request to the bound device through the activity's http
 * helper.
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
import com.jallario.kidstuff.radio.RadioChildrenDetailActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.zhy.android.percent.support.PercentFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RadioChildrenDetailListAdapter extends BaseAdapter<HashMap<String, Object>> {

    /**
     * Index of the row treated as the current program; it starts at the first row.
     */
    private int currentPosition = 0;
    /**
     * Together with currentPosition, selects the single row that shows the stop icon.
     */
    private boolean onPausePlay = false;

    /**
     * mContext must be a RadioChildrenDetailActivity, because the click handlers below cast it to
     * that type.
     */
    public RadioChildrenDetailListAdapter(Context mContext, List<HashMap<String, Object>> mAdapterList) {
        super(mContext, mAdapterList);
    }

    @Override
    public int getItemLayoutID(int viewType) {
        return R.layout.radio_detail_list_item;
    }

    @Override
    protected void onBindDataToView(RecyclerView.ViewHolder hd, HashMap<String, Object> item, int position) {
        // Example: currentPosition 3 with onPausePlay true gives row 3 the stop icon and every
        // other row the play icon; with onPausePlay false all rows show play.
        if (currentPosition == position && onPausePlay) {
            ((BaseAdapter.SolidCommonViewHolder) hd).setImage(R.id.image_item_detail_radio_play, R.mipmap.stop);
        } else {
            ((BaseAdapter.SolidCommonViewHolder) hd).setImage(R.id.image_item_detail_radio_play, R.mipmap.play_w);
        }
        ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.title_item_detail_radio, item.get("name").toString());
        // A literal "null" or an empty value shows as "0次"; any other value is shown followed by
        // 次.
        String clickTimes = item.get("clickTimes").toString();
        if (clickTimes.equalsIgnoreCase("null") || CommonUtils.isEmpty(clickTimes)) {
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.count_item_detail_radio, "0次");
        } else {
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.count_item_detail_radio, clickTimes + "次");
        }
        // A non-empty timeLength is parsed as an int and formatted by CommonUtils.convertTime;
        // without it, the item's content text fills that slot instead.
        String timeLength = item.get("timeLength").toString();
        if (!CommonUtils.isEmpty(timeLength)) {
            int length = Integer.parseInt(timeLength);
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.time_item_detail_radio, CommonUtils.convertTime(length));
        } else {
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.time_item_detail_radio, item.get("content").toString());
        }
        // Only the inner push label is shown or hidden, depending on whether CacheData reports a
        // bound device; its container's visibility is not changed here.
        if (CacheData.getUserBindStat()) {
            ((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_image_detail_radio).setVisibility(View.VISIBLE);
        } else {
            ((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_image_detail_radio).setVisibility(View.GONE);
        }
        ((BaseAdapter.SolidCommonViewHolder) hd).setImageFromInternet(R.id.image_item_detail_radio, CommonUtils.getImageUrl(item.get("icon").toString()));
        // An empty push value is treated as state "0", so such items get the working push action.
        String push = item.get("push").toString();
        String pushState = push;
        if (CommonUtils.isEmpty(push)) {
            pushState = "0";
        }
        // States "2" (pushed) and "1" (pushing) both get the pushing style and a toast on tap;
        // only state "0" wires an actual push.
        if (pushState.equalsIgnoreCase("2")) {
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.tuisong_button_item_image_detail_radio, "已推送");
            ((PercentFrameLayout) ((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_detail_radio)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RadioChildrenDetailActivity) mContext).showErrorToast("正在推送中或者已推送");
                }
            });
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.tuisong_button_item_image_detail_radio, "已推送");
            TextView widget = (TextView) ((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_image_detail_radio);
            widget.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_pushing));
            widget.setTextColor(ContextCompat.getColor(mContext, R.color.pushing_text));
        } else if (pushState.equalsIgnoreCase("0")) {
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.tuisong_button_item_image_detail_radio, "推送");
            PercentFrameLayout widget = (PercentFrameLayout) ((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_detail_radio);
            // Copied into finals, so the listener sends the data of the item bound at that time.
            final String id = item.get("id").toString();
            final String programUrl = CommonUtils.getMusicUrl(item.get("filePath").toString());
            final String programType = item.get("fileExt").toString();
            final String programName = item.get("name").toString();
            widget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bind state is read again when tapped, not taken from the value used
                    // during binding.
                    if (CacheData.getUserBindStat()) {
                        ((RadioChildrenDetailActivity) mContext).showToast("开始发送");
                        HashMap<String, Object> params = new HashMap<String, Object>();

                        // The target device is the current kid's serialNumber, read from
                        // CacheData.
                        params.put("cid", CacheData.getCurrentKidInfoCollection().get("serialNumber").toString());
                        HashMap<String, Object> itemMap = new HashMap<String, Object>();
                        itemMap.put("id", id);
                        itemMap.put("name", programName);
                        itemMap.put("url", programUrl);
                        // Each request carries one file in group "0"; reqFiles is a list that
                        // holds just this item.
                        itemMap.put("group", "0");
                        itemMap.put("type", programType);
                        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                        list.add(itemMap);
                        params.put("reqFiles", list);
                        ((RadioChildrenDetailActivity) mContext).http(mContext).download_device(params);
                    } else {
                        ((BaseActivity) mContext).showErrorToast("您还没有绑定硬件设备");
                    }
                }
            });
            // Applies the pushable style, which differs from the pushing style used for states "1"
            // and "2".
            TextView widget2 = (TextView) ((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_image_detail_radio);
            widget2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_push));
            widget2.setTextColor(ContextCompat.getColor(mContext, R.color.push_text));
        } else if (pushState.equalsIgnoreCase("1")) {
            ((BaseAdapter.SolidCommonViewHolder) hd).setText(R.id.tuisong_button_item_image_detail_radio, "推送中");
            ((PercentFrameLayout) ((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_detail_radio)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RadioChildrenDetailActivity) mContext).showErrorToast("正在推送中或者已推送");
                }
            });
            TextView widget2 = (TextView) ((BaseAdapter.SolidCommonViewHolder) hd).getView(R.id.tuisong_button_item_image_detail_radio);
            widget2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_pushing));
            widget2.setTextColor(ContextCompat.getColor(mContext, R.color.pushing_text));
        }
    }


    @Override
    protected void onItemClick(int position) {
        // A tap on the current row toggles playback through the activity. currentPosition is not
        // changed here; only the setters below change it.
        if (position == currentPosition)
            ((RadioChildrenDetailActivity) mContext).onPausePlay();
        else {
            ((RadioChildrenDetailActivity) mContext).refreshItem(position);
            ((RadioChildrenDetailActivity) mContext).setCurrent_program(position);
            // Sends the tapped index under KEY_ACTION_MUSIC_PLAY_TO to any receiver registered for
            // ACTION_MUSIC_PLAY_POSITION.
            mContext.sendBroadcast(new Intent("ACTION_MUSIC_PLAY_POSITION").putExtra("KEY_ACTION_MUSIC_PLAY_TO", position));
        }

    }

    /**
     * Moves the current row without touching onPausePlay; the rebind clears the stop icon from the
     * previous row.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        this.notifyDataSetChanged();
    }

    /**
     * Sets both fields before one rebind, so no row is drawn with only half of the new state.
     */
    public void setCurrentPosition(int currentPosition, boolean onPausePlay) {
        this.currentPosition = currentPosition;
        this.onPausePlay = onPausePlay;
        this.notifyDataSetChanged();
    }

    /**
     * Changes only whether the current row shows stop; every row is still rebound.
     */
    public void setPausePlay(boolean onPausePlay) {
        this.onPausePlay = onPausePlay;
        this.notifyDataSetChanged();
    }

}
