/*
 * Shows a titled dialog with an optional icon and closes it by itself three seconds after its view
 * is created. Callers build it with newInstance, which stores both values in the arguments Bundle.
 * onCreateView inflates the layout and keeps the two views, then onViewCreated fills them and
 * schedules the dismissal.
 */
package com.jallario.kidstuff.ease_chat.faragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.R;

/**
 * 显示模式提示，3秒后自动消失
 */
public class PlayModelFragment extends DialogFragment {
	public static final String KEY_PARAM_TITLE = "KEY_PARAM_TITLE";
	public static final String KEY_PARAM_ICON_ID = "KEY_PARAM_ICON_ID";

	private TextView tv_title;
	private ImageView iv_icon;

	/**
	 * Always stores an icon id, so the containsKey check in onViewCreated is true for any instance
	 * built here.
	 */
	public static PlayModelFragment newInstance(String title, int iconResId) {
		PlayModelFragment fragment = new PlayModelFragment();
		Bundle args = new Bundle();
		args.putString(KEY_PARAM_TITLE, title);
		args.putInt(KEY_PARAM_ICON_ID, iconResId);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.dialog_bg_dim_false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_play_model_dialog,
				container);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// content
		String title = getArguments().getString(KEY_PARAM_TITLE);
		// An empty or missing title throws a RuntimeException when the view is created, not when
		// newInstance is called.
		if (TextUtils.isEmpty(title)) {
			throw new RuntimeException("title can not be empty!!!");
		}
		tv_title.setText(title);

		if (getArguments().containsKey(KEY_PARAM_ICON_ID)) {
			int iconResId = getArguments().getInt(KEY_PARAM_ICON_ID);
			iv_icon.setImageResource(iconResId);
		} 

		// The dismissal is posted on the title view to run after 3 * 1000 = 3000 ms.
		// dismissAllowingStateLoss does not throw if the state was already saved by then, where
		// dismiss would.
		tv_title.postDelayed(new Runnable() { // 延时3秒，然后消失
					
					@Override
					public void run() {
						dismissAllowingStateLoss();
					}
				}, 3 * 1000);
	}
}
