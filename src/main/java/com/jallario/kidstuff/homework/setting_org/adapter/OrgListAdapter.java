/*
 * Adapts a list of OrgEntity.DataBean groups, each with its ChildrenBean children, to an
 * ExpandableListView, showing each name with an indicator on groups and a check mark on children.
 * The owner sets parentPosition and childPosition to mark the open group and the chosen child. The
 * setters only store the value, so the caller must trigger a redraw. Every row view is inflated
 * fresh, ignoring convertView, and the ids are plain positions, which matches hasStableIds
 * returning false.
 */
package com.jallario.kidstuff.homework.setting_org.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.homework.entity.OrgEntity;

import java.util.List;

public class OrgListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<OrgEntity.DataBean> mDataBeen;
    /**
     * Index of the group drawn as open and index of the child drawn with a check mark; -1 marks
     * none.
     */
    private int parentPosition = -1;
    private int childPosition = -1;

    public OrgListAdapter(Context mContext, List<OrgEntity.DataBean> mDataBeen) {
        this.mContext = mContext;
        this.mDataBeen = mDataBeen;
    }

    @Override
    public int getGroupCount() {
        return mDataBeen != null ? mDataBeen.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group counts as having no children, but a non-null group must return a non-null
        // children list.
        return mDataBeen.get(groupPosition) != null ? mDataBeen.get(groupPosition).getChildren().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataBeen.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDataBeen.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OrgEntity.DataBean mDataBean = mDataBeen.get(groupPosition);
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_org_list_parent_item, null, false);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        ImageView is_open_img = (ImageView) convertView.findViewById(R.id.is_open_img);
        title.setText(mDataBean.getName());
        // The else branch needs no rotation reset because each call inflates a new view that
        // starts unrotated; the open group keeps the layout's default image turned 180 degrees.
        if (parentPosition == groupPosition) {
            is_open_img.setRotation(180);
        } else {
            is_open_img.setImageResource(R.mipmap.is_open_off);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OrgEntity.DataBean.ChildrenBean mChildrenBean = mDataBeen.get(groupPosition).getChildren().get(childPosition);
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_org_list_child_item, null, false);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        ImageView select = (ImageView) convertView.findViewById(R.id.select);
        RelativeLayout child_layout = (RelativeLayout) convertView.findViewById(R.id.child_layout);
        // Only the child index is compared, not the group, so the matching row is marked in every
        // expanded group; the dialog keeps just one group open at a time.
        if (this.childPosition == childPosition) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }
        // The leading spaces indent child names under their group's title.
        title.setText("     " + mChildrenBean.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the list to deliver the child clicks that the dialog
        // listens for.
        return true;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }
}
