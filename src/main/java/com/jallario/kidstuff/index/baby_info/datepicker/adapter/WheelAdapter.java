package com.jallario.kidstuff.index.baby_info.datepicker.adapter;

/**
 * Wheel adapter
 * 滚轮数据适配器
 */

public interface WheelAdapter<T> {

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text
     */
    T getItem(int index);

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Returns the position for the given item; GradeWheelAdapter reads it from the item's text.
     */
    int indexOf(T t);

}
