/*
 * Drives a RecyclerView of BabyInfoEntity items. Position 0 is a header card with a remote image,
 * a name and a shortened organization path. Every later position is an info row with an icon,
 * title, subtitle, optional arrow and a bottom margin. setData must supply the list before rows
 * bind, because the full bind reads it directly. Clicking a row starts the entity's activity,
 * opens a year-month-day picker for the birthday row, or opens an InfoDialog. The picked or
 * entered value goes to the DataEchange callback with the row's position, and a partial bind with
 * a "subTitle" payload updates only that text.
 */
package com.jallario.kidstuff.index.red_card.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.baby_info.datepicker.view.TimePickerView;
import com.jallario.kidstuff.index.baby_info.dialog.InfoDialog;
import com.jallario.kidstuff.index.baby_info.entity.BabyInfoDEtailsEntity;
import com.jallario.kidstuff.index.baby_info.entity.BabyInfoEntity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Logger;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RedCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is held by reference. setData swaps the reference and redraws every row.
     */
    private List<BabyInfoEntity> mDatas;
    private Activity mContext;

    public RedCardAdapter(Activity context) {
        this.mContext = context;
    }

    public void setData(List<BabyInfoEntity> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    /**
     * Returns null when no list is set or the position is outside 0..size-1. For example, position
     * 5 on a 5-item list gives null.
     */
    public BabyInfoEntity getItemAt(int position) {
        if (mDatas != null && position >= 0 && position < mDatas.size()) {
            return mDatas.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 1 (the header); every other position gets type 2.
        // onCreateViewHolder and onBindViewHolder branch on these two numbers.
        return (position == 0 ? 1 : 2);
    }

    /**
     * A single listener, set through onDataEchange. It receives the row position and the new
     * value, either a yyyy-MM-dd string from the picker or the dialog's result text.
     */
    private DataEchange callBack;

    public void onDataEchange(DataEchange callBack) {
        this.callBack = callBack;
    }

    public interface DataEchange {
        public void DataEchange(int position, Object result);
    }

    class FirstItem extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView name;
        TextView organization;
        View bottom_div;

        public FirstItem(View itemView) {

            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            organization = (TextView) itemView.findViewById(R.id.organization);
            bottom_div = itemView.findViewById(R.id.bottom_div);
        }
    }

    class InfoItem extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        ImageView open_img;
        PercentRelativeLayout item;

        public InfoItem(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            item = (PercentRelativeLayout) itemView.findViewById(R.id.item);
            open_img = (ImageView) itemView.findViewById(R.id.open_img);
        }
    }

    /**
     * Maps the two view types to their layouts. Any other type leaves the holder null, but
     * getItemViewType only produces 1 or 2.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 2) {
            holder = new InfoItem(LayoutInflater.from(mContext).inflate(R.layout.item_baby_info_list_item, parent, false));
        } else if (viewType == 1) {
            holder = new FirstItem(LayoutInflater.from(mContext).inflate(R.layout.red_card_baby_info_layout, parent, false));
        }
        return holder;
    }

    /**
     * Only the first payload is read, and it is cast to HashMap. Without a "subTitle" key, or with
     * no payloads, super falls back to the full two-argument bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        HashMap map = (HashMap) payloads.get(0);
        if (!map.containsKey("subTitle")) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        CharSequence subTitle = (CharSequence) map.get("subTitle");
        // The cast assumes "subTitle" payloads only target info rows, never position 0.
        InfoItem viewHolder = (InfoItem) holder;
        viewHolder.subtitle.setText(subTitle);

        // The new text is also stored in the entity, so a later full rebind of this recycled row
        // shows the same value.
        getItemAt(position).setSubTitle(subTitle);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Reads mDatas directly, so setData must already have run.
        final BabyInfoEntity entity = mDatas.get(position);
        int type = getItemViewType(position);

        if (type == 1) {
            //第一块大图片区
            BabyInfoDEtailsEntity.DataBean bitem = entity.getBabyInfoDEtails();


            //赋值
            FirstItem holders = (FirstItem) holder;
            holders.icon.setImageURI(Uri.parse(CommonUtils.getImageUrl(bitem.getIconId())));
            holders.name.setText(bitem.getName());

            // 只显示组织结构的最后三级
            String aa = bitem.getOrganAllName();
            // With "A/B/C/D/E" the result is "C/D/E". A null name, or one with fewer than three
            // segments such as "A/B", leaves an empty string.
            String ss = "";
            if (aa != null) {
                String[] vv = aa.split("/");
                if (vv.length >= 3)
                    ss = vv[vv.length - 3] + "/" + vv[vv.length - 2] + "/" + vv[vv.length - 1];
            }
            holders.organization.setText(ss);
            // Starts an activity only when the entity names a class. If the entity already carries
            // an intent, that intent is reused with its target replaced by setClass; otherwise a
            // fresh one is built.
            holders.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.e("Rx", "点击了item");
                    if (entity.getmClass() != null) {
                        //没有传递intent
                        if (entity.getIntent() == null) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, entity.getmClass());
                            mContext.startActivity(intent);
                        } else {
                            //传递了intent
                            Intent intent = entity.getIntent();
                            intent.setClass(mContext, entity.getmClass());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });

        } else if (type == 2) {
            InfoItem holders = (InfoItem) holder;
            // A resource id of 0 means no icon, so the view is removed from the layout instead of
            // showing an empty image.
            if (entity.getIcon() == 0) {
                holders.icon.setVisibility(View.GONE);
            } else {
                holders.icon.setVisibility(View.VISIBLE);
                holders.icon.setImageResource(entity.getIcon());
            }
            holders.title.setText(entity.getTitle());
            // The placeholder subtitle "未设置" is drawn gray; any other text is drawn dark.
            if ("未设置".equals(entity.getSubTitle()))
                holders.subtitle.setTextColor(mContext.getResources().getColor(R.color.gray_999));
            else
                holders.subtitle.setTextColor(mContext.getResources().getColor(R.color.black_333));
            holders.subtitle.setText(entity.getSubTitle());

            // INVISIBLE keeps the arrow's space in the layout, unlike the GONE used for the icon.
            if (entity.isDispayOpen()) {
                holders.open_img.setVisibility(View.VISIBLE);
            } else {
                holders.open_img.setVisibility(View.INVISIBLE);

            }
            // Rows are recycled, so both branches set the bottom margin explicitly. Group ends get
            // the full activity vertical margin, and other rows get a 1-pixel gap.
            if (entity.isDispayDiv()) {
                PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) holders.item.getLayoutParams();
                params.setMargins(0, 0, 0, (int) mContext.getResources().getDimension(R.dimen.activity_vertical_margin));
                holders.item.setLayoutParams(params);
            } else {
                PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) holders.item.getLayoutParams();
                params.setMargins(0, 0, 0, 1);
                holders.item.setLayoutParams(params);
                if (!entity.isShowBottomDiv()) {
                }
            }

            // The entity's own listener takes precedence. Otherwise clicks fall through three
            // cases in order: a target class, the "宝贝生日" title, and then any other row.
            if (entity.getOnClickListener() != null) {
                holders.item.setOnClickListener(entity.getOnClickListener());
            } else {
                holders.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.e("Rx", "点击了item");
                        if (entity.getmClass() != null) {
                            //没有传递intent
                            if (entity.getIntent() == null) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, entity.getmClass());
                                mContext.startActivity(intent);
                            } else {
                                //传递了intent
                                Intent intent = entity.getIntent();
                                intent.setClass(mContext, entity.getmClass());
                                mContext.startActivity(intent);
                            }
                        } else if (entity.getTitle().equals("宝贝生日")) {
                            // 选择日期
                            initDatePicker(position, entity.getSubTitle());
                        } else {
                            // The entered text goes to the callback for this row. The whole list
                            // is then redrawn, so anything the callback changed in the entities
                            // shows up.
                            new InfoDialog(mContext, entity.getTitle(), new InfoDialog.OnDialogOnClick() {
                                @Override
                                public void OnDialogClick(String result) {
                                    callBack.DataEchange(position, result);
                                    notifyDataSetChanged();
                                    Logger.e("Rx", "收到的结果----------------------->" + result);
                                }
                            });
                        }
                    }
                });
            }

        }
    }

    /**
     * 选择日期
     *
     * @param position
     */
    private void initDatePicker(final int position, CharSequence charSequence) {
        // Builds a picker for the birthday row, with the current subtitle as its starting value
        // when it parses.
        TimePickerView pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);

        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        // Selectable years run from twelve years ago through the current year.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 12, calendar.get(Calendar.YEAR));
        Date date = null;
        // The default start is the same month and day eight years back. If the current year is Y,
        // that is today's date in year Y-8.
        calendar.set(calendar.get(Calendar.YEAR) - 8, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        date = calendar.getTime();

        // Text that isn't yyyy-MM-dd, such as the "未设置" placeholder, throws ParseException and
        // leaves the eight-years-back default in place.
        if (!TextUtils.isEmpty(charSequence)) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd"); // 字符串在转化成date
            try {
                date = sf.parse(charSequence.toString());  // 指定日期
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
                // The chosen date is formatted with the same pattern used for parsing above, so
                // the stored subtitle can seed the picker next time.
                callBack.DataEchange(position, getTime(date));
            }
        });
        pvTime.show();
    }

    /**
     * Formats a date as year-month-day with zero padding, e.g. the fifth of March becomes
     * "…-03-05".
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData supplies a list, so no bind happens before then.
        return mDatas != null ? mDatas.size() : 0;
    }
}
