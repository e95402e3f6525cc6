/*
 * Feeds a RecyclerView of Wi-Fi rows from one of two sources: a caller-supplied list of
 * WifiStateBean, or, with the Context constructor, a list of ScanResult that wins whenever it is
 * non-null. Each bound row gets its name, a signal icon chosen by strength bucket, a state label,
 * and arrow and signal visibility. A tap is routed to the WifiCallback according to the row's
 * state. The refresh methods replace, append to or patch the bean list and then notify the view.
 */
package com.jallario.kidstuff.hardware.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.hardware.WifiSettingActivity;
import com.jallario.kidstuff.hardware.bean.WifiStateBean;
import com.jallario.kidstuff.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class WifiInfoListAdapter extends RecyclerView.Adapter<WifiInfoListAdapter.ViewHolder> {

    /**
     * Bean source for rows when scanResults is null; clear() swaps in a new list, so outside
     * references to the old one stop tracking the adapter.
     */
    private List<WifiStateBean> list;
    private WifiCallback callback;
    /**
     * The phone's scan results, when the adapter shows them (WifiSettingActivity); null otherwise.
     */
    private List<ScanResult> scanResults;

    public WifiInfoListAdapter(List<WifiStateBean> list, WifiCallback callback){
        this.list = list;
        this.callback = callback;
    }

    /**
     * Shows the caller's scan results list; a tap opens the activity's password dialog for the SSID.
     */
    public WifiInfoListAdapter(final Context context, final List<ScanResult> scanResults){
        // Both callback methods lead to the same password dialog, so in this mode a tap on any row
        // asks for a password. The context must be a WifiSettingActivity, or the cast fails when a
        // row is tapped.
        this(new ArrayList<WifiStateBean>(), new WifiCallback() {
            @Override
            public void onConnect(int position) {
                ((WifiSettingActivity) context).pswDialog.show(scanResults.get(position).SSID);
            }

            @Override
            public void onStateShow(int position) {
                onConnect(position);
            }
        });
        this.scanResults = scanResults;
    }

    /**
     * Replaces the list with a new empty one rather than clearing it, so the list passed to the
     * constructor keeps its items. A scan-results list is emptied in place.
     */
    public void clear(){
        if (scanResults != null) scanResults.clear();
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<WifiStateBean> getData(){
        return list;
    }

    public WifiStateBean getItem(int position){
        return list.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(Utils.inflate(R.layout.wifi_setting_list_item));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // In scan mode a fresh bean is built on every bind, so its fields never carry over between
        // binds.
        final WifiStateBean bean = scanResults != null ? fromScanResult(scanResults.get(position)) : list.get(position);
        holder.tvSSID.setText(bean.ssid);
        // Strength is treated as dBm and bucketed: -40 gives icon_wifi1, -60 icon_wifi2, -75
        // icon_wifi3, and -85 or any positive value gives icon_wifi4.
        int strength = bean.strength;
        if(strength <= 0 && strength >= -50){
            holder.ivSignal.setImageResource(R.drawable.icon_wifi1);
        }else if(strength < -50 && strength >= -70){
            holder.ivSignal.setImageResource(R.drawable.icon_wifi2);
        }else if(strength < -70 && strength >= -80){
            holder.ivSignal.setImageResource(R.drawable.icon_wifi3);
        }else{
            holder.ivSignal.setImageResource(R.drawable.icon_wifi4);
        }
        final int state = bean.state;
        // With no default branch, a state other than these three leaves the recycled holder's
        // previous label and visibility as they were.
        switch (state){
            case WifiStateBean.STATE_CONNECTED:
                holder.tvState.setVisibility(View.VISIBLE);
                holder.tvState.setText("已连接");
                break;
            case WifiStateBean.STATE_CONNECTING:
                holder.tvState.setVisibility(View.VISIBLE);
                holder.tvState.setText("正在连接...");
                break;
            case WifiStateBean.STATE_NONE:
                holder.tvState.setVisibility(View.GONE);
                holder.tvState.setText("");
                break;
        }

        if(bean.disPlayRight) {
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.ivSignal.setVisibility(View.VISIBLE);
        }else {
            holder.ivArrow.setVisibility(View.INVISIBLE);
            holder.ivSignal.setVisibility(View.INVISIBLE);
        }

        // The position and state are captured at bind time. A tap on a CONNECTING row does
        // nothing; CONNECTED goes to onStateShow and NONE to onConnect.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(state == WifiStateBean.STATE_CONNECTED){
                    callback.onStateShow(position);
                }else if(state == WifiStateBean.STATE_NONE){
                    callback.onConnect(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Must match the source used in onBindViewHolder, so that positions index into the same
        // list.
        return scanResults != null ? scanResults.size() : list.size();
    }

    /**
     * State is always STATE_NONE, so every scan row reacts to a tap with onConnect; disPlayRight
     * keeps its default of true.
     */
    private WifiStateBean fromScanResult(ScanResult result){
        WifiStateBean bean = new WifiStateBean();
        bean.ssid = result.SSID;
        bean.strength = result.level;
        bean.state = WifiStateBean.STATE_NONE;
        return bean;
    }

    /**
     * In replace mode clear() swaps in an empty list and also empties any scan results before data
     * is added, and the view is notified twice.
     */
    public void refresh(boolean isAppend, List<WifiStateBean> data){
        if(isAppend){
            list.addAll(data);
        }else{
            clear();
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Patches one bean in the list; position must be within its current size or List.set throws.
     */
    public void refresh(WifiStateBean bean, int position){
        list.set(position, bean);
        notifyItemChanged(position);
    }

    /**
     * Looks up the row views once, when the holder is created, so binds only set their contents.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView tvState;
        private TextView tvSSID;
        private ImageView ivSignal;
        private ImageView ivArrow;
        public ViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rl_root);
            tvState = (TextView) view.findViewById(R.id.tv_state);
            tvSSID = (TextView) view.findViewById(R.id.tv_ssid);
            ivSignal = (ImageView) view.findViewById(R.id.iv_signal);
            ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * Receives the adapter position of a tapped row: onConnect for rows in STATE_NONE, onStateShow
     * for rows in STATE_CONNECTED.
     */
    public interface WifiCallback{
        void onConnect(int position);
        void onStateShow(int position);
    }
}
