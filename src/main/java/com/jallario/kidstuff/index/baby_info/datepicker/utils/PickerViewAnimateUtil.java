package com.jallario.kidstuff.index.baby_info.datepicker.utils;

import android.view.Gravity;

import com.jallario.kidstuff.R;

/**
 * 显示类型
 * 底部slide动画
 */
public class PickerViewAnimateUtil {
	private static final int INVALID = -1;

	/**
	 * Get default animation resource, or INVALID for an unsupported gravity
	 */
	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		int resId = INVALID;
		// Only bottom gravity has slide animations; any other gravity returns INVALID (-1), so
		// callers must check.
		switch (gravity) {
			case Gravity.BOTTOM:
				resId = isInAnimation ? R.anim.picker_panel_bottom_up : R.anim.picker_panel_bottom_down;
				break;
		}
		return resId;
	}
}
