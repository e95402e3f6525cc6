/*
 * Keeps a grade wheel and a class wheel in step for a SelectGradeEntity: the grade wheel shows
 * each entry's gradeName, and the class wheel shows the classNames of the selected grade.
 * setPicker builds both lists, locates the WheelViews inside the stored view and wires adapters
 * and listeners, so it must precede setCyclic and getGrade. Each grade change clears and refills
 * the shared class list and keeps the class position within its bounds. getGrade reports the two
 * positions as a comma-separated string.
 */
package com.jallario.kidstuff.index.baby_info.datepicker.view.sprint9_new;

import android.view.View;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.baby_info.datepicker.adapter.GradeWheelAdapter;
import com.jallario.kidstuff.index.baby_info.datepicker.lib.WheelView;
import com.jallario.kidstuff.index.baby_info.datepicker.listener.OnItemSelectedListener;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.entity.SelectGradeEntity;

import java.util.ArrayList;
import java.util.List;

public class WheelSelectGrade {
    private  GradeWheelAdapter mAdapter_1;
    private GradeWheelAdapter mAdapter_2;
    private WheelView wheel_1,wheel_2;
    /**
     * Only appended to in setPicker, so calling setPicker twice duplicates every grade name.
     */
    private List<String> list_1 = new ArrayList<>();
    /**
     * Shared by reference with adapter 2 and refilled in place whenever the grade changes.
     */
    private   List<String> list_2 = new ArrayList<>();
    private View view;

    public WheelSelectGrade(View view) {
        this.view = view;
        setView(view);
    }



    /**
     * 返回选中的年级和班级位置,格式"年级,班级"
     * @return
     */
    public String getGrade(){
        // Joins the two current positions; grade position 1 with class position 3 gives "1,3".
        StringBuffer sb = new StringBuffer();
        sb.append(wheel_1.getCurrentItem())
                .append(",").append(wheel_2.getCurrentItem());

        return sb.toString();
    }

    public View getView() {
        return view;
    }

    public void setCyclic(boolean cyclic) {
        wheel_1.setCyclic(cyclic);
        wheel_2.setCyclic(cyclic);
    }

    public void setPicker(SelectGradeEntity mOrgEntity) {

        final String gradeA[] = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
        final String gradeb[] = {"一班", "二班", "三班", "四班"};

        // An entity with no data entries leaves both wheels empty.
        if (mOrgEntity.getData().size()>0){

            for (int i=0;i<mOrgEntity.getData().size();i++){
                list_1.add(mOrgEntity.getData().get(i).getGradeName());
            }
        }

        // The class wheel starts with the first grade's classes, before any grade selection event.
        if (mOrgEntity.getData().size()>0 && mOrgEntity.getData().get(0).getClasses().size()>0){
            for (int i=0;i<mOrgEntity.getData().get(0).getClasses().size();i++){
                list_2.add(mOrgEntity.getData().get(0).getClasses().get(i).getClassName());
            }
        }



         // Both wheels are found only here, so setCyclic and getGrade need setPicker to have run.
         wheel_1 = (WheelView) view.findViewById(R.id.wheel_1);
         wheel_2 = (WheelView) view.findViewById(R.id.wheel_2);

        wheel_1.setType(2);
        wheel_2.setType(2);

         mAdapter_1 = new GradeWheelAdapter();
         mAdapter_2 = new GradeWheelAdapter();

        wheel_1.setAdapter(mAdapter_1);
        wheel_2.setAdapter(mAdapter_2);

        mAdapter_1.setGrade(list_1);
        mAdapter_2.setGrade(list_2);

        wheel_1.setData((List)list_1);
        wheel_2.setData((List)list_2);


        // 年级切换时刷新班级列表
        OnItemSelectedListener wheelListener_start = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {


                // The grade position i indexes getData() directly when rebuilding the class names.
                list_2.clear();
                if (mOrgEntity.getData().get(i).getClasses().size()>0) {
                    for (int j = 0; j < mOrgEntity.getData().get(i).getClasses().size(); j++) {
                        list_2.add(mOrgEntity.getData().get(i).getClasses().get(j).getClassName());
                    }
                }
                wheel_2.setData((List)list_2);
                mAdapter_2.setGrade(list_2);
                // Keeps the class position in range: at position 2, switching to a grade with one
                // class moves it to 0; an empty class list yields -1.
                if (wheel_2.getCurrentItem()>list_2.size()-1){
                    wheel_2.setCurrentItem(list_2.size()-1);
                }

            }

        };


        // No handling for class changes; the class position is read only when getGrade runs.
        OnItemSelectedListener wheelListener_end = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {

            }

        };


        wheel_1.setOnItemSelectedListener(wheelListener_start);
        wheel_2.setOnItemSelectedListener(wheelListener_end);


//        滚轮文字尺寸
        wheel_1.setTextSize(23);
        wheel_2.setTextSize(23);

    }

    /**
     * 设置控件
     * @param view
     */
    public void setView(View view) {
        // Only the stored view changes; the wheels set up by setPicker still point into the
        // earlier view.
        this.view = view;
    }
}
