package com.jallario.kidstuff.radio.entity;

/**
 * 推送重复的星期：名称（周一…周日）、编号（1-7）、是否选中
 * Two entries are equal when their day numbers are equal, so a day read back from JSON matches the
 * row built for the same day.
 */
public class WeekEntry {

    private String name;
    private int number;
    private boolean checked;

    public WeekEntry(String name, int number, boolean checked) {
        this.name = name;
        this.number = number;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WeekEntry && ((WeekEntry) o).number == number;
    }

    @Override
    public int hashCode() {
        return number;
    }
}
