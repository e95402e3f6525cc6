package com.jallario.kidstuff.index.baby_info.datepicker.listener;

/**
 *
 * Wheel item selection listeners
 * 滚轮条目选择监听器
 *
 */
public interface OnItemSelectedListener {
    /**
     * index is the position of the newly selected wheel item.
     */
    void onItemSelected(int index);
}
