/*
 * A RecyclerView adapter that mixes contact rows, section headers and a footer in one list, chosen
 * by each DataBean's viewTpe (0, 1 or 2). getItemViewType maps that value to a row type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts to the matching
 * holder. Contact rows show an avatar or the relation's first character, plus a family badge.
 * Their select icon appears only for non-family rows when setAdmin(true), and its clicks go to
 * OnItemOperationListener. The footer either opens AddDiverLinkmanActivity directly or calls
 * OnGotoSelectActListener.
 */
package com.jallario.kidstuff.mystuff.linkman.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.linkman.AddDiverLinkmanActivity;
import com.jallario.kidstuff.mystuff.linkman.entity.FamilyContactsEntity;
import com.jallario.kidstuff.view.BlurDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ContactMultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final static int TYPE_COUNT = 3;

    /**
     * The adapter's own list. The constructor copies the caller's items into it, so later changes
     * to that caller list show only after addNewData.
     */
    private List<FamilyContactsEntity.DataBean> mData = new ArrayList<>();

    private OnItemOperationListener itemOperationListener;


    /**
     * The three type constants equal the viewTpe values 0, 1 and 2 that getItemViewType reads.
     */
    public static final int ITEM_TYPE_ONE = 0;

    public static final int ITEM_TYPE_TWO = 1;
    public static final int ITEM_TYPE_THR = 2;
    private Context mContext;
    private OnDelListener mListener;
    private int selectposition = -1;
    /**
     * Defaults to false, so select icons stay hidden until setAdmin(true).
     */
    private Boolean isAdmin = false;

    public ContactMultiTypeAdapter(Context context, List<FamilyContactsEntity.DataBean> dataList) {
        mData.addAll(dataList);
        mContext = context;
    }

    /**
     * Builds one text where the title gets black_333 at title size and the content gets gray_999
     * at subtitle size. For "家庭成员" plus "(已绑定红卡)", the title spans cover 0–4 and the content spans
     * cover 4–11. Sizes are pixel offsets, which is why AbsoluteSizeSpan's dip flag is false.
     */
    private void setupStr(String title,String content,TextView tv_header_category){
        SpannableString styledText = new SpannableString(title+content);
        styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(R.dimen.font_size_title), false), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray_999)), title.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(R.dimen.font_size_subtitle), false), title.length(),  styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), title.length(),  styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_header_category.setText(styledText);
    }



    /**
     * Replaces every item and redraws the whole list.
     */
    public void addNewData(List<FamilyContactsEntity.DataBean> dataList) {
        mData.clear();
        mData.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        FamilyContactsEntity.DataBean data = mData.get(position);
        int viewTpe = data.getViewTpe();
        if (viewTpe == 0) {
            return ITEM_TYPE_ONE;
        } else if (viewTpe == 1) {
            return ITEM_TYPE_TWO;
        } else if (viewTpe == 2) {
            return ITEM_TYPE_THR;
        }
        // Any viewTpe outside 0–2 falls back to a contact row.
        return ITEM_TYPE_ONE;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast relies on onCreateViewHolder having built the holder class that matches this
        // same type value.
        if (holder.getItemViewType() == ITEM_TYPE_ONE) {
            final FamilyContactsEntity.DataBean contact = mData.get(position);
            ((ItemViewHolder) holder).bind(contact, position);
        } else if (holder.getItemViewType() == ITEM_TYPE_TWO) {
            ((AddItemViewHolder) holder).bind(position);
        } else {
            ((FooterViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;

        // Every type other than 0 and 1 gets the footer layout.
        if (viewType == ITEM_TYPE_TWO) {
            View addItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_contact_header, parent, false);
            result = new AddItemViewHolder(addItemView);
        } else if (viewType == ITEM_TYPE_ONE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact, parent, false);
            result = new ItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_contact_footer, parent, false);
            result = new FooterViewHolder(itemView);
        }

        return result;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_first_name, name, tv_admin, phone;
        private BlurDraweeView icon;
        private ImageView select;
        private RelativeLayout item_layout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (BlurDraweeView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            phone = (TextView) itemView.findViewById(R.id.phone);
            tv_admin = (TextView) itemView.findViewById(R.id.tv_admin);
            tv_first_name = (TextView) itemView.findViewById(R.id.tv_first_name);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            select = (ImageView) itemView.findViewById(R.id.select);
        }

        public void bind(final FamilyContactsEntity.DataBean bean, final int position) {
            // With an avatar, the thumbnail shows and the initial is hidden. Without one, a circle
            // background shows the relation's first character, e.g. "妈妈" shows "妈".
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                icon.displayThumbnail(bean.getAvatar());
                tv_first_name.setVisibility(View.GONE);
            } else {
                tv_first_name.setVisibility(View.VISIBLE);
                icon.setImageDrawable(tv_first_name.getContext().getResources().getDrawable(R.drawable.icon_cir_bg));
                if (!TextUtils.isEmpty(bean.getRelation()) && bean.getRelation().length() > 0) {
                    tv_first_name.setText(bean.getRelation().substring(0, 1));
                } else {
                    tv_first_name.setText("");
                }

            }
            name.setText(bean.getRelation());
            phone.setText(bean.getPhone());
            // Family rows always show the badge and never the select icon. Other rows keep the
            // badge's space as INVISIBLE and show select only in admin mode.
            if (bean.isFamily()) {
                tv_admin.setVisibility(View.VISIBLE);
                select.setVisibility(View.GONE);
            } else {
                tv_admin.setVisibility(View.INVISIBLE);
                if (isAdmin) {
                    select.setVisibility(View.VISIBLE);
                } else {
                    select.setVisibility(View.GONE);
                }
            }


            // Set again on every bind because holders are recycled. The position passed on is the
            // one at bind time.
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemOperationListener != null) {
                        itemOperationListener.onResult(bean, position);
                    }
                }
            });

        }


    }

    class AddItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_header_category;

        public AddItemViewHolder(View itemView) {
            super(itemView);
            tv_header_category = (TextView) itemView.findViewById(R.id.tv_header_category);
        }

        void bind(final int position) {
            FamilyContactsEntity.DataBean contact = mData.get(position);
            // The header text depends only on whether the row's name contains "已".
            if (contact.getName().contains("已")) {
                setupStr("家庭成员","(已绑定红卡)",tv_header_category);
            } else {
                setupStr("普通联系人","(未绑定红卡)",tv_header_category);
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_manual_layout, rl_contacts_layout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            rl_manual_layout = (RelativeLayout) itemView.findViewById(R.id.rl_manual_layout);
            rl_contacts_layout = (RelativeLayout) itemView.findViewById(R.id.rl_contacts_layout);
        }

        void bind(final int position) {
            // Both footer listeners are set again on each bind.
            rl_manual_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, AddDiverLinkmanActivity.class);
                    mContext.startActivity(intent);
                }
            });
            rl_contacts_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (gotoSelectActListener != null) {
                        gotoSelectActListener.onClick();
                    }
                }
            });
        }
    }


    /**
     * Nothing is refreshed here, so the change shows only on rows bound afterwards.
     */
    public void setAdmin(Boolean tag) {
        isAdmin = tag;
    }

    public void setItemOperationListener(OnItemOperationListener handler) {
        this.itemOperationListener = handler;
    }

    public interface OnItemOperationListener {
        void onResult(FamilyContactsEntity.DataBean item, int postion);
    }

    public interface OnDelListener {
        void onDel(int position);
    }

    public void setOnDelListener(OnDelListener mListener) {
        this.mListener = mListener;
    }

    private OnGotoSelectActListener gotoSelectActListener;

    public void setOnGotoSelectActListener(OnGotoSelectActListener gotoSelectActListener) {
        this.gotoSelectActListener = gotoSelectActListener;
    }

    public interface OnGotoSelectActListener {
        void onClick();
    }
}
