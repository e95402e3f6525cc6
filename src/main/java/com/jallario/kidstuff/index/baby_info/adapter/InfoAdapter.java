/*
 * Adapts a list of BabyInfoEntity rows to a RecyclerView, where each row shows an icon, a title
 * and a subtitle, plus an arrow and a divider style chosen by the entity's flags. A click uses the
 * entity's own listener when it has one. Otherwise it starts the entity's activity class, or opens
 * an editor: a date picker for the birthday row, an InfoDialog for any other row. Both editors
 * report the new value and row position through the DataEchange callback, so onDataEchange must be
 * called before any edit is confirmed.
 */
package com.jallario.kidstuff.index.baby_info.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.baby_info.datepicker.view.TimePickerView;
import com.jallario.kidstuff.index.baby_info.dialog.InfoDialog;
import com.jallario.kidstuff.index.baby_info.entity.BabyInfoEntity;
import com.jallario.kidstuff.util.Logger;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoItem> {
    private List<BabyInfoEntity> mDatas;
    private Activity mContext;
    /**
     * Receives edited values; set through onDataEchange.
     */
    private DataEchange callBack;

    public InfoAdapter(Activity mcContext){
        mContext = mcContext;
    }
    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        return (mDatas!=null && !mDatas.isEmpty())?mDatas.size():0;
    }

    @Override
    public void onBindViewHolder(InfoItem holder, final int position) {
        final BabyInfoEntity entity = mDatas.get(position);
        holder.icon.setImageResource(entity.getIcon());
        holder.title.setText(entity.getTitle());
        // A "未设置" subtitle, meaning not set, is drawn in gray; any other value is drawn in dark
        // text.
        if("未设置".equals(entity.getSubTitle())){
            holder.subtitle.setTextColor(mContext.getResources().getColor(R.color.gray_999));
        }else {
            holder.subtitle.setTextColor(mContext.getResources().getColor(R.color.black_333));
        }
        holder.subtitle.setText(entity.getSubTitle());
        if(entity.isDispayOpen()){
            holder.open_img.setVisibility(View.VISIBLE);
        }else{
            holder.open_img.setVisibility(View.INVISIBLE);
        }
        // A divider row gets a bottom margin of activity_vertical_margin and hides its line. Other
        // rows keep a 1-pixel bottom margin and show the line.
        if(entity.isDispayDiv()){
            PercentRelativeLayout.LayoutParams para = (PercentRelativeLayout.LayoutParams) holder.item.getLayoutParams();
            para.setMargins(0,0,0,(int)mContext.getResources().getDimension(R.dimen.activity_vertical_margin));
            holder.item.setLayoutParams(para);
        }else{
            PercentRelativeLayout.LayoutParams para = (PercentRelativeLayout.LayoutParams) holder.item.getLayoutParams();
            para.setMargins(0,0,0,1);
            holder.item.setLayoutParams(para);
        }
        holder.line.setVisibility(entity.isDispayDiv()?View.GONE:View.VISIBLE);
        // An entity's own listener replaces all the default navigation and editing behaviour
        // below.
        if(entity.getOnClickListener()!=null){
            holder.item.setOnClickListener(entity.getOnClickListener());
        } else {
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.e("Rx","点击了item");
                    if(entity.getmClass()!=null) {
                        if(entity.getIntent()==null){
                            Intent intent = new Intent();
                            intent.setClass(mContext,entity.getmClass());
                            mContext.startActivity(intent);
                        }else {
                            // The entity's stored Intent is reused and given the target class,
                            // which keeps any extras it already carries.
                            Intent intent = entity.getIntent();
                            intent.setClass(mContext,entity.getmClass());
                            mContext.startActivity(intent);
                        }
                    }else {
                        //调用输入框
                        if(entity.getTitle().equals("宝贝生日")){
                            initDatePicker(position,entity.getSubTitle());
                        }else {
                            final InfoDialog infoDialog = new InfoDialog(mContext, entity.getTitle(), new InfoDialog.OnDialogOnClick() {
                                @Override
                                public void OnDialogClick(String subTitle) {
                                    // The subtitle entered in the dialog goes to the owner by
                                    // position, and the whole list is then rebound.
                                    callBack.DataEchange(position,subTitle);
                                    notifyDataSetChanged();
                                    Logger.e("Rx", "收到的结果----------------------->" + subTitle);
                                }
                            });
                        }

                    }
                }
            });
        }
    }

    @Override
    public InfoItem onCreateViewHolder(ViewGroup parent, int viewType) {
        final View item = LayoutInflater.from(mContext).inflate(R.layout.item_baby_info_list_item,parent,false);
        return new InfoItem(item);
    }

    public void onDataEchange(DataEchange callback){
        callBack = callback;
    }

    /**
     * Opens a year-month-day picker limited to the last 12 years and preset to the row's current
     * date. The chosen date is reported as a yyyy-MM-dd string.
     */
    private void initDatePicker(final int position,CharSequence scale){
        final TimePickerView pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        // For current year Y, selectable years run from Y-12 to Y.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 12, calendar.get(Calendar.YEAR));
        // The default preset is the same month and day eight years back.
        calendar.set(calendar.get(Calendar.YEAR) - 8, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        Date date = calendar.getTime();
        // A subtitle such as "2015-06-01" replaces the default. A non-date subtitle like the "未设置"
        // placeholder throws ParseException, which is caught, so the eight-years-back default
        // stays.
        if(!TextUtils.isEmpty(scale)){
            try {
                date = new SimpleDateFormat("yyyy-MM-dd").parse(scale.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        pvTime.setTime(date);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                callBack.DataEchange(position,getTime(date));
            }
        });
        pvTime.show();
    }

    /**
     * Formats with yyyy-MM-dd, the same pattern initDatePicker parses, so a picked date can be
     * read back as the preset on the next edit.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return  format.format(date);
    }

    /**
     * Keeps the caller's list reference rather than a copy and rebinds every row.
     */
    public void setData(List<BabyInfoEntity> datas){
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Caches each row's child views so binding does not repeat the findViewById lookups.
     */
    class InfoItem extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        PercentRelativeLayout item;
        ImageView open_img;
        View line;

        public InfoItem(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            item = (PercentRelativeLayout) itemView.findViewById(R.id.item);
            open_img = (ImageView) itemView.findViewById(R.id.open_img);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Receives the edited row's position and its new subtitle; both editors in this adapter pass a
     * String.
     */
    public interface DataEchange{
         void DataEchange(int position, Object subtitle);
    }
}
