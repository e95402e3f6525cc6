/*
 * Plain bean for one discover activity, taken from the data array of the activity_list reply that
 * DiscoverFragment parses into a list of these. Every field is private, with a matching getter and
 * setter and no validation. Each value is therefore exactly what was set, or its Java default:
 * null for strings and 0 for int and long. DiscoverEntryItemViewProvider reads name, imageId,
 * status, linkUrl and id when it binds a row and builds the click intent.
 */
package com.jallario.kidstuff.discover.entity;

public class DiscoverEntry {

    /**
     * Kept as a long next to the text form in createTimeStr. The two are set separately, and
     * nothing here keeps them in step.
     */
    private long createTime;
    private String reviseTimeStr;
    private String creatorId;
    private String creatorName;
    private String type;
    private String imageSize;
    private String contentStr;
    private String types;
    /**
     * A null or empty value makes the row show the placeholder picture. Otherwise it goes through
     * CommonUtils.getImageUrl to load a thumbnail.
     */
    private String imageId;
    /**
     * Drives the row state. Values 1, 2 and 3 each get their own label, and every other value,
     * including the default 0, shows the ended label and icon.
     */
    private int status;
    /**
     * Passed to EventWebActivity as the extra_key_load_url extra when the row is tapped.
     */
    private String linkUrl;
    private String content;
    private String showTime;
    private String platforms;
    private String introduct;
    private String name;
    /**
     * Passed as the activityId extra, alongside linkUrl, when the row is tapped.
     */
    private String id;
    private String auditTime;
    /**
     * Same long-plus-text pairing as createTime, with reviseTimeStr holding the text and no link
     * kept between them.
     */
    private long reviseTime;
    private String revisorId;
    private String revisorName;
    private String createTimeStr;
    private String operation;
    /**
     * Plain ints, so 0 whenever they are not set.
     */
    private int attendNum;
    private int limitNum;
    private String collectTime;
    private String platform;

    public int getAttendNum() {
        return attendNum;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public String getCollectTime() {
        return collectTime;
    }

    public String getContent() {
        return content;
    }

    public String getContentStr() {
        return contentStr;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getId() {
        return id;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageSize() {
        return imageSize;
    }

    public String getIntroduct() {
        return introduct;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getName() {
        return name;
    }

    public String getOperation() {
        return operation;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlatforms() {
        return platforms;
    }

    public String getRedCardActivity() {
        return redCardActivity;
    }

    public long getReviseTime() {
        return reviseTime;
    }

    public String getRevisorId() {
        return revisorId;
    }

    public String getRevisorName() {
        return revisorName;
    }

    public String getShowTime() {
        return showTime;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getTypes() {
        return types;
    }

    public void setAttendNum(int attendNum) {
        this.attendNum = attendNum;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public void setIntroduct(String introduct) {
        this.introduct = introduct;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatforms(String platforms) {
        this.platforms = platforms;
    }

    public void setRedCardActivity(String redCardActivity) {
        this.redCardActivity = redCardActivity;
    }

    public void setReviseTime(long reviseTime) {
        this.reviseTime = reviseTime;
    }

    public void setRevisorId(String revisorId) {
        this.revisorId = revisorId;
    }

    public void setRevisorName(String revisorName) {
        this.revisorName = revisorName;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    /**
     * Declared after the accessors that use it. Java allows this, since field order inside a class
     * does not affect access from methods.
     */
    private String redCardActivity;

    public String getReviseTimeStr() {
        return reviseTimeStr;
    }

    public void setReviseTimeStr(String reviseTimeStr) {
        this.reviseTimeStr = reviseTimeStr;
    }

}
