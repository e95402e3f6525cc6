/*
 * Grade-and-class picker dialog built on BasePickerView that inflates the grade dialog layout into
 * contentContainer and passes its grade_picker view to a WheelSelectGrade. The two buttons are
 * tagged and both handled by onClick. On submit, the positions of both wheels are joined as
 * "grade,class" and delivered through OnTimeSelectListener before the dialog is dismissed; cancel
 * simply dismisses.
 */
package com.jallario.kidstuff.index.baby_info.datepicker.view.sprint9_new;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.baby_info.datepicker.view.BasePickerView;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.entity.SelectGradeEntity;

/**
 * 年级选择器
 */
public class SelectGradePickerView extends BasePickerView implements View.OnClickListener {
	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";

	private TextView tvTitle;

	private OnTimeSelectListener timeSelectListener;
	private View btnSubmit, btnCancel;

	WheelSelectGrade mWheelGrade;

	public interface OnTimeSelectListener{
		void onTimeSelect(String time);
	}



	/**
	 * Takes a SelectGradeEntity and builds its grade and class wheels through WheelSelectGrade.
	 */
	public SelectGradePickerView(Context context, SelectGradeEntity mOrgEntity) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dialog_babyinfo_select_grade_dialog, contentContainer);
		btnSubmit = findViewById(R.id.ok);
		// The tag is what onClick uses to decide between submit and cancel, so it must be set on
		// both buttons.
		btnSubmit.setTag(TAG_SUBMIT);
		btnCancel = findViewById(R.id.cancel);
		btnCancel.setTag(TAG_CANCEL);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		//年级转轮
		final View timepickerview = findViewById(R.id.grade_picker);
		mWheelGrade = new WheelSelectGrade(timepickerview);

		mWheelGrade.setPicker(mOrgEntity);


	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		// Anything not tagged as cancel is treated as a submit.
		if(tag .equals(TAG_CANCEL)){
			dismiss();
		}else{
			try {
				// Listener is optional; submitting without one just closes the dialog.
				if (timeSelectListener != null) {
					String mGrade = mWheelGrade.getGrade();
					timeSelectListener.onTimeSelect(mGrade);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Rx","手速过快导致奔溃!!!!!");
				return;
			}
			dismiss();
		}

	}

	/**
	 * 设置是否循环滚动
	 * @param cyclic
	 */
	public void setCyclic(boolean cyclic) {
		// setPicker has already run in the constructor, so the wheels exist by the time this is
		// called.
		mWheelGrade.setCyclic(cyclic);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	public void setTitle(String title) {
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

}
