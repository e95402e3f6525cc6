/*
 * Holds one album record as plain fields, with a getter and a setter for each, plus a nested
 * TipsBean list of tip records. Nothing is computed or checked: each setter stores its argument as
 * given, null included, and each getter returns the stored value or reference unchanged. Every
 * value other than hasPay, hasRss, payStatus and tips is a String, so any numeric reading or
 * comparison is left to callers. Both classes implement Serializable, so a whole entry, tips
 * included, can be written through Java serialization.
 */
package com.jallario.kidstuff.radio.author;

import java.io.Serializable;
import java.util.List;

/**
 * Equality is object identity because equals and hashCode are not overridden, so two entries with
 * the same id are still different keys in a HashMap or HashSet.
 */
public class AuthorAlbumEntry implements Serializable{

    private String author;
    private String authorClickTimes;
    private String collection;
    private String content;
    private String createMemberCode;
    private String createTime;
    private String flag;
    /**
     * Primitive, so it reads false until setHasPay is called; hasRss behaves the same way.
     */
    private boolean hasPay;
    private boolean hasRss;
    private String icon;
    private String iconName;
    private String id;
    private String itemId;
    private String name;
    private String payCount;
    /**
     * The only int field, so it reads 0 rather than null when never set, and a read of 0 cannot be
     * told apart from an explicitly set zero.
     */
    private int payStatus;
    private String payUrl;
    private String photo;
    private String plate;
    private String price;
    private String programCount;
    private String setTime;
    private String shelvesTime;
    private String sort;
    private String sourceType;
    private String status;
    private String times;
    /**
     * The element type is the TipsBean nested below, not the TipsBean in BannerEntity that has the
     * same fields; the list stays null until setTips is called.
     */
    private List<TipsBean> tips;
    private String title;
    private String totalIncome;
    private String totalPushCount;
    private String typeId;
    private String typeName;
    private String updateMmemberCode;
    private String updateTime;

    public String getAuthor() {
        return author;
    }

    public String getAuthorClickTimes() {
        return authorClickTimes;
    }

    public String getCollection() {
        return collection;
    }

    public String getContent() {
        return content;
    }

    public String getCreateMemberCode() {
        return createMemberCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFlag() {
        return flag;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconName() {
        return iconName;
    }

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getPayCount() {
        return payCount;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPlate() {
        return plate;
    }

    public String getPrice() {
        return price;
    }

    public String getProgramCount() {
        return programCount;
    }

    public String getSetTime() {
        return setTime;
    }

    public String getShelvesTime() {
        return shelvesTime;
    }

    public String getSort() {
        return sort;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getStatus() {
        return status;
    }

    public String getTimes() {
        return times;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this entry;
     * expect null when no list was set.
     */
    public List<TipsBean> getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public String getTotalPushCount() {
        return totalPushCount;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUpdateMmemberCode() {
        return updateMmemberCode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * With the is-prefix on a primitive boolean getter, the JavaBeans property name is hasPay,
     * which matches the field and setHasPay.
     */
    public boolean isHasPay() {
        return hasPay;
    }

    public boolean isHasRss() {
        return hasRss;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorClickTimes(String authorClickTimes) {
        this.authorClickTimes = authorClickTimes;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateMemberCode(String createMemberCode) {
        this.createMemberCode = createMemberCode;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setHasPay(boolean hasPay) {
        this.hasPay = hasPay;
    }

    public void setHasRss(boolean hasRss) {
        this.hasRss = hasRss;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProgramCount(String programCount) {
        this.programCount = programCount;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }

    public void setShelvesTime(String shelvesTime) {
        this.shelvesTime = shelvesTime;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * Keeps the caller's list by reference without copying it; for the entry to serialize, that
     * list and each element in it must be serializable, and TipsBean is.
     */
    public void setTips(List<TipsBean> tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public void setTotalPushCount(String totalPushCount) {
        this.totalPushCount = totalPushCount;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUpdateMmemberCode(String updateMmemberCode) {
        this.updateMmemberCode = updateMmemberCode;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Static nested, so it can be created without an enclosing AuthorAlbumEntry. It implements
     * Serializable because the tips list is written along with the entry, and an element that
     * could not be serialized would make writing the whole entry fail with
     * NotSerializableException.
     */
    public static class TipsBean implements Serializable {

        /**
         * A plain String; nothing here links it to the id of any AuthorAlbumEntry.
         */
        private String abumId;
        private String id;
        private String tipName;

        public String getAbumId() {
            return abumId;
        }

        public String getId() {
            return id;
        }

        public String getTipName() {
            return tipName;
        }

        public void setAbumId(String abumId) {
            this.abumId = abumId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTipName(String tipName) {
            this.tipName = tipName;
        }
    }
}
