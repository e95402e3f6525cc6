/*
 * Holds one page of the bound-contacts reply as plain fields. code and msg carry the reply's
 * status, and data carries the member rows. Each DataBean is a mutable row of phone, avatar,
 * relation, role and serialNumber strings. Nothing here checks or converts a value, so a field
 * missing from the JSON stays null.
 */
package com.jallario.kidstuff.mystuff.binding_linkman;

import java.util.List;

/**
 * Reply of get_binding_contacts: the family members bound to the kid's card, one page.
 */
public class BindingContactsEntity {

    /**
     * code and msg have getters but no setters, so callers can read them but cannot change them.
     */
    private String code;
    private String msg;
    /**
     * This can be null when the reply has no data array. setData replaces the whole list, not
     * single rows.
     */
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

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every field is a String, so role is matched as text ("1"), not as a number.
     */
    public static class DataBean {
        private String phone;
        private String avatar;
        private String relation;
        /**
         * "1" marks the card's admin.
         */
        private String role;
        private String serialNumber;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }
    }
}
