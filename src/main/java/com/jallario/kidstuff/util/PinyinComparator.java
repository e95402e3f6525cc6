/*
 * Orders contact entries by their sort-letter string. Equal letters compare equal, "@" sorts
 * before everything else and "#" after everything else, and all other letters fall back to
 * String.compareTo.
 */
package com.jallario.kidstuff.util;

import com.jallario.kidstuff.mystuff.linkman.entity.FamilyContactsEntity;

import java.util.Comparator;

/**
 * Description : 根据拼音来排列ListView里面的数据类
 */

public class PinyinComparator implements Comparator<FamilyContactsEntity.DataBean> {


    @Override
    public int compare(FamilyContactsEntity.DataBean f1, FamilyContactsEntity.DataBean f2) {
        //这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
        if (f1.getSortLetters().equals(f2.getSortLetters())) {
            return 0;
        } else if (f1.getSortLetters().equals("@")  || f2.getSortLetters().equals("#")) {
            return -1;
        } else if (f1.getSortLetters().equals("#") || f2.getSortLetters().equals("@")) {
            return 1;
        } else {
            // For example, "A" against "B" gives a negative result, so A comes first.
            return f1.getSortLetters().compareTo(f2.getSortLetters());
        }
    }



}
