/*
 * Shows the screen for a user with no bound device: an image, a title, a next button, and a
 * message entry with a badge. onCreateView inflates the layout, and onActivityCreated then wires
 * the clicks, builds the badge and sets texts and the button margin. The next button calls the
 * IndexCallback that the host sets through setIndexCallback, and the message row opens
 * MessageActivity. The host also supplies a NoBindFragmentCallBack, which is stored in mCallback.
 */
package com.jallario.kidstuff.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.message.MessageActivity;
import com.jallario.kidstuff.util.CacheData;
import com.zhy.android.percent.support.PercentLinearLayout;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class IndexWithNoBindFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Created in initBadge during onActivityCreated; it stays null until then.
	 */
	private Badge messageRedView;
	
	private NoBindFragmentCallBack mCallback;
	
	/**
	 * Depends on messageRedView, so it must be called only after onActivityCreated has run
	 * initBadge.
	 */
	public void changeBadgeView(int count) {
		messageRedView.setBadgeText("");
	}
	
	public void initBadge(View anchor) {
		// Attaches a QBadgeView to the anchor view and places it at the anchor's top end corner
		// with a red background and no shadow.
		messageRedView = new QBadgeView(getContext()).bindTarget(anchor);
		messageRedView.setBadgeGravity(Gravity.END | Gravity.TOP);
		messageRedView.setExactMode(false);
		messageRedView.setBadgePadding(3F, true);
		messageRedView.setBadgeBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_red_400));
		messageRedView.setGravityOffset(0F, 2F, true);
		messageRedView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {

			@Override
			public void onDragStateChanged(int dragState, Badge badge, View targetView) {
				// Only the drag state listed below calls CacheData.isShownRedPoint for
				// "message_red_point", the same key the function pop-up reads for its dot. Every
				// other state is ignored.
				switch (dragState) {
					case 5:
						CacheData.isShownRedPoint("message_red_point");
						break;

					default:
						break;
				}
			}

		});
		messageRedView.setShowShadow(false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View root = getView();
		// getView can be null, and then no views, clicks or badge are set up.
		if(root!=null) {
			root.findViewById(R.id.notifyMessageLayout).setOnClickListener(this);
			initBadge(root.findViewById(R.id.notifyMessageView));
			ImageView imageView = (ImageView) root.findViewById(R.id.srcView);
			imageView.setImageResource(R.mipmap.src_no_bind);
			TextView title = (TextView) root.findViewById(R.id.bindTitle);
			TextView bindBtn = (TextView) root.findViewById(R.id.nextBtn);
			// These layout params belong to the next button, so the 0.11 top margin percent
			// applies to the button. requestLayout makes the new margin take effect.
			PercentLinearLayout.LayoutParams titleLayoutParams = (PercentLinearLayout.LayoutParams) bindBtn.getLayoutParams();
			titleLayoutParams.getPercentLayoutInfo().topMarginPercent.percent = .11f;
			bindBtn.requestLayout();
			// Uses the pixel unit because getDimensionPixelSize already returns a value in pixels.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_no_bind_titile));
			title.setText(getString(R.string.without_bind_device_title));
			bindBtn.setText(getString(R.string.without_bind_device_next_text));
			bindBtn.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nextBtn:
				// The callback is set only if the host called setIndexCallback, so a click does
				// nothing without it.
				if(mIndexCallback!=null) {
					mIndexCallback.callToScanDevice();
				}
				break;
			case R.id.notifyMessageLayout:
				Intent intent = new Intent(v.getContext(), MessageActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_index_withoutbind, container, false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public static final int STATE_I_WANT_DEATCH = 14;
	
	public void setIndexCallback(IndexContainerFragment.IndexCallback callback) {
		mIndexCallback = callback;
	}
	
	public interface NoBindFragmentCallBack {
		void callback(int stat, boolean checkStat, String device_pix, String code);
	}
	
	public void setNoBindFragmentCallback(NoBindFragmentCallBack callback) {
		mCallback = callback;
	}
	/**
	 * Assigned through setIndexCallback and read in onClick for the next button.
	 */
	IndexContainerFragment.IndexCallback mIndexCallback;

}
