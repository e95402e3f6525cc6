package com.jallario.kidstuff.homework.entity;

/**
 * Reply of organ/getOrgInfo: the child's organisation. orgType "0" is a school, "2" a class;
 * orgAllName is the "/"-separated path of names.
 */
public class ChildOrgEntity {

    private String code;
    private String msg;
    private boolean succeed;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String iconId;
        private String name;
        private String orgType;
        private String orgAllName;

        public String getIconId() {
            return iconId;
        }

        public String getName() {
            return name;
        }

        public String getOrgType() {
            return orgType;
        }

        public String getOrgAllName() {
            return orgAllName;
        }
    }
}
