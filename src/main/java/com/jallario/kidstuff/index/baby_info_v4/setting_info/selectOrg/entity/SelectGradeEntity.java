/*
 * Holds the parsed reply with getters only. WheelSelectGrade fills its grade wheel from getData()
 * and its class wheel from each grade's getClasses(), and reads only the names. The picker's
 * result "i,j" is therefore a position in getData() and then a position in that grade's classes;
 * mapping it back to gradeCode or classCode needs this same list order.
 */
package com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.entity;

import java.util.List;

/**
 * Reply of organ/getOrgInfoBySchool: the grades of a school with their classes.
 * data[] = {gradeName, gradeCode, classes[] = {className, classCode}}.
 */
public class SelectGradeEntity {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gradeName;
        private String gradeCode;
        private List<ClassesBean> classes;

        public String getGradeName() {
            return gradeName;
        }

        public String getGradeCode() {
            return gradeCode;
        }

        /**
         * WheelSelectGrade calls size() on this list for every grade it shows.
         */
        public List<ClassesBean> getClasses() {
            return classes;
        }

        public static class ClassesBean {
            private String className;
            private String classCode;

            public String getClassName() {
                return className;
            }

            public String getClassCode() {
                return classCode;
            }
        }
    }
}
