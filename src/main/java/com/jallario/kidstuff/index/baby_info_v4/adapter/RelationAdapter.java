/*
 * Supplies a list view with one row per string in the array given to setArr, and reuses row views
 * through a holder kept as each view's tag. Every row shows its text. A check mark appears only on
 * the row whose index equals the selected position, and an add icon appears only on the last row.
 * Both setters call notifyDataSetChanged, so a new array or a new selection redraws the visible
 * rows. Until setArr supplies an array, the adapter reports zero rows.
 */
package com.jallario.kidstuff.index.baby_info_v4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.R;

public class RelationAdapter extends BaseAdapter {
    private Context mContext;
    private String[] arr;
    /**
     * -1 means nothing is selected, because no row index can equal it.
     */
    private int select_position = -1;

    public RelationAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null array gives a count of zero, so the list has no rows to draw before setArr is
        // called.
        return arr != null ? arr.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return arr[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlyTextHolder mHolder;
        if (convertView == null) {
            mHolder = new OnlyTextHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.relation_only_textview_item, null, false);
            mHolder.mTextView = (TextView) convertView.findViewById(R.id.textView);
            mHolder.is_select = (ImageView) convertView.findViewById(R.id.is_select);
            mHolder.show_add = (ImageView) convertView.findViewById(R.id.show_add);
            convertView.setTag(mHolder);
        } else {
            mHolder = (OnlyTextHolder) convertView.getTag();
        }

        mHolder.mTextView.setText(arr[position]);

        // Only the last entry gets the add icon: for a three-item array, only index 2 shows it.
        // Both visibilities are set in both branches because a recycled view keeps whatever the
        // previous row set.
        if (position == arr.length-1) {
            mHolder.show_add.setVisibility(View.VISIBLE);
        } else {
            mHolder.show_add.setVisibility(View.GONE);
        }

        if (select_position == position) {
            mHolder.is_select.setVisibility(View.VISIBLE);
        } else {
            mHolder.is_select.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setArr(String[] arr) {
        this.arr = arr;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        this.select_position = position;
        notifyDataSetChanged();
    }


    class OnlyTextHolder {
        TextView mTextView;
        ImageView is_select;
        ImageView show_add;
    }
}
