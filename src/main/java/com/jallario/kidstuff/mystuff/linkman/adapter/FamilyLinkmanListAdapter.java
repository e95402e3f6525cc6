/*
 * A RecyclerView adapter for the family linkman list, with single-row selection and delete.
 * setData stores the caller's list reference, and a null list shows no rows. Tapping a row toggles
 * selectposition, which shows that row's select icon and can be read back through
 * getSelectposition. Delete goes to the listener from setDeleteLinstener only when the bean's role
 * is null. Otherwise it shows a dialog saying a family member cannot be deleted.
 */
package com.jallario.kidstuff.mystuff.linkman.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.baby_info.dialog.OnlyDalog;
import com.jallario.kidstuff.mystuff.binding_linkman.adapter.BindingFamilyLinkmanListAdapter;
import com.jallario.kidstuff.mystuff.linkman.entity.FamilyContactsEntity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.OnResultListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import com.bumptech.glide.Glide;

public class FamilyLinkmanListAdapter extends RecyclerView.Adapter<FamilyLinkmanListAdapter.FamilyMemberItem>{
    private List<FamilyContactsEntity.DataBean> mData;
    private OnResultListener mOnItemListener;
    private Context mContext;
    private BindingFamilyLinkmanListAdapter.OnDaledaLinstener mLinstener;
    /**
     * -1 means no row is selected.
     */
    private int selectposition = -1;

    public FamilyLinkmanListAdapter(Context mContext) {
        this.mContext = mContext;
    }
    @Override
    public int getItemCount() {
        // Before setData is called, the list reports zero rows.
        return mData != null ? mData.size() : 0;
    }
    public int getSelectposition() {
        return selectposition;
    }

    @Override
    public FamilyMemberItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FamilyMemberItem(LayoutInflater.from(mContext).inflate(R.layout.item_family_member_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(FamilyMemberItem holder, final int position) {
        final FamilyContactsEntity.DataBean bean = mData.get(position);

        if(selectposition == position){
            holder.select.setVisibility(View.VISIBLE);
        }else{
            holder.select.setVisibility(View.GONE);
        }
        // The avatar value is turned into a full URL by CommonUtils, and default_icon shows while
        // the image loads.
        Uri uri = Uri.parse(CommonUtils.getImageUrl(bean.getAvatar()));
        Glide.with(mContext).load(uri).placeholder(R.mipmap.default_icon).into(holder.icon);
        holder.name.setText(bean.getRelation());
        holder.phone.setText(bean.getPhone());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null role marks a deletable contact. mLinstener is used without a null check,
                // so setDeleteLinstener must be called before such a delete tap.
                if(bean.getRole() == null){
                    mLinstener.onDaledaLinstener(position);
                }else{
                    new OnlyDalog(mContext,"不能删除","该联系人是家庭成员, 不能删除 !",null);
                }
            }
        });
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected row clears the selection, and tapping another row moves it
                // there. E.g. tap 2 gives 2, tap 2 again gives -1, then tap 5 gives 5.
                if(selectposition == position){
                    selectposition = -1;
                }else{
                    selectposition = position;
                }
                // A full refresh is needed so the previously selected row also hides its icon.
                notifyDataSetChanged();
            }
        });
    }
    public void setData(List<FamilyContactsEntity.DataBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }
    public void setDeleteLinstener(BindingFamilyLinkmanListAdapter.OnDaledaLinstener linstener) {
        mLinstener = linstener;
    }
    public void setOnItemListener(OnResultListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    class FamilyMemberItem extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name,phone,delete;
        private ImageView select;
        private RelativeLayout item_layout;
        public FamilyMemberItem(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            phone = (TextView) itemView.findViewById(R.id.phone);
            delete = (TextView) itemView.findViewById(R.id.delete);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            select = (ImageView) itemView.findViewById(R.id.select);
        }
    }

}
