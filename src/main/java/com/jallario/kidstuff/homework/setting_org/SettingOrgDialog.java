/*
 * Runs a two-step dialog. First the user picks one child organisation under a parent in an
 * expandable list; then the user enters a name, and both organ codes plus the name go to the
 * registered OnResultLintener. Each call to show builds a fresh view and OrgListAdapter but reuses
 * one Dialog. The click handlers record the chosen group and child both here and in the adapter,
 * which draws its marks from them. The main button's label doubles as the step state.
 */
package com.jallario.kidstuff.homework.setting_org;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.homework.entity.OrgEntity;
import com.jallario.kidstuff.homework.setting_org.adapter.OrgListAdapter;
import com.jallario.kidstuff.util.OnResultLintener;

public class SettingOrgDialog {
    private Activity mActivity;
    private OrgListAdapter mAdapter;
    /**
     * Chosen group and child indexes into mOrgEntity.getData(); -1 means nothing is chosen, and
     * both must be set before a result is sent.
     */
    private int selectParentPosition = -1;
    private int selectChildPosition = -1;
    private OrgEntity mOrgEntity;
    public Dialog mDialog;
    private String baby_name;
    private OnResultLintener mOnResultLintener;

    public SettingOrgDialog(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setOnResultLintener(OnResultLintener onResultLintener) {
        mOnResultLintener = onResultLintener;
    }

    /**
     * Does nothing while the dialog is on screen, so a repeat call cannot rebuild the content
     * under the user; otherwise it reuses the existing Dialog or creates the first one, and clears
     * any earlier selection.
     */
    public void show(OrgEntity mOrgEntity, String baby_name) {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                return;
            }
        } else {
            mDialog = new Dialog(mActivity, R.style.dialog_style_corner_10dp);
        }
        this.mOrgEntity = mOrgEntity;
        this.baby_name = baby_name;
        mAdapter = new OrgListAdapter(mActivity, mOrgEntity.getData());
        selectParentPosition = -1;
        selectChildPosition = -1;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_setting_org_dialog, null, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        final EditText name_ed = (EditText) view.findViewById(R.id.name_ed);
        final ExpandableListView org_list = (ExpandableListView) view.findViewById(R.id.org_list);
        final Button button = (Button) view.findViewById(R.id.button);
        final Button button_pre = (Button) view.findViewById(R.id.button_pre);


        org_list.setAdapter(mAdapter);
        org_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Collapsing every other group keeps at most one group open, which lets the
                // adapter's single child index mark rows in the open group only.
                ExpandableListAdapter adapter = org_list.getExpandableListAdapter();
                int count = adapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        org_list.collapseGroup(i);
                    }
                }
                selectParentPosition = -1;
                selectChildPosition = -1;
                mAdapter.setChildPosition(-1);
                // Any group click clears the chosen child; closing a group also clears the open
                // group, opening one records it.
                if (org_list.isGroupExpanded(groupPosition)) {
                    mAdapter.setParentPosition(-1);
                    mAdapter.setChildPosition(-1);
                    org_list.collapseGroup(groupPosition);
                } else {
                    mAdapter.setParentPosition(groupPosition);
                    org_list.expandGroup(groupPosition);
                }
                // Returning true stops ExpandableListView's own toggle, which would undo the
                // expand or collapse already done above.
                return true;
            }
        });

        org_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, final View v, final int groupPosition,
                                        final int childPosition, long id) {
                // The adapter only stores the index, so notifyDataSetChanged is needed to redraw
                // the check marks; collapsing and then re-expanding leaves the same group open.
                mAdapter.setChildPosition(childPosition);
                mAdapter.notifyDataSetChanged();
                org_list.collapseGroup(groupPosition);
                org_list.expandGroup(groupPosition);
                // The 完成 branch reads these to look up both organ codes.
                selectParentPosition = groupPosition;
                selectChildPosition = childPosition;
                return true;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On 完成, an empty trimmed name shows a toast and keeps the dialog open. Otherwise
                // the dialog closes first, so without a full selection it closes with no callback.
                if (button.getText().toString().equals("完成")) {
                    String nameStr = name_ed.getText().toString().trim();
                    if (TextUtils.isEmpty(nameStr)) {
                        Toast.makeText(mActivity, "请输入宝贝名称", Toast.LENGTH_SHORT).show();
                    } else {
                        mDialog.dismiss();
                        if (selectParentPosition != -1 && selectChildPosition != -1) {
                            String code1 = mOrgEntity.getData().get(selectParentPosition).getAttr().getOrganCode();
                            String code2 = mOrgEntity.getData().get(selectParentPosition).getChildren().get(selectChildPosition).getAttr().getOrganCode();
                            // The callback fires only when both organ codes are non-empty, and
                            // mOnResultLintener must have been set by this point.
                            if (!TextUtils.isEmpty(code1)
                                    && !TextUtils.isEmpty(code2)
                                    && !TextUtils.isEmpty(nameStr)) {
                                mOnResultLintener.result(code1, code2, nameStr);
                            }
                        }
                    }
                } else if (button.getText().toString().equals("下一步")) {
                    // On 下一步 the list is swapped for the name field, which is prefilled with the
                    // name passed to show, and the back button appears.
                    org_list.setVisibility(View.GONE);
                    name_ed.setVisibility(View.VISIBLE);
                    button_pre.setVisibility(View.VISIBLE);
                    name_ed.setText(baby_name);
                    button.setText("完成");
                }
            }
        });
        button_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back keeps the recorded group and child, so the name step can be reached
                // again without picking again.
                org_list.setVisibility(View.VISIBLE);
                name_ed.setVisibility(View.GONE);
                button_pre.setVisibility(View.GONE);
                button.setText("下一步");
            }
        });
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }
}
