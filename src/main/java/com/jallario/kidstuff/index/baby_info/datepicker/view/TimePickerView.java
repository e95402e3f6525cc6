/*
 * Keeps each wheel's position tied to a date field. The year position is the year minus startYear,
 * the month position is Calendar's 0-based month, and the day position is the day minus one.
 * setTime() and getTime() convert between a Date and these positions, and each conversion depends
 * on startYear. Each change of year or month rebuilds the day list through refreshDays(), so the
 * day count matches the month.
 */
package com.jallario.kidstuff.index.baby_info.datepicker.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.baby_info.datepicker.lib.WheelView;
import com.jallario.kidstuff.index.baby_info.datepicker.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间选择器
 * Three wheels (year, month, day) in a bottom picker. The year wheel runs over the range set by
 * setRange, the day wheel follows the chosen year and month. 确定 reports the date to the
 * OnTimeSelectListener and closes; 取消 just closes.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH_DAY
    }

    /**
     * Tags, not view ids, tell the two buttons apart in onClick.
     */
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    private static final int DEFAULT_START_YEAR = 1990;
    private static final int DEFAULT_END_YEAR = 2100;

    private WheelView wv_year, wv_month, wv_day;
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;
    private OnTimeSelectListener timeSelectListener;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public TimePickerView(Context context, Type type) {
        super(context);
        // The layout must be inflated into contentContainer before any findViewById call, because
        // lookups search only that container.
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        View btnSubmit = findViewById(R.id.ok);
        btnSubmit.setTag(TAG_SUBMIT);
        View btnCancel = findViewById(R.id.cancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        wv_year = (WheelView) findViewById(R.id.wheel_year);
        wv_month = (WheelView) findViewById(R.id.wheel_month);
        wv_day = (WheelView) findViewById(R.id.wheel_day);
        // Position 0 is startYear, for example "1990年" with the defaults.
        wv_year.setData(labels(startYear, endYear, "年"));
        wv_month.setData(labels(1, 12, "月"));
        // 年或月变了, 天数跟着变(闰年二月29天)
        OnItemSelectedListener dayRefresher = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                refreshDays();
            }
        };
        wv_year.setOnItemSelectedListener(dayRefresher);
        wv_month.setOnItemSelectedListener(dayRefresher);
        // Selects today, with the year clamped into range, and fills the day wheel for the first
        // time.
        setTime(null);
    }

    /**
     * Both ends are inclusive: labels(1, 3, "月") gives "1月", "2月", "3月"; from greater than to
     * gives an empty list.
     */
    private static List<String> labels(int from, int to, String label) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i + label);
        }
        return list;
    }

    private void refreshDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() and day 1 keep the date from rolling into the next month before the maximum is
        // read; for example, position 30 with start 1990 and month position 1 is February 2020,
        // which has 29 days.
        calendar.clear();
        calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        wv_day.setData(labels(1, maxDay, "日"));
    }

    /**
     * 设置可以选择的年份范围
     */
    public void setRange(int startYear, int endYear) {
        // The current selection must be read before startYear changes, because getTime() converts
        // positions with startYear.
        Date current = getTime();
        this.startYear = startYear;
        this.endYear = endYear;
        wv_year.setData(labels(startYear, endYear, "年"));
        // Reapplies the old date under the new range, clamped; for example, 2024 with range
        // 2000–2010 selects 2010.
        setTime(current);
    }

    /**
     * 设置选中时间, null为当前时间
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Clamps into [startYear, endYear]; for example, 1985 with the defaults becomes 1990,
        // which is position 0.
        int year = Math.max(startYear, Math.min(endYear, calendar.get(Calendar.YEAR)));
        wv_year.setCurrentItem(year - startYear);
        wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
        // The day list is rebuilt for the chosen month before the day is set, so the position
        // falls inside it.
        refreshDays();
        wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Because of clear(), the Date falls at local midnight of the chosen day.
        calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1);
        return calendar.getTime();
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
    }

    @Override
    public TimePickerView setCancelable(boolean isCancelable) {
        // Overridden only to return TimePickerView, so chained calls keep the subclass type.
        super.setCancelable(isCancelable);
        return this;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Any tag other than submit closes without a report; on submit the listener receives the
        // date before the picker closes.
        if (tag.equals(TAG_SUBMIT) && timeSelectListener != null) {
            timeSelectListener.onTimeSelect(getTime());
        }
        dismiss();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }
}
