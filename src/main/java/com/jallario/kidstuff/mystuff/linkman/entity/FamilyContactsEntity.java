package com.jallario.kidstuff.mystuff.linkman.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of get_family_list: the card's ordinary contacts in "data", and the family members bound
 * to the card in additionalProperties.parentList. DataBean is also the row model of the contact
 * screens (server contacts, phone-book contacts and the header/footer rows).
 */
public class FamilyContactsEntity {

    private String code;
    private String msg;
    private List<DataBean> data;
    private AdditionalPropertiesBean additionalProperties = new AdditionalPropertiesBean();

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public AdditionalPropertiesBean getAdditionalProperties() {
        return additionalProperties;
    }

    public static class AdditionalPropertiesBean {
        private List<DataBean> parentList = new ArrayList<>();

        public List<DataBean> getParentList() {
            return parentList;
        }
    }

    public static class DataBean {
        private String name;
        private String phone;
        private String relation;
        private String avatar;
        /**
         * The card role of a family member ("1" admin); null for an ordinary contact.
         */
        private String role;
        /**
         * Row kind in ContactMultiTypeAdapter: 0 contact, 1 section header, 2 footer.
         */
        private int viewTpe;
        private boolean family;
        private boolean selected;
        private String sortLetters;
        /**
         * Photo read from the phone book; never sent to or read from JSON.
         */
        private transient Bitmap avatarIcon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public int getViewTpe() {
            return viewTpe;
        }

        public void setViewTpe(int viewTpe) {
            this.viewTpe = viewTpe;
        }

        public boolean isFamily() {
            return family;
        }

        public void setFamily(boolean family) {
            this.family = family;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

        public Bitmap getAvatarIcon() {
            return avatarIcon;
        }

        public void setAvatarIcon(Bitmap avatarIcon) {
            this.avatarIcon = avatarIcon;
        }

        private String phoneKey() {
            return phone == null ? null : phone.replace(" ", "");
        }

        /**
         * The same contact is the same phone number (spaces ignored), whether it comes from the
         * server or from the phone book.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DataBean)) return false;
            String key = phoneKey();
            return key != null && TextUtils.equals(key, ((DataBean) o).phoneKey());
        }

        @Override
        public int hashCode() {
            String key = phoneKey();
            return key == null ? 0 : key.hashCode();
        }
    }
}
