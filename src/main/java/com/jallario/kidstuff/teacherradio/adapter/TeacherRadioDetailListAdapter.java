/*
 * Binds teacher radio program rows and mirrors playback state coming from
 * TeacherRadioDetailActivity, whose instance must be the adapter's context because clicks cast to
 * it. currentPosition and onPausePlay decide which row shows the stop icon. The activity calls the
 * setters, each of which rebinds the whole list. A click on the current row calls the activity's
 * onPausePlay; a click on another row updates the activity and broadcasts the new index.
 */
package com.jallario.kidstuff.teacherradio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.teacherradio.TeacherRadioDetailActivity;
import com.jallario.kidstuff.util.CommonUtils;
import com.zhy.android.percent.support.PercentFrameLayout;

import java.util.HashMap;
import java.util.List;

public class TeacherRadioDetailListAdapter extends BaseAdapter<HashMap<String, Object>> {

    /**
     * Starting at 0, the first row counts as current until a setter runs.
     */
    private int currentPosition = 0;
    /**
     * When true, the row at currentPosition shows the stop icon instead of play.
     */
    private boolean onPausePlay = false;

    public TeacherRadioDetailListAdapter(Context context, List<HashMap<String, Object>> beans) {
        super(context, beans);
    }

    @Override
    public int getItemLayoutID(int viewType) {
        return R.layout.teacher_album_detail_list_item;
    }

    @Override
    protected void onItemClick(int position) {
        // The click is compared with the position the activity last set, not with what was last
        // tapped.
        if (position == currentPosition) {
            //与播放的真实位置相同
            ((TeacherRadioDetailActivity) mContext).onPausePlay();
        } else {
            ((TeacherRadioDetailActivity) mContext).refreshItem(position);
            ((TeacherRadioDetailActivity) mContext).setCurrent_program(position);
            // The chosen index travels in the "KEY_ACTION_MUSIC_PLAY_TO" extra of an
            // "ACTION_MUSIC_PLAY_POSITION" broadcast.
            mContext.sendBroadcast(new Intent("ACTION_MUSIC_PLAY_POSITION").putExtra("KEY_ACTION_MUSIC_PLAY_TO", position));
        }
    }

    /*************************************************************
     * 设置播放的位置
     ************************************************************/
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // A full rebind is needed because both the old and the new current row change icon.
        notifyDataSetChanged();
    }

    /*************************************************************
     * 设置播放状态
     ************************************************************/
    public void setPausePlay(boolean mPausePlay) {
        this.onPausePlay = mPausePlay;
        notifyDataSetChanged();
    }

    /*************************************************************
     * 设置播放的位置与播放状态
     ************************************************************/
    public void setCurrentPosition(int currentPosition, boolean mPausePlay) {
        // Sets both fields together so the list is rebound once instead of twice.
        this.currentPosition = currentPosition;
        this.onPausePlay = mPausePlay;
        notifyDataSetChanged();
    }

    @Override
    protected void onBindDataToView(RecyclerView.ViewHolder holder, HashMap<String, Object> bean, int position) {

        // With currentPosition 2 and onPausePlay true, row 2 shows stop and all others show play;
        // with onPausePlay false every row shows play.
        if (currentPosition == position && onPausePlay) {
            ((SolidCommonViewHolder) holder).setImage(R.id.image_item_detail_radio_play, R.mipmap.stop);
        } else {
            ((SolidCommonViewHolder) holder).setImage(R.id.image_item_detail_radio_play, R.mipmap.play_w);
        }

        ((SolidCommonViewHolder) holder).setText(R.id.title_item_detail_radio, bean.get("name").toString());
        // A clickTimes of "null" or an empty string shows "0次"; "15" shows "15次".
        String cliskTimes = bean.get("clickTimes").toString();
        ((SolidCommonViewHolder) holder).setText(R.id.count_item_detail_radio,
                (cliskTimes.equalsIgnoreCase("null") || CommonUtils.isEmpty(cliskTimes)) ?
                        "0次" :
                        cliskTimes + "次");
        String timeLength = bean.get("timeLength").toString();
        // A non-empty timeLength is parsed as an int and formatted by convertTime; otherwise the
        // row shows the bean's "content" text instead.
        if (!CommonUtils.isEmpty(timeLength)) {
            int timeL = Integer.parseInt(timeLength);
            ((SolidCommonViewHolder) holder).setText(R.id.time_item_detail_radio, CommonUtils.convertTime(timeL));
        } else {
            ((SolidCommonViewHolder) holder).setText(R.id.time_item_detail_radio, bean.get("content").toString());
        }

        ((PercentFrameLayout) ((SolidCommonViewHolder) holder).getView(R.id.tuisong_button_item_detail_radio)).setVisibility(View.GONE);


        ((SolidCommonViewHolder) holder).setImageFromInternet(R.id.image_item_detail_radio, CommonUtils.getImageUrl(bean.get("icon").toString()));
    }

}
