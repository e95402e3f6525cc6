/*
 * Binds a list of family contact entries to numbered key rows in a RecyclerView, one row per
 * entry, each showing an icon, a name and a number, or a placeholder when either is missing. The
 * host supplies rows through setData and the admin flag through setAdmin. Clicking a row opens
 * FamilyLinkmanActivity with that entry's index when the admin flag is set, and otherwise shows a
 * toast.
 */
package com.jallario.kidstuff.mystuff.linkman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.linkman.FamilyLinkmanActivity;
import com.jallario.kidstuff.mystuff.linkman.entity.FamilyNumberEntity;

import java.util.List;

public class LinkmanAdapter extends RecyclerView.Adapter<LinkmanAdapter.MemberItem> {

    /**
     * Inflates the rows and also launches the edit screen from each row's click handler.
     */
    private Activity mContext;
    private List<FamilyNumberEntity.DataBean.FamilyBean> mData;
    /**
     * Read inside each click handler rather than at bind time, so a later setAdmin call applies to
     * rows already on screen without rebinding them.
     */
    private boolean isAdmin = false;

    public LinkmanAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData call, counts as empty.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onBindViewHolder(MemberItem holder, int position) {
        final FamilyNumberEntity.DataBean.FamilyBean bean = mData.get(position);
        // Key labels are one-based: position 0 shows key 1 and position 3 shows key 4.
        holder.key.setText("按键" + (position + 1));

        // Icons are set only for positions 0 to 3.
        switch (position) {
            case 0: {
                holder.icon.setImageResource(R.mipmap.linkman_icon_1);
            }
            break;
            case 1: {
                holder.icon.setImageResource(R.mipmap.linkman_icon_2);

            }
            break;
            case 2: {
                holder.icon.setImageResource(R.mipmap.linkman_icon_3);

            }
            break;
            case 3: {
                holder.icon.setImageResource(R.mipmap.linkman_icon_4);
            }
            break;
        }

        // Name and number are shown only when both are non-empty. If either is missing, the name
        // is cleared and the number field shows a not-set text.
        if (!TextUtils.isEmpty(bean.getPhonename()) && !TextUtils.isEmpty(bean.getPhonenumber())) {
            holder.ralation.setText(bean.getPhonename());
            holder.phone.setText(bean.getPhonenumber());
        } else {
            holder.ralation.setText("");
            holder.phone.setText("未设置");
        }

        // A new listener is attached on each bind so that it captures this row's bean, whose idx
        // is passed as the index extra.
        holder.key_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdmin) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, FamilyLinkmanActivity.class);
                    intent.putExtra("index", bean.getIdx());
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "您不是管理员,不能设置联系人 !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Hides the divider on the fourth row (position 3) and shows it on every other row, which
        // also resets it on recycled holders.
        holder.vLine.setVisibility(position == 3 ? View.GONE : View.VISIBLE);
    }

    @Override
    public MemberItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberItem(LayoutInflater.from(mContext).inflate(R.layout.item_linkman_item, parent, false));
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    /**
     * Keeps the given list reference rather than a copy and redraws every row; passing null
     * empties the list.
     */
    public void setData(List<FamilyNumberEntity.DataBean.FamilyBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    class MemberItem extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView ralation;
        TextView phone;
        TextView key;
        RelativeLayout key_layout;
        View vLine;

        public MemberItem(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            ralation = (TextView) itemView.findViewById(R.id.ralation);
            phone = (TextView) itemView.findViewById(R.id.phone);
            key = (TextView) itemView.findViewById(R.id.key);
            key_layout = (RelativeLayout) itemView.findViewById(R.id.key_layout);
            vLine = itemView.findViewById(R.id.v_line);
            itemView.setTag(this);
        }
    }
}
