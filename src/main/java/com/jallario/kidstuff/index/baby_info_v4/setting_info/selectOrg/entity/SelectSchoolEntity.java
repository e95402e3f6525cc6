package com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.entity;

import java.util.List;

/**
 * Reply of organ/getSchoolByCity: the schools of one city grouped by their initial letter.
 * data[] = {initial, list[] = {name, code}}.
 */
public class SelectSchoolEntity {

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
        /**
         * 首字母
         */
        private String initial;
        private List<ListBean> list;

        public String getInitial() {
            return initial;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String name;
            private String code;

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
