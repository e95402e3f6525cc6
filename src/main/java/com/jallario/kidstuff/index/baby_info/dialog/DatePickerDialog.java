/*
 * Builds and immediately shows a bottom-anchored dialog with three linked PickerUI wheels for
 * year, month and day, starting from today's date. It reports the picked date as a string when OK
 * is pressed. Construction calls show(), which inflates the layout, fills PickerArray and
 * positionArray, then runs initPicker for each wheel. Wheel clicks go to the listeners from
 * OnListener, which update year, month, day and the stored positions. Picking a year rebuilds the
 * month wheel, and picking a month rebuilds the day wheel from currentYear and that month.
 */
package com.jallario.kidstuff.index.baby_info.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.dpizarro.uipicker.library.picker.PickerUISettings;
import com.jallario.kidstuff.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog implements View.OnClickListener {
  private Context mContext;
  private Dialog mDialog;
  private View mView;
  private DateResult callback;
  /**
   * Supplies the year list, the month list and the day list for a given month length; every
   * wheel's items come from it.
   */
  private PerpetualCalendar calendar;

  private String year, month, day;
  /**
   * Remembered slide position per wheel, indexed 0 year, 1 month, 2 day; initPicker slides the
   * wheel to it unless it is -1.
   */
  private int[] positionArray;
  /**
   * 日
   */
  private List<String> allDay = new ArrayList<String>();
  private PickerUI date_1, date_2, date_3;
  private PickerUI[] PickerArray;

  /**
   * Per-wheel flags: the first click callback each wheel delivers only sets its flag and changes
   * nothing, and later ones update the selection. They are never reset, so a rebuilt month or day
   * wheel handles its next callback normally.
   */
  boolean init_1 = false, init_2 = false, init_3 = false;

  /**
   * Year used to size the day list when a month is picked; it is kept as an int alongside the year
   * string.
   */
  private int currentYear;

  /**
   * The dialog appears as soon as the object is built; the callback is stored first so it is set
   * before any button can be pressed.
   */
  public DatePickerDialog(Context mContext, DateResult callback) {
    this.mContext = mContext;
    this.callback = callback;
    show();
  }

  public interface DateResult {
    void onResult(String result);
  }

  /**
   * PickerArray and positionArray must exist before this runs. A stored position of -1 skips the
   * slide(...) call.
   */
  private void initPicker(List<String> list, int index) {
    PickerUI temp = PickerArray[index];
    temp.setSettings(new PickerUISettings.Builder().withItems(list).withBackgroundColor(-1).withAutoDismiss(false).withItemsClickables(true).withUseBlur(false).build());
    if (positionArray[index] != -1) {
      temp.slide(positionArray[index]);
    }
    temp.setOnClickItemPickerUIListener(OnListener(index));
  }

  /**
   * 滚轮
   *
   * @param index 0年；1月；2日；
   */
  private PickerUI.PickerUIItemClickListener OnListener(final int index) {
    PickerUI.PickerUIItemClickListener listener = null;

    switch (index) {
      case 0:
        listener = new PickerUI.PickerUIItemClickListener() {
          @Override
          public void onItemClickPickerUI(int which, int position, String value) {
            if (!init_1) {
              init_1 = true;
            } else {
              positionArray[0] = position;
              // Choosing a year resets the stored month position to 0 and rebuilds the month wheel
              // so it starts at its first entry.
              positionArray[1] = 0;
              year = value;
              currentYear = Integer.valueOf(value);
              initPicker(calendar.getMonth(), 1);
            }
          }
        };
        break;
      case 1:
        listener = new PickerUI.PickerUIItemClickListener() {
          @Override
          public void onItemClickPickerUI(int which, int position, String value) {
            if (!init_2) {
              init_2 = true;
            } else {
              positionArray[1] = position;
              positionArray[2] = 0;
              month = value;
              // The day list length comes from the last day of the chosen month in currentYear, so
              // a month picked after a year uses that year; the day position is reset to 0 before
              // the rebuild.
              allDay = calendar.getAllDay(calendar.getLastDayOfMonth(currentYear, Integer.valueOf(value)));
              initPicker(allDay, 2);
            }
          }
        };
        break;
      case 2:
        listener = new PickerUI.PickerUIItemClickListener() {
          @Override
          public void onItemClickPickerUI(int which, int position, String value) {
            if (!init_3) {
              init_3 = true;
            } else {
              positionArray[2] = position;
              day = value;
            }
          }
        };
        break;
    }
    return listener;
  }

  private void show() {
    mDialog = new Dialog(mContext, R.style.dialog_bg_match_with);
    mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_baby_setting_info_birthday, null);

    date_1 = (PickerUI) mView.findViewById(R.id.date_1);
    date_2 = (PickerUI) mView.findViewById(R.id.date_2);
    date_3 = (PickerUI) mView.findViewById(R.id.date_3);
    TextView cancel = (TextView) mView.findViewById(R.id.cancel);
    TextView ok = (TextView) mView.findViewById(R.id.ok);

    cancel.setOnClickListener(this);
    ok.setOnClickListener(this);

    mDialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

    if (mView != null) {
      mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);  // 添加动画
      mDialog.setContentView(mView);
      mDialog.setCancelable(true); // 是否可以按“返回键”消失
      mDialog.setCanceledOnTouchOutside(true); // 点击加载框以外的区域
      mDialog.show();
    }

    // Both arrays must exist before the first initPicker call, which reads them.
    PickerArray = new PickerUI[]{date_1, date_2, date_3};
    positionArray = new int[3];

    calendar = new PerpetualCalendar();

    Calendar cal = Calendar.getInstance();
    year = String.valueOf(cal.get(Calendar.YEAR));
    month = String.valueOf(cal.get(Calendar.MONTH) + 1);
    day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
    currentYear = cal.get(Calendar.YEAR);

    // The year wheel starts slid to position 2.
    positionArray[0] = 2;
    initPicker(calendar.getYear(), 0);

    // Calendar.MONTH is zero-based, so it is already the month index: March gives position 2,
    // while the month string adds 1 and holds "3".
    positionArray[1] = cal.get(Calendar.MONTH);
    initPicker(calendar.getMonth(), 1);

    // The day position is the day of month minus 1, so the 15th gives position 14; the day list is
    // sized for the current year and month.
    positionArray[2] = cal.get(Calendar.DAY_OF_MONTH) - 1;
    initPicker(calendar.getAllDay(calendar.getLastDayOfMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1)), 2);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel:
        mDialog.dismiss();
        break;
      case R.id.ok:
        // Joins the three strings with "-" and no zero padding, so a ninth day stays "9". Cancel
        // dismisses without calling back.
        callback.onResult(year + "-" + month + "-" + day);
        mDialog.dismiss();
        break;
    }
  }
}
