/*
 * DialogFragment that tells the user a child has been bound and offers to set the relation now.
 * The caller must supply arguments holding "name", shown in the message, and "cid", forwarded to
 * SettingBabyRelationActivity. Creating the view also records the bound state in CacheData. The
 * action button opens the relation screen, and the cancel button posts a delayed refresh event on
 * TinyBus. Both buttons dismiss the dialog.
 */
package com.jallario.kidstuff.index.baby_info_v4.setting_info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.baby_info_v4.TinyBusEvent;
import com.jallario.kidstuff.util.CacheData;
import com.structureandroid.pc.tinybus.TinyBus;

public class BindSuccessDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView tvTipsContent, tvTipsAction, tvTipsCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent style must be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_bg_transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature is removed before the content view is attached, because
        // requestWindowFeature must run before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_children_has_bind, container);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String name = getArguments().getString("name");
        tvTipsContent.setText(String.format("你已成功绑定%s的数字红卡，快去设置你和孩子的关系吧。", name));
        tvTipsAction.setOnClickListener(this);
        tvTipsCancel.setOnClickListener(this);
        // This runs each time the view is created, including on recreation, so the flag is set
        // again whenever the dialog is rebuilt.
        CacheData.setUserBindStat(true);
    }

    private void initView(View view) {
        tvTipsContent = (TextView) view.findViewById(R.id.tv_tips_content);
        tvTipsAction = (TextView) view.findViewById(R.id.tv_tips_action);
        tvTipsCancel = (TextView) view.findViewById(R.id.tv_tips_cancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tips_action:
                Intent intent = new Intent(getActivity(), SettingBabyRelationActivity.class);
                // The child id is passed under "CID" together with type 3, the values the relation
                // screen reads.
                intent.putExtra("CID", getArguments().getString("cid"));
                intent.putExtra("type", 3);
                startActivity(intent);
                dismiss();

                break;
            case R.id.tv_tips_cancel:
                // Cancel does not open the relation screen; it schedules a refresh event after
                // TinyBusEvent.DELAY_MILLIS and then closes.
                TinyBus.from(getActivity()).postDelayed(new TinyBusEvent(TinyBusEvent.STATE_REFRESH_KID_INFO_BY_SETTING_RELATION), TinyBusEvent.DELAY_MILLIS);
                dismiss();
                break;
            default:
                break;
        }
    }
}
