/*
 * Backs a ListView with a string array and marks one chosen row with an image. The owner calls
 * setSelectItem and then notifyDataSetChanged, after which getView shows the marker only at that
 * position.
 */
package com.jallario.kidstuff.index.baby_info.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.R;

public class RelationListAdapter extends BaseAdapter {
  private Context mContext;
  private String[] relation;
  /**
   * -1 matches no position, so no row is marked until setSelectItem is called.
   */
  private int selectItem = -1;

  public RelationListAdapter(Context mContext, String[] relation) {
    super();
    this.mContext = mContext;
    this.relation = relation;
  }

  @Override
  public int getCount() {
    // A null array gives an empty list instead of failing.
    return relation == null ? 0 : relation.length;
  }

  public void setSelectItem(int selectItem) {
    this.selectItem = selectItem;
  }

  @Override
  public Object getItem(int position) {
    return relation[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  class ViewHolder {
    TextView text;
    ImageView selecct;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ViewHolder holder;
    if (view == null) {
      holder = new ViewHolder();
      view = LayoutInflater.from(mContext).inflate(R.layout.item_relation_list_item, parent, false);
      holder.text = (TextView) view.findViewById(R.id.text);
      holder.selecct = (ImageView) view.findViewById(R.id.selecct);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    holder.text.setText(relation[position]);
    // Visibility is set in both branches because a recycled row keeps the state of the row it last
    // showed.
    if (position == selectItem) {
      holder.selecct.setVisibility(View.VISIBLE);
    } else {
      holder.selecct.setVisibility(View.GONE);
    }
    return view;
  }
}
