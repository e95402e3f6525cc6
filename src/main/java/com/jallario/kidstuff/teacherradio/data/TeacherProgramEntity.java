/*
 * Plain data holder for one teacher audio program: a flat set of private fields, each reached only
 * through a getter and a setter, with only the default constructor, no logic and no checks.
 * Setters store the given value as is, null included, and getters hand back the same reference, so
 * any caller can change the object. Several values exist twice, once as a number and once as text,
 * and nothing keeps the pairs in step.
 */
package com.jallario.kidstuff.teacherradio.data;

/**
 * 老师音频实体
 */

public class TeacherProgramEntity {

    private String id;
    private String name;
    private String content;
    private String author;
    private String icon;
    /**
     * Primitive numeric fields such as this one start at 0 until set, so an unset size cannot be
     * told apart from a stored zero.
     */
    private long fileSize;
    private String fileExt;
    private String filePath;
    private String radioId;
    private String radioTitle;
    /**
     * times is text while clickTimes is a long; they are separate fields, and setting one leaves
     * the other unchanged.
     */
    private String times;
    /**
     * timeLengthStr and timeLength are likewise independent: setTimeLength(90) leaves
     * timeLengthStr at whatever it held, null by default.
     */
    private String timeLengthStr;
    private int timeLength;
    private long clickTimes;
    /**
     * Fields typed Object accept any value without conversion, so readers must cast, and a wrong
     * guess fails only at the cast.
     */
    private Object createMemberCode;
    private Object updateMmemberCode;
    /**
     * createTime is a long, createTimeStr is a separate string and updateTime is an Object, so the
     * two time fields cannot be compared without converting updateTime first.
     */
    private long createTime;
    private Object updateTime;
    private String status;
    private String organName;
    private String organCode;
    private String organAllName;
    private String organAllCode;
    private String createTimeStr;
    private String push;
    private String isTeacherPush;
    private String albumId;
    private Object actionBeans;
    private Object taskId;
    private String processId;
    private String sourceType;
    private Object tips;
    private Object auditStatusStr;
    /**
     * Defaults to false until setPutawayStatus is called.
     */
    private boolean putawayStatus;
    private String albumTitle;

    /**
     * Accessors return the stored field directly, with no copy or default substitution, so an
     * unset reference field reads as null.
     */
    public Object getActionBeans() {
        return actionBeans;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public Object getAuditStatusStr() {
        return auditStatusStr;
    }

    public String getAuthor() {
        return author;
    }

    public long getClickTimes() {
        return clickTimes;
    }

    public String getContent() {
        return content;
    }

    public Object getCreateMemberCode() {
        return createMemberCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIsTeacherPush() {
        return isTeacherPush;
    }

    public String getName() {
        return name;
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

    public String getProcessId() {
        return processId;
    }

    public String getPush() {
        return push;
    }

    public String getRadioId() {
        return radioId;
    }

    public String getRadioTitle() {
        return radioTitle;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getStatus() {
        return status;
    }

    public Object getTaskId() {
        return taskId;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public String getTimeLengthStr() {
        return timeLengthStr;
    }

    public String getTimes() {
        return times;
    }

    public Object getTips() {
        return tips;
    }

    public Object getUpdateMmemberCode() {
        return updateMmemberCode;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    /**
     * The boolean getter uses the is prefix, which JavaBean-style tooling pairs with
     * setPutawayStatus to treat putawayStatus as one property.
     */
    public boolean isPutawayStatus() {
        return putawayStatus;
    }

    /**
     * Setters assign the argument directly, with no null, trimming or range check, and touch no
     * other field.
     */
    public void setActionBeans(Object actionBeans) {
        this.actionBeans = actionBeans;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setAuditStatusStr(Object auditStatusStr) {
        this.auditStatusStr = auditStatusStr;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setClickTimes(long clickTimes) {
        this.clickTimes = clickTimes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateMemberCode(Object createMemberCode) {
        this.createMemberCode = createMemberCode;
    }

    /**
     * Only createTime changes here; createTimeStr keeps its old text.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsTeacherPush(String isTeacherPush) {
        this.isTeacherPush = isTeacherPush;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public void setPutawayStatus(boolean putawayStatus) {
        this.putawayStatus = putawayStatus;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public void setRadioTitle(String radioTitle) {
        this.radioTitle = radioTitle;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskId(Object taskId) {
        this.taskId = taskId;
    }

    /**
     * Takes an int while fileSize and clickTimes take a long, so a larger value needs an explicit
     * narrowing cast at the call site.
     */
    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public void setTimeLengthStr(String timeLengthStr) {
        this.timeLengthStr = timeLengthStr;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setTips(Object tips) {
        this.tips = tips;
    }

    public void setUpdateMmemberCode(Object updateMmemberCode) {
        this.updateMmemberCode = updateMmemberCode;
    }

    /**
     * Accepts any Object, unlike setCreateTime, which takes a long.
     */
    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }
}
