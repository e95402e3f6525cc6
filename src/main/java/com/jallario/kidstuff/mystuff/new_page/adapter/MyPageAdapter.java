/*
 * Renders a list of BabyInfoEntity rows: position 0 is a header showing an avatar, a name and a
 * second line, and every other position is a settings row with an icon, a title and a subtitle.
 * Row clicks use the entity's own listener when it has one. Otherwise the row checks device
 * binding, then launches the entity's activity, opens a date picker or opens a text dialog. Picker
 * and dialog results go back through the DataEchange callback, which the owner must register with
 * onDataEchange before those rows are clicked. setData swaps the whole list and redraws.
 */
package com.jallario.kidstuff.mystuff.new_page.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.index.baby_info.datepicker.view.TimePickerView;
import com.jallario.kidstuff.index.baby_info.dialog.InfoDialog;
import com.jallario.kidstuff.index.baby_info.entity.BabyInfoDEtailsEntity;
import com.jallario.kidstuff.index.baby_info.entity.BabyInfoEntity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.Utils;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * View type 1 maps to FirstItem and type 2 to InfoItem; getItemViewType, onCreateViewHolder and
 * onBindViewHolder must agree on that mapping.
 */
public  class MyPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    private List<BabyInfoEntity> mDatas;
    private DataEchange callBack;

    /**
     * Receives the clicked position and the new value: the dialog text, or a date formatted by
     * getTime.
     */
    public interface DataEchange{
        public void DataEchange(int position,Object value);
    }

    public MyPageAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // Before the first setData there are no rows.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position, so the entity at index 0 must carry a details bean,
        // or binding it fails.
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BabyInfoEntity entity = mDatas.get(position);
        int viewType = this.getItemViewType(position);
        if (viewType == 1) {
            BabyInfoDEtailsEntity.DataBean data = entity.getBabyInfoDEtails();
            FirstItem firstItem = (FirstItem) holder;
            // The avatar is requested at 150 by 150.
            Utils.setImageUri(firstItem.icon, 150, 150, data.getIconId());
            firstItem.name.setText(data.getName());
            String organization = data.getOrganAllName();
            firstItem.organization.setText(organization);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.e("Rx", "点击了item");
                    Class mClass = entity.getmClass();
                    if (mClass != null) {
                        // An entity's own Intent is reused so its extras travel along; setClass
                        // replaces its target with mClass.
                        Intent baseInent = entity.getIntent();
                        if (baseInent == null) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(mContext, entity.getmClass());
                            mContext.startActivity(mIntent);
                        } else {
                            Intent intent = entity.getIntent();
                            intent.setClass(mContext, entity.getmClass());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        } else if (viewType == 2) {
            InfoItem infoItem = (InfoItem) holder;
            // An icon id of 0 means "no icon" and collapses the image.
            if (entity.getIcon() == 0) {
                infoItem.icon.setVisibility(View.GONE);
            } else {
                infoItem.icon.setVisibility(View.VISIBLE);
                infoItem.icon.setImageResource(entity.getIcon());
            }
            infoItem.title.setText(entity.getTitle());
            // The placeholder subtitle for "not set" is drawn gray; every other value is drawn
            // dark.
            if ("未设置".equals(entity.getSubTitle())) {
                infoItem.subtitle.setTextColor(mContext.getResources().getColor(R.color.gray_999));
            } else {
                infoItem.subtitle.setTextColor(mContext.getResources().getColor(R.color.black_333));
            }

            infoItem.subtitle.setText(entity.getSubTitle());
            if (entity.isDispayOpen()) {
                infoItem.open_img.setVisibility(View.VISIBLE);
            } else {
                infoItem.open_img.setVisibility(View.INVISIBLE);
            }
            // When isDispayDiv is true the divider is hidden and a full vertical margin separates
            // the row. Otherwise the row gets a 1 px gap over a visible divider, unless
            // isShowBottomDiv switches the divider off.
            if (entity.isDispayDiv()) {
                infoItem.line.setVisibility(View.GONE);
                PercentRelativeLayout.LayoutParams linearParams =
                        (PercentRelativeLayout.LayoutParams) infoItem.item.getLayoutParams(); //取控件当前的布局参数
                linearParams.setMargins(0, 0, 0, (int) mContext.getResources().getDimension(R.dimen.activity_vertical_margin)); // 设置底部外边距
                infoItem.item.setLayoutParams(linearParams);
            } else {
                infoItem.line.setVisibility(View.VISIBLE);
                PercentRelativeLayout.LayoutParams linearParams =
                        (PercentRelativeLayout.LayoutParams) infoItem.item.getLayoutParams(); //取控件当前的布局参数
                linearParams.setMargins(0, 0, 0, 1); // 设置底部外边距
                infoItem.item.setLayoutParams(linearParams);
                if(!entity.isShowBottomDiv()){
                    infoItem.line.setVisibility(View.GONE);
                }
            }
            // A listener supplied by the entity replaces all the default behaviour below,
            // including the binding check.
            if(entity.getOnClickListener()!=null){
                ((InfoItem) holder).item.setOnClickListener(entity.getOnClickListener());
            }else {
                ((InfoItem) holder).item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rows marked isLimitEmploy do nothing but show an error until the user
                        // has a bound device.
                        if (entity.isLimitEmploy() && !CacheData.getUserBindStat()) {
                            showErrorToast("请先绑定设备");
                            return;
                        }
                        Class mClass = entity.getmClass();
                        if (mClass != null) {
                            Intent baseInent = entity.getIntent();
                            if (baseInent == null) {
                                Intent mIntent = new Intent();
                                mIntent.setClass(mContext, entity.getmClass());
                                mContext.startActivity(mIntent);
                            } else {
                                Intent intent = entity.getIntent();
                                intent.setClass(mContext, entity.getmClass());
                                mContext.startActivity(intent);
                            }
                        } else if (entity.getTitle().equals("宝贝生日")) {
                            initDatePicker(position,entity.getSubTitle());
                        } else {
                            new InfoDialog(mContext, entity.getTitle(), new InfoDialog.OnDialogOnClick() {
                                @Override
                                public void OnDialogClick(String msg) {
                                    // The whole list is redrawn after the callback, so any change
                                    // the owner makes to the entities shows up.
                                    callBack.DataEchange(position,msg);
                                    notifyDataSetChanged();
                                    Logger.e("Rx", "收到的结果----------------------->" + msg);
                                }
                            });
                        }
                    }
                });
            }

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only types 1 and 2 are ever produced, so the null result is never reached.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 2) {
            viewHolder = new InfoItem(LayoutInflater.from(mContext).inflate(R.layout.item_my_page_item, parent, false));
        } else if (viewType == 1) {
            viewHolder = new FirstItem(LayoutInflater.from(mContext).inflate(R.layout.red_card_baby_info_layout, parent, false));
        }

        return viewHolder;
    }

    public void onDataEchange(DataEchange callBack){
        this.callBack = callBack;
    }

    /**
     * Holds the views of a settings row; item is the clickable container whose bottom margin the
     * binding adjusts.
     */
    class InfoItem extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title, subtitle;
        PercentRelativeLayout item;
        ImageView open_img;
        View line;

        public InfoItem(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            item = (PercentRelativeLayout) view.findViewById(R.id.item);
            open_img = (ImageView) view.findViewById(R.id.open_img);
            line = view.findViewById(R.id.line);
        }
    }

    /**
     * Holds the header's avatar, name and second-line text.
     */
    class FirstItem extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView name, organization;

        public FirstItem(View view) {
            super(view);
            icon = (SimpleDraweeView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            organization = (TextView) view.findViewById(R.id.organization);
        }
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later edits to it appear on the
     * next bind.
     */
    public void setData(List<BabyInfoEntity> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }


    /**
     * Shows nothing when the context is not a BaseActivity.
     */
    public void showErrorToast(String value) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showErrorToast(value);
        }
    }


    /**
     * 时间控件
     */
    private void initDatePicker(final int position,CharSequence text) {

        TimePickerView pickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);

        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        // Only years from twelve years ago up to the current year can be chosen; if the current
        // year is Y, the range is Y-12 to Y.
        pickerView.setRange(calendar.get(Calendar.YEAR) - 12, calendar.get(Calendar.YEAR));

        // The default selection is the same month and day eight years back, used when the subtitle
        // is empty or does not parse.
        calendar.set(calendar.get(Calendar.YEAR) - 8, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Date selectedDate = calendar.getTime();
        if (!TextUtils.isEmpty(text)) {
            try {
                // The subtitle must be in yyyy-MM-dd form; a parse failure keeps the
                // eight-years-back default.
                selectedDate =new SimpleDateFormat("yyyy-MM-dd").parse(text.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        pickerView.setTime(selectedDate);
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);

        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The chosen date is turned back into yyyy-MM-dd text, so it parses again the next
                // time the picker opens.
                callBack.DataEchange(position,getTime(date));
            }

        });

        pickerView.show();
    }

    /**
     * Builds a new formatter on each call and uses the same pattern the picker parses.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
