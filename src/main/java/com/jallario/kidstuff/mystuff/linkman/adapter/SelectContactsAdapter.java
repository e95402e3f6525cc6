/*
 * Backs a ListView of contacts grouped by sort letter. Each row shows an avatar image or a grey
 * background with the name's first character, the name, the phone number, a letter header on the
 * first row of its group, and either a selected marker or an add button. Tapping add hands that
 * row's entry to the OnAddContactListener. The whole list can be swapped with
 * updateListView(List), one entry marked selected with updateListView(DataBean), or an entry
 * dropped with remove; each of these changes the held list and redraws.
 */
package com.jallario.kidstuff.mystuff.linkman.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.linkman.entity.FamilyContactsEntity;
import com.jallario.kidstuff.util.CommonUtils;

import java.util.List;

import com.bumptech.glide.Glide;

public class SelectContactsAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Held by reference, so updateListView(DataBean) and remove change the caller's list in place.
     */
    private List<FamilyContactsEntity.DataBean> data;
    private Context ct;

    public SelectContactsAdapter(Context ct, List<FamilyContactsEntity.DataBean> data) {
        this.ct = ct;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int mPosition) {
        return data.get(mPosition);
    }

    @Override
    public long getItemId(int mPosition) {
        return 0;
    }


    @Override
    public int getSectionForPosition(int position) {
        // The section is the character code of the first sort letter, so 'B' gives 66.
        return data.get(position).getSortLetters().charAt(0);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = data.get(i).getSortLetters();
            char first = sortStr.toUpperCase().charAt(0);
            if (first == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    @Override
    public View getView(final int mPosition, View mView, ViewGroup mGroup) {
        ViewHolder holder;
        // A row is inflated and its holder stored in the tag only when no recycled view is passed
        // in; otherwise the holder is taken from the tag.
        if (mView == null) {
            mView = LayoutInflater.from(ct).inflate(R.layout.list_item_contacts_selecet_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) mView.findViewById(R.id.tv_name);
            holder.avatar = (ImageView) mView.findViewById(R.id.iv_icon);
            holder.alpha = (TextView) mView.findViewById(R.id.alpha);
            holder.tv_first_name = (TextView) mView.findViewById(R.id.tv_first_name);
            holder.tv_select = (TextView) mView.findViewById(R.id.tv_select);
            holder.tv_go_select = (TextView) mView.findViewById(R.id.tv_go_select);
            holder.phone = (TextView) mView.findViewById(R.id.phone);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }

        final FamilyContactsEntity.DataBean tempDataBean = data.get(mPosition);
        final String names = tempDataBean.getName();
        String url = tempDataBean.getAvatar();
        // With a URL, the image loads through Glide. Without one, any pending Glide load on the
        // recycled view is cancelled before the grey background is set, so an earlier row's image
        // cannot arrive later and replace it.
        if (!TextUtils.isEmpty(url)) {
            //文件不为空，便设置图片
            Glide.with(holder.name.getContext()).load(CommonUtils.getImageUrl(url)).into(holder.avatar);
            // Clears any initial left on a recycled row that previously had no avatar.
            holder.tv_first_name.setText("");
        } else {
            //当文件为空时，便显示灰色的背景+昵称的首字
            Glide.clear(holder.avatar);
            holder.avatar.setImageDrawable(ct.getResources().getDrawable(R.drawable.icon_cir_bg));
            holder.tv_first_name.setText("");
            //截取昵称的第一个字
            if (!TextUtils.isEmpty(names) && names.length() > 0) {
                // tv_first_name shows the initial only when there is no avatar URL and the name
                // is non-empty.
                holder.tv_first_name.setText(names.substring(0, 1));
            }
        }
        holder.name.setText(names);
        holder.phone.setText(tempDataBean.getPhone());

        // The header letter shows only on the row that getPositionForSection reports as the first
        // of its group. For example, if rows 4 and 5 both start with B and the scan finds B first
        // at row 4, row 4 shows the header and row 5 hides it.
        int secter = getSectionForPosition(mPosition);
        if (mPosition == getPositionForSection(secter)) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(tempDataBean.getSortLetters());
        } else {
            holder.alpha.setVisibility(View.GONE);
        }
        // Exactly one of the selected marker and the add button is visible, chosen by the entry's
        // selected flag.
        if (tempDataBean.isSelected()) {
            holder.tv_select.setVisibility(View.VISIBLE);
            holder.tv_go_select.setVisibility(View.GONE);
        } else {
            holder.tv_select.setVisibility(View.GONE);
            holder.tv_go_select.setVisibility(View.VISIBLE);
        }


        // Reattached on every bind so the click captures the current row's entry; while no
        // listener is set, the tap does nothing.
        holder.tv_go_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.addContact(tempDataBean);
            }
        });
        return mView;
    }

    /**
     * 刷新
     *
     * @param data
     */
    public void updateListView(List<FamilyContactsEntity.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void updateListView(FamilyContactsEntity.DataBean infoDef) {

        // Finds the entry by equals, flags it selected and redraws; the entry must already be in
        // the list.
        int index = data.indexOf(infoDef);
        data.get(index).setSelected(true);
        notifyDataSetChanged();
    }


    /**
     * Styles and enables or disables a button passed in by the caller, without touching any
     * adapter state.
     */
    public void setButtonStatus(TextView textView, boolean status) {
        textView.setBackgroundResource(status ? R.drawable.white_corner_blue_bg_style : R.drawable.shape_disable);
        textView.setClickable(status);
        textView.setEnabled(status);
    }


    static class ViewHolder {
        TextView name, alpha, tv_first_name;
        ImageView avatar;
        TextView tv_select, tv_go_select;
        TextView phone;
    }


    public interface OnAddContactListener {
        public void addContact(FamilyContactsEntity.DataBean dataBean);
    }

    /**
     * Null until setOnAddContactListener is called.
     */
    OnAddContactListener listener;

    public void setOnAddContactListener(OnAddContactListener listener) {
        this.listener = listener;
    }

    public void remove(FamilyContactsEntity.DataBean dataBean) {
        // Removes the first entry equal to dataBean, if there is one, from the shared list and
        // redraws.
        data.remove(dataBean);
        notifyDataSetChanged();
    }
}
