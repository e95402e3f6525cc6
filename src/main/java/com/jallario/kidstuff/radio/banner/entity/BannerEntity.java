/*
 * Models a server reply for banners: a status code, a message, a success flag, an empty
 * additional-properties object and a list of banner records. Each banner record may carry one
 * nested album record with its own tip list. Every class here only stores and returns values and
 * never relates one field to another, so code and succeed can disagree. Unlike AuthorAlbumEntry,
 * none of these classes implements Serializable, and several album fields use different Java types
 * from that class's fields of the same name.
 */
package com.jallario.kidstuff.radio.banner.entity;

import java.util.List;

/**
 * Fields keep Java defaults until set: code is 0, succeed is false, and msg, additionalProperties
 * and data are null. An instance that was never filled therefore reads as unsuccessful with no
 * banners.
 */
public class BannerEntity {

    private AdditionalPropertiesBean additionalProperties;
    private int code;
    private String msg;
    /**
     * Independent of code: setSucceed leaves code unchanged, and setCode leaves this flag
     * unchanged.
     */
    private boolean succeed;
    /**
     * Null until setData is called, so loops over getData need a null check; the list is stored
     * and returned by reference, so edits through the getter change this entity.
     */
    private List<DataBean> data;

    public AdditionalPropertiesBean getAdditionalProperties() {
        return additionalProperties;
    }

    public int getCode() {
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

    public void setAdditionalProperties(AdditionalPropertiesBean additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Declares no fields, so an instance holds no values; getAdditionalProperties can only tell
     * whether one was set, that is, whether it returns null.
     */
    public static class AdditionalPropertiesBean {
    }

    /**
     * One banner record. Its ints shelvesFlag, sort and status read 0 when never set, while every
     * other field except tpAbumAO is a String and reads null.
     */
    public static class DataBean {

        private String activityId;
        private String bannerType;
        private String bannerTypeName;
        private String content;
        private String createId;
        private String createTime;
        /**
         * createTime and ctreateTimeStr are separate fields with separate setters, and setting one
         * leaves the other untouched, so they match only when both are filled. The shelvesTime and
         * updateTime pairs work the same way.
         */
        private String ctreateTimeStr;
        private String id;
        /**
         * This is a String, but BannerImageLoader.displayImage casts its path to Uri, so the value
         * must be converted, for example with Uri.parse, before it is passed to that loader.
         */
        private String image;
        private String imageSize;
        private String linkName;
        private String linkType;
        private String linkUrl;
        private String name;
        private String nameStr;
        private int shelvesFlag;
        private String shelvesTime;
        private String shelvesTimeStr;
        /**
         * An int here but a String in TpAbumAOBean and AuthorAlbumEntry, so comparing sort values
         * across these classes needs a conversion first.
         */
        private int sort;
        /**
         * An int, while TpAbumAOBean.status below is a String.
         */
        private int status;
        /**
         * Null unless setTpAbumAO is called, so a banner record without an album reads null here.
         */
        private TpAbumAOBean tpAbumAO;
        private String updateTime;
        private String updateTimeStr;

        public String getActivityId() {
            return activityId;
        }

        public String getBannerType() {
            return bannerType;
        }

        public String getBannerTypeName() {
            return bannerTypeName;
        }

        public String getContent() {
            return content;
        }

        public String getCreateId() {
            return createId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCtreateTimeStr() {
            return ctreateTimeStr;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getImageSize() {
            return imageSize;
        }

        public String getLinkName() {
            return linkName;
        }

        public String getLinkType() {
            return linkType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getName() {
            return name;
        }

        public String getNameStr() {
            return nameStr;
        }

        public int getShelvesFlag() {
            return shelvesFlag;
        }

        public String getShelvesTime() {
            return shelvesTime;
        }

        public String getShelvesTimeStr() {
            return shelvesTimeStr;
        }

        public int getSort() {
            return sort;
        }

        public int getStatus() {
            return status;
        }

        public TpAbumAOBean getTpAbumAO() {
            return tpAbumAO;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUpdateTimeStr() {
            return updateTimeStr;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setBannerType(String bannerType) {
            this.bannerType = bannerType;
        }

        public void setBannerTypeName(String bannerTypeName) {
            this.bannerTypeName = bannerTypeName;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateId(String createId) {
            this.createId = createId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCtreateTimeStr(String ctreateTimeStr) {
            this.ctreateTimeStr = ctreateTimeStr;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setImageSize(String imageSize) {
            this.imageSize = imageSize;
        }

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNameStr(String nameStr) {
            this.nameStr = nameStr;
        }

        public void setShelvesFlag(int shelvesFlag) {
            this.shelvesFlag = shelvesFlag;
        }

        public void setShelvesTime(String shelvesTime) {
            this.shelvesTime = shelvesTime;
        }

        public void setShelvesTimeStr(String shelvesTimeStr) {
            this.shelvesTimeStr = shelvesTimeStr;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTpAbumAO(TpAbumAOBean tpAbumAO) {
            this.tpAbumAO = tpAbumAO;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateTimeStr(String updateTimeStr) {
            this.updateTimeStr = updateTimeStr;
        }

        /**
         * Album record nested in a banner. Many fields share names with AuthorAlbumEntry but not
         * types. Here authorClickTimes, flag, plate, programCount, times and typeId are int, price
         * is float and collection is boolean, where AuthorAlbumEntry keeps all of these as String.
         * payStatus is a String here but an int there. Moving data between the two classes
         * therefore means parsing or formatting field by field.
         */
        public static class TpAbumAOBean {

            private String author;
            private int authorClickTimes;
            /**
             * A primitive boolean read through isCollection, while AuthorAlbumEntry.collection is
             * a String read through getCollection.
             */
            private boolean collection;
            private String content;
            private String createMemberCode;
            private String createTime;
            private int flag;
            /**
             * The only field with an initializer, so a new instance reports hasPay as true,
             * whereas AuthorAlbumEntry starts at false. It is a boxed Boolean, but within this
             * class it cannot become null, because it starts non-null and setHasPay takes a
             * primitive. Only a write to the field that bypasses the setter could store null, and
             * getHasPay would then return it.
             */
            private Boolean hasPay = true;
            private boolean hasRss;
            private String icon;
            private String iconName;
            private String id;
            private String name;
            private String payStatus;
            private String payUrl;
            private String photo;
            private int plate;
            /**
             * Reads 0.0 when never set, which cannot be told apart from a price that was set to
             * zero.
             */
            private float price;
            private int programCount;
            private String sort;
            private String sourceType;
            private String status;
            private int times;
            /**
             * Holds TpAbumAOBean.TipsBean, a separate class from AuthorAlbumEntry.TipsBean even
             * though both have abumId, id and tipName. A list of one cannot be assigned to a field
             * of the other, so converting means copying each element.
             */
            private List<TipsBean> tips;
            private String title;
            private int typeId;
            private String typeName;
            private String updateMmemberCode;
            private String updateTime;

            public String getAuthor() {
                return author;
            }

            public int getAuthorClickTimes() {
                return authorClickTimes;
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

            public int getFlag() {
                return flag;
            }

            /**
             * Named get rather than is because the return type is the boxed Boolean; assigning the
             * result to a primitive boolean unboxes it.
             */
            public Boolean getHasPay() {
                return hasPay;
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

            public String getName() {
                return name;
            }

            public String getPayStatus() {
                return payStatus;
            }

            public String getPayUrl() {
                return payUrl;
            }

            public String getPhoto() {
                return photo;
            }

            public int getPlate() {
                return plate;
            }

            public float getPrice() {
                return price;
            }

            public int getProgramCount() {
                return programCount;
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

            public int getTimes() {
                return times;
            }

            /**
             * Returns the stored list itself, or null if setTips was never called.
             */
            public List<TipsBean> getTips() {
                return tips;
            }

            public String getTitle() {
                return title;
            }

            public int getTypeId() {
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

            public boolean isCollection() {
                return collection;
            }

            public boolean isHasRss() {
                return hasRss;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setAuthorClickTimes(int authorClickTimes) {
                this.authorClickTimes = authorClickTimes;
            }

            public void setCollection(boolean collection) {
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

            public void setFlag(int flag) {
                this.flag = flag;
            }

            /**
             * Takes a primitive and autoboxes it into the Boolean field, so this setter never
             * stores null.
             */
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

            public void setName(String name) {
                this.name = name;
            }

            public void setPayStatus(String payStatus) {
                this.payStatus = payStatus;
            }

            public void setPayUrl(String payUrl) {
                this.payUrl = payUrl;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public void setPlate(int plate) {
                this.plate = plate;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public void setProgramCount(int programCount) {
                this.programCount = programCount;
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

            public void setTimes(int times) {
                this.times = times;
            }

            public void setTips(List<TipsBean> tips) {
                this.tips = tips;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTypeId(int typeId) {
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
             * Not Serializable, unlike AuthorAlbumEntry.TipsBean; static, so it can be created
             * without an enclosing album instance.
             */
            public static class TipsBean {

                /**
                 * A plain String; nothing here links it to the id of the enclosing album.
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
    }
}
