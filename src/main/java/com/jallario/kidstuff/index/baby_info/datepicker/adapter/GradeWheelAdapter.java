/*
 * Wheel adapter that serves items from a settable list of strings, reporting a count of zero until
 * a list is set.
 */
package com.jallario.kidstuff.index.baby_info.datepicker.adapter;

import java.util.List;

public class GradeWheelAdapter implements WheelAdapter {

    List<String> grade;

    @Override
    public Object getItem(int index) {
        return grade.get(index);
    }

    @Override
    public int getItemsCount() {
        return grade!=null?grade.size():0;
    }

    @Override
    public int indexOf(Object o) {
        return Integer.parseInt(o.toString());
    }

    public void setGrade(List<String> grade) {
        this.grade = grade;
    }
}
