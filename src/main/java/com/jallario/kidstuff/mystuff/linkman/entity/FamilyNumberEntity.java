/*
 * Holds the speed-dial reply. Unlike the list replies, data is a single object whose family list
 * holds one FamilyBean per key. Each key's idx, name and number can be set, so a caller can edit a
 * key in place before sending it on.
 */
package com.jallario.kidstuff.mystuff.linkman.entity;

import java.util.List;

/**
 * Reply of get_query_family_info: the card's speed-dial keys (idx 1 to 4) with the name and number
 * set on each.
 */
public class FamilyNumberEntity {

    private String code;
    private String msg;
    /**
     * This is one object, not a list. It is null when the reply carries no data.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<FamilyBean> family;

        public List<FamilyBean> getFamily() {
            return family;
        }

        public static class FamilyBean {
            /**
             * A plain int with no range check here. A missing idx reads as 0, not as a key from 1
             * to 4.
             */
            private int idx;
            private String phonename;
            private String phonenumber;

            public int getIdx() {
                return idx;
            }

            public void setIdx(int idx) {
                this.idx = idx;
            }

            public String getPhonename() {
                return phonename;
            }

            public void setPhonename(String phonename) {
                this.phonename = phonename;
            }

            public String getPhonenumber() {
                return phonenumber;
            }

            public void setPhonenumber(String phonenumber) {
                this.phonenumber = phonenumber;
            }
        }
    }
}
