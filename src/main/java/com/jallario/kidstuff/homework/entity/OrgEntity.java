/*
 * Gson bean for the organisation list reply. The top level carries the status fields, each
 * DataBean is a grade, and each ChildrenBean is one of that grade's classes. Both levels keep
 * their organ code in the same AttrBean type, so code that reads a code works the same way for
 * grades and classes.
 */
package com.jallario.kidstuff.homework.entity;

import java.util.List;

/**
 * Reply of organ/getOrgList: the grades of the child's school, each with its classes.
 * data[] = {name, attr{organCode}, children[] = {name, attr{organCode}}}.
 */
public class OrgEntity {

    private String code;
    private String msg;
    private boolean succeed;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private AttrBean attr;
        private List<ChildrenBean> children;

        public String getName() {
            return name;
        }

        public AttrBean getAttr() {
            return attr;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {
            private String name;
            private AttrBean attr;

            public String getName() {
                return name;
            }

            public AttrBean getAttr() {
                return attr;
            }
        }
    }

    /**
     * Declared at the top level so that both DataBean and ChildrenBean can hold one.
     */
    public static class AttrBean {
        private String organCode;

        public String getOrganCode() {
            return organCode;
        }
    }
}
