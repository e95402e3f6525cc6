/*
 * Shows the repeat-bind prompt, using the same layout and ViewStub as the first-bind case but the
 * repeat-bind image and texts. The header text is formatted with the admin name from the
 * arguments. Its tail, from the first full-width opening parenthesis onward, is drawn with a
 * ChangeCharSpan sized at 14dp. The next button only closes the host activity.
 */
package com.jallario.kidstuff.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.widget.ChangeCharSpan;

/**
 * 非首次带设备提示fragment
 *
 */
public class BindForTimesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_result, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = getView();

        ViewStub contentAdd = (ViewStub) view.findViewById(R.id.contentAdd);
        contentAdd.setLayoutResource(R.layout.view_bind_device_content);
        // The lookups below come after inflate, so views from the stub's layout are present.
        contentAdd.inflate();
        ImageView srcView = (ImageView) view.findViewById(R.id.srcView);
        srcView.setImageResource(R.mipmap.src_times_bind);
        TextView topTitle = (TextView) view.findViewById(R.id.headTitle1);
        //拿到用户名
      String adminName=getArguments().getString("adminName");
        TextView titleBIND = (TextView) view.findViewById(R.id.bindTitle);
        TextView bindContentNext = (TextView) view.findViewById(R.id.nextBtn);

        titleBIND.setText(getString(R.string.bind_device_times_title));

        bindContentNext.setText(getString(R.string.bind_device_times_next_text));
        // The admin name fills the string resource's format argument, and a null name is formatted
        // as the text "null".
        String content = getString(R.string.bind_device_times_content, adminName);
        int str_start = content.indexOf("（");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        //设置字体大小
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        // The span covers the text from the parenthesis to the end. INCLUSIVE_INCLUSIVE makes text
        // inserted at either edge take the span too.
        spannableString.setSpan(new ChangeCharSpan(size),str_start,spannableString.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        bindContentNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() returns null once the fragment is detached, and then the click
                // does nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        topTitle.setText(spannableString);
    }
}
