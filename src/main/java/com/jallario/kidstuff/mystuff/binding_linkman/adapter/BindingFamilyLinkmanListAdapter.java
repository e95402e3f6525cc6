/*
 * Binds a list of bound family contacts into RecyclerView rows that show avatar, relation and
 * phone. Each row also has an admin tag and an operations button, and their visibility depends on
 * whether the current user is the admin. The host supplies rows through setdata, sets the admin
 * flag with setCurrentUserIsAdmin, and receives button taps through OnItemOperationListener with
 * the row's DataBean and position. setCurrentUserIsAdmin does not refresh any rows itself, so the
 * new flag shows only on the next bind, for example after setdata calls notifyDataSetChanged.
 */
package com.jallario.kidstuff.mystuff.binding_linkman.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.binding_linkman.BindingContactsEntity;
import com.jallario.kidstuff.view.BlurDraweeView;

import java.util.List;

public class BindingFamilyLinkmanListAdapter extends RecyclerView.Adapter<BindingFamilyLinkmanListAdapter.FamilyMemberItem> {

    private Activity mContext;

    private OnDaledaLinstener mLinstener;
private OnItemOperationListener itemOperationListener;
    private List<BindingContactsEntity.DataBean> mEntity;
    /**
     * Defaults to false. Until it is set, rows show the admin tag for role "1" members and hide
     * the operations button.
     */
    private boolean currentUserIsAdmin = false;

    public BindingFamilyLinkmanListAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setdata has been
        // called.
        return mEntity == null ? 0 : mEntity.size();
    }

    @Override
    public void onBindViewHolder(final FamilyMemberItem holder, final int position) {
        final BindingContactsEntity.DataBean item = mEntity.get(position);
        // An admin viewer sees no tag on any row. A non-admin viewer sees the tag only on rows
        // whose role equals "1".
        if (currentUserIsAdmin) {
            holder.tv_admin.setVisibility(View.GONE);
        } else {
            if (item.getRole().equals("1")) {
                holder.tv_admin.setVisibility(View.VISIBLE);
            } else {
                holder.tv_admin.setVisibility(View.GONE);
            }
        }
        holder.icon.displayThumbnail(item.getAvatar());
        holder.name.setText(item.getRelation());
        holder.phone.setText(item.getPhone());
        // The admin opens the member's operations (transfer admin, delete) from the row's button.
        holder.iv_select.setVisibility(currentUserIsAdmin ? View.VISIBLE : View.GONE);
        holder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and with none set a tap does nothing. The position
                // passed on is the one captured when the row was bound.
                if (itemOperationListener != null) itemOperationListener.onResult(item, position);
            }
        });
    }

    @Override
    public FamilyMemberItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FamilyMemberItem(LayoutInflater.from(mContext).inflate(R.layout.item_family_member_list_item, parent, false));
    }

    public void setCurrentUserIsAdmin(boolean currentUserIsAdmin) {
        this.currentUserIsAdmin = currentUserIsAdmin;
    }

    public void setDaletaLinstener(OnDaledaLinstener linstener) {
        mLinstener = linstener;
    }

    public void setOnItemOperationListener(OnItemOperationListener itemOperationListener) {
        this.itemOperationListener = itemOperationListener;
    }

    /**
     * Keeps a reference to the caller's list instead of copying it, then redraws every row.
     */
    public void setdata(List<BindingContactsEntity.DataBean> ds) {
        mEntity = ds;
        notifyDataSetChanged();

    }

    class FamilyMemberItem extends RecyclerView.ViewHolder {
        private BlurDraweeView icon;
        private TextView name;

        private TextView tv_admin;
        private TextView phone;
        private ImageView iv_select;

        public FamilyMemberItem(View itemView) {
            super(itemView);

            icon = (BlurDraweeView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            phone = (TextView) itemView.findViewById(R.id.phone);
            tv_admin = (TextView) itemView.findViewById(R.id.tv_admin);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }


    }
    public interface OnDaledaLinstener {
        public void onDaledaLinstener(int position);
    }

    public interface OnItemOperationListener{
        public void onResult(BindingContactsEntity.DataBean dataBean, int position);
    }
}
