/*
 * Holds a response made of three parts: a status (code, message, success flag), a list of DataBean
 * items, and an AdditionalPropertiesBean whose PageBean carries paging counters and ordering
 * settings. Every class is a plain mutable holder. Setters store the given value or list reference
 * as it is, getters return it, and nothing checks one field against another. The nested classes
 * are static, so each can be created without an enclosing instance. A caller builds the tree by
 * creating the inner objects and passing them to the outer setters.
 */
package com.jallario.kidstuff.radio.entity;

import java.util.List;

/**
 * The implicit no-argument constructor and the matching getter/setter pairs let any code that
 * fills objects through setters build an instance. Until a setter runs, numbers read 0, flags read
 * false and references read null.
 */
public class RadioLabelEntity {

    /**
     * May be null, and the page is reached only through it, so getAdditionalProperties().getPage()
     * needs a null check at both levels.
     */
    private AdditionalPropertiesBean additionalProperties;
    /**
     * Stored separately from succeed. Nothing here ties a given code to succeed being true, so a
     * caller must choose which one to check.
     */
    private int code;
    private String msg;
    private boolean succeed;
    /**
     * The list reference is stored as given, so changes made to that list after setData show
     * through getData.
     */
    private List<DataBean> data;

    public AdditionalPropertiesBean getAdditionalProperties() {
        return additionalProperties;
    }

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setAdditionalProperties(AdditionalPropertiesBean additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    /**
     * Exists only to hold the page object under this level.
     */
    public static class AdditionalPropertiesBean {

        private PageBean page;

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        /**
         * No relation among the counters is kept. For example, with pageSize 10 and totalCount 95,
         * pageCount stays 0 unless it is set to 10 explicitly, and pageNo is never checked against
         * pageCount.
         */
        public static class PageBean {

            /**
             * Every flag in this class starts false and changes only through its own setter.
             */
            private boolean asc;
            private boolean autoCount;
            private int begin;
            private int end;
            /**
             * inverseOrder, order and orderBy are free strings. No allowed set of values is
             * checked, and setting order does not change inverseOrder.
             */
            private String inverseOrder;
            private int length;
            private boolean nextEnabled;
            private String order;
            private String orderBy;
            private boolean orderEnabled;
            private int pageCount;
            private boolean pageCountEnabled;
            private int pageNo;
            private int pageSize;
            private boolean pageSizeEnabled;
            private boolean previousEnabled;
            private int resultSize;
            private int start;
            private boolean startEnabled;
            private int totalCount;
            private int totalRecords;
            /**
             * With wildcard lists, elements can be read only as Object, and the setters accept a
             * list of any element type. The compiler therefore checks nothing about the contents,
             * and a caller must cast each element itself.
             */
            private List<?> orderBys;
            private List<?> orders;
            private List<?> result;

            public int getBegin() {
                return begin;
            }

            public int getEnd() {
                return end;
            }

            public String getInverseOrder() {
                return inverseOrder;
            }

            public int getLength() {
                return length;
            }

            public String getOrder() {
                return order;
            }

            public String getOrderBy() {
                return orderBy;
            }

            public int getPageCount() {
                return pageCount;
            }

            public int getPageNo() {
                return pageNo;
            }

            public int getPageSize() {
                return pageSize;
            }

            public int getResultSize() {
                return resultSize;
            }

            public int getStart() {
                return start;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public int getTotalRecords() {
                return totalRecords;
            }

            public List<?> getOrderBys() {
                return orderBys;
            }

            public List<?> getOrders() {
                return orders;
            }

            public List<?> getResult() {
                return result;
            }

            /**
             * Boolean getters use the is prefix, so each flag's property name is the field name,
             * for example asc for isAsc.
             */
            public boolean isAsc() {
                return asc;
            }

            public boolean isAutoCount() {
                return autoCount;
            }

            public boolean isNextEnabled() {
                return nextEnabled;
            }

            public boolean isOrderEnabled() {
                return orderEnabled;
            }

            public boolean isPageCountEnabled() {
                return pageCountEnabled;
            }

            public boolean isPageSizeEnabled() {
                return pageSizeEnabled;
            }

            public boolean isPreviousEnabled() {
                return previousEnabled;
            }

            public boolean isStartEnabled() {
                return startEnabled;
            }

            /**
             * Each setter only assigns its field, so paging values set here are stored as given.
             */
            public void setAsc(boolean asc) {
                this.asc = asc;
            }

            public void setAutoCount(boolean autoCount) {
                this.autoCount = autoCount;
            }

            public void setBegin(int begin) {
                this.begin = begin;
            }

            public void setEnd(int end) {
                this.end = end;
            }

            public void setInverseOrder(String inverseOrder) {
                this.inverseOrder = inverseOrder;
            }

            public void setLength(int length) {
                this.length = length;
            }

            public void setNextEnabled(boolean nextEnabled) {
                this.nextEnabled = nextEnabled;
            }

            public void setOrder(String order) {
                this.order = order;
            }

            public void setOrderBy(String orderBy) {
                this.orderBy = orderBy;
            }

            public void setOrderEnabled(boolean orderEnabled) {
                this.orderEnabled = orderEnabled;
            }

            public void setPageCount(int pageCount) {
                this.pageCount = pageCount;
            }

            public void setPageCountEnabled(boolean pageCountEnabled) {
                this.pageCountEnabled = pageCountEnabled;
            }

            public void setPageNo(int pageNo) {
                this.pageNo = pageNo;
            }

            public void setPageSize(int pageSize) {
                this.pageSize = pageSize;
            }

            public void setPageSizeEnabled(boolean pageSizeEnabled) {
                this.pageSizeEnabled = pageSizeEnabled;
            }

            public void setPreviousEnabled(boolean previousEnabled) {
                this.previousEnabled = previousEnabled;
            }

            public void setResultSize(int resultSize) {
                this.resultSize = resultSize;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public void setStartEnabled(boolean startEnabled) {
                this.startEnabled = startEnabled;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }

            public void setTotalRecords(int totalRecords) {
                this.totalRecords = totalRecords;
            }

            /**
             * Like the other list setters, this keeps the caller's reference rather than a
             * separate list.
             */
            public void setOrderBys(List<?> orderBys) {
                this.orderBys = orderBys;
            }

            public void setOrders(List<?> orders) {
                this.orders = orders;
            }

            public void setResult(List<?> result) {
                this.result = result;
            }
        }
    }

    /**
     * Holds one item of the data list. Its fields are filled only through setters and are never
     * derived from each other.
     */
    public static class DataBean {

        private String author;
        private String content;
        private String createMemberCode;
        /**
         * createTime and updateTime are long, so a value such as 3000000000, above the int
         * maximum, fits without overflow. The default of 0 cannot be told apart from an explicit
         * 0.
         */
        private long createTime;
        private String icon;
        /**
         * Stored as text rather than a number, so any numeric use requires the caller to parse it.
         */
        private String iconSize;
        private String id;
        private String organAllCode;
        private String organAllName;
        private String organCode;
        private String organName;
        /**
         * status and type are plain strings, and no set of allowed values is enforced here.
         */
        private String status;
        private String title;
        private String type;
        private String updateMemberCode;
        private long updateTime;
        /**
         * Wildcard list: elements can be read only as Object, unlike imgList below, which is
         * typed.
         */
        private List<?> albumList;
        /**
         * Elements are ImgListBean, so callers can use the image getters without casting.
         */
        private List<ImgListBean> imgList;

        public String getAuthor() {
            return author;
        }

        public String getContent() {
            return content;
        }

        public String getCreateMemberCode() {
            return createMemberCode;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconSize() {
            return iconSize;
        }

        public String getId() {
            return id;
        }

        public String getOrganAllCode() {
            return organAllCode;
        }

        public String getOrganAllName() {
            return organAllName;
        }

        public String getOrganCode() {
            return organCode;
        }

        public String getOrganName() {
            return organName;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUpdateMemberCode() {
            return updateMemberCode;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public List<?> getAlbumList() {
            return albumList;
        }

        /**
         * Returns the stored list itself, or null if setImgList was never called.
         */
        public List<ImgListBean> getImgList() {
            return imgList;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateMemberCode(String createMemberCode) {
            this.createMemberCode = createMemberCode;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIconSize(String iconSize) {
            this.iconSize = iconSize;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOrganAllCode(String organAllCode) {
            this.organAllCode = organAllCode;
        }

        public void setOrganAllName(String organAllName) {
            this.organAllName = organAllName;
        }

        public void setOrganCode(String organCode) {
            this.organCode = organCode;
        }

        public void setOrganName(String organName) {
            this.organName = organName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdateMemberCode(String updateMemberCode) {
            this.updateMemberCode = updateMemberCode;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setAlbumList(List<?> albumList) {
            this.albumList = albumList;
        }

        public void setImgList(List<ImgListBean> imgList) {
            this.imgList = imgList;
        }

        /**
         * Holds one image entry of a DataBean. Nothing here checks that radioId equals the id of
         * the DataBean whose list contains it.
         */
        public static class ImgListBean {

            /**
             * createTime and createTimeStr are stored separately, so setting one does not update
             * the other and the two may disagree.
             */
            private long createTime;
            private String createTimeStr;
            private String id;
            private String imgId;
            private String imgName;
            private String imgSize;
            /**
             * Plain string reference with no format checked.
             */
            private String radioId;

            public long getCreateTime() {
                return createTime;
            }

            public String getCreateTimeStr() {
                return createTimeStr;
            }

            public String getId() {
                return id;
            }

            public String getImgId() {
                return imgId;
            }

            public String getImgName() {
                return imgName;
            }

            public String getImgSize() {
                return imgSize;
            }

            public String getRadioId() {
                return radioId;
            }

            /**
             * Leaves createTimeStr untouched, so a caller that needs both must set both.
             */
            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setCreateTimeStr(String createTimeStr) {
                this.createTimeStr = createTimeStr;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImgId(String imgId) {
                this.imgId = imgId;
            }

            public void setImgName(String imgName) {
                this.imgName = imgName;
            }

            public void setImgSize(String imgSize) {
                this.imgSize = imgSize;
            }

            /**
             * Like every setter here, this stores the value as given, with no check that it is
             * non-null or non-empty.
             */
            public void setRadioId(String radioId) {
                this.radioId = radioId;
            }
        }
    }
}
