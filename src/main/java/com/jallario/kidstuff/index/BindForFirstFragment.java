/*
 * Shows the first-bind prompt. It inflates the shared bind-result layout, fills its ViewStub with
 * the device content, and sets the first-bind image and texts. Its next button opens
 * SettingBabyInfoPageActivity for the cid passed in the fragment arguments.
 */
package com.jallario.kidstuff.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.SettingBabyInfoPageActivity;

/**
 * 首次带设备提示fragment
 *
 */
public class BindForFirstFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_result, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // Setup runs in onActivityCreated, after onCreateView has returned the view, and is
        // skipped when there is none.
        if (view != null) {
            ViewStub contentAdd = (ViewStub) view.findViewById(R.id.contentAdd);
            contentAdd.setLayoutResource(R.layout.view_bind_device_content);
            // A ViewStub can be inflated only once, so this runs once per created view. The
            // lookups below follow it so that views from the stub's layout are already in the
            // tree.
            contentAdd.inflate();
            ImageView srcView = (ImageView) view.findViewById(R.id.srcView);
            srcView.setImageResource(R.mipmap.src_first_bind);
            TextView topTitle = (TextView) view.findViewById(R.id.headTitle1);
            TextView titleBIND = (TextView) view.findViewById(R.id.bindTitle);
            TextView bindContentNext = (TextView) view.findViewById(R.id.nextBtn);

            titleBIND.setText(getString(R.string.bind_device_first_title));
            topTitle.setText(getString(R.string.bind_device_first_content));
            bindContentNext.setText(getString(R.string.bind_content_first_next_text));

            // Final so the click listener can capture it. The argument key is lowercase "cid",
            // while the outgoing extra uses "CID".
            final String cid = getArguments().getString("cid");
            //跳转添加
            bindContentNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host activity is finished before the next page starts, so going back
                    // does not return to this prompt.
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), SettingBabyInfoPageActivity.class);
                    intent.putExtra("CID", cid);
                    startActivity(intent);

                }
            });
        }
    }
}
