/*
 * Plain mutable holder for a comment listing: a top-level result carrying an integer code, a
 * message, a success flag and a data block, where the data block holds two lists of comment
 * records that share one record type. The types here only store and return values. No method
 * validates, converts or copies anything, so whatever a caller sets is exactly what the later
 * getters return. Fields that are never set keep the Java defaults of null, 0 or false.
 */
package com.jallario.kidstuff.radio.radio_comment.entity;

import java.util.List;

public class CommentEntity {

    /**
     * Its type declares no fields, so the only thing this can tell a caller is whether it is null
     * or holds an empty instance.
     */
    private AdditionalPropertiesBean additionalProperties;
    /**
     * Defaults to 0 when never set, and nothing here ties its value to succeed or msg, so callers
     * must check each one themselves.
     */
    private int code;
    /**
     * Null until setData is called, so reading the lists through getData without a null check
     * fails on an entity whose data was never filled in.
     */
    private DataBean data;
    private String msg;
    /**
     * Defaults to false, so an entity that was never filled in reads as not succeeded.
     */
    private boolean succeed;

    public AdditionalPropertiesBean getAdditionalProperties() {
        return additionalProperties;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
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

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    /**
     * Declares no members, so an instance holds no values and any two instances have the same
     * content.
     */
    public static class AdditionalPropertiesBean {
    }

    /**
     * Groups the two comment lists; both use ChildrenCommentListBean as their element type, so one
     * record shape serves either list.
     */
    public static class DataBean {
        private List<ChildrenCommentListBean> childrenCommentList;
        private List<ChildrenCommentListBean> otherCommentList;

        /**
         * Returns the stored list itself, not a copy, so changes made through the returned list
         * are seen by every later caller; null until set.
         */
        public List<ChildrenCommentListBean> getChildrenCommentList() {
            return childrenCommentList;
        }

        /**
         * Follows the same sharing rule as getChildrenCommentList: it returns the field's own
         * list, or null if the list was never set.
         */
        public List<ChildrenCommentListBean> getOtherCommentList() {
            return otherCommentList;
        }

        /**
         * Stores the reference as given, so a later change to the caller's list shows through
         * here, and passing null clears the field.
         */
        public void setChildrenCommentList(List<ChildrenCommentListBean> childrenCommentList) {
            this.childrenCommentList = childrenCommentList;
        }

        public void setOtherCommentList(List<ChildrenCommentListBean> otherCommentList) {
            this.otherCommentList = otherCommentList;
        }

        /**
         * One comment record. Most fields are Strings even where the names suggest numbers, flags
         * or times, so arithmetic or comparison needs parsing by the caller. Only likeStatus,
         * needActionBean and showDiv are real booleans, and type is an int.
         */
        public static class ChildrenCommentListBean {

            private String abumTitle;
            private String actionBeans;
            private String auditStatus;
            private String auditStatusStr;
            private String cid;
            /**
             * cid and commentId are stored independently, and nothing here relates one to the
             * other.
             */
            private String commentId;
            private String content;
            /**
             * createTime and createTimeStr are separate fields, and setting one never updates the
             * other; the same holds for auditStatus/auditStatusStr, timeLength/timeLengthStr and
             * isPutaway/putawayStr.
             */
            private String createTime;
            private String createTimeStr;
            private String deleteStatus;
            private String fileExt;
            private String isPutaway;
            private String isTop;
            /**
             * Held as text, so a count like "12" must be parsed before it can be incremented, and
             * the caller must handle null or non-numeric text.
             */
            private String likeNum;
            /**
             * Defaults to false when never set, which cannot be told apart from an explicit false.
             */
            private boolean likeStatus;
            private String memberCode;
            private boolean needActionBean;
            private String processInsId;
            private String programId;
            private String programName;
            private String putawayStr;
            private boolean showDiv;
            private String studentIcon;
            private String studentId;
            private String studentName;
            private String timeLength;
            private String timeLengthStr;
            /**
             * Defaults to 0 when never set, so 0 is also what an unfilled record reports.
             */
            private int type;
            private String voiceId;

            public String getAbumTitle() {
                return abumTitle;
            }

            public String getActionBeans() {
                return actionBeans;
            }

            public String getAuditStatus() {
                return auditStatus;
            }

            public String getAuditStatusStr() {
                return auditStatusStr;
            }

            public String getCid() {
                return cid;
            }

            public String getCommentId() {
                return commentId;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCreateTimeStr() {
                return createTimeStr;
            }

            public String getDeleteStatus() {
                return deleteStatus;
            }

            public String getFileExt() {
                return fileExt;
            }

            /**
             * Named in the getIsX style, but returns the String field rather than a boolean.
             */
            public String getIsPutaway() {
                return isPutaway;
            }

            public String getIsTop() {
                return isTop;
            }

            public String getLikeNum() {
                return likeNum;
            }

            /**
             * This boolean getter uses the is-prefix, unlike the String-valued isPutaway and isTop
             * fields, whose getters use get.
             */
            public boolean isLikeStatus() {
                return likeStatus;
            }

            public String getMemberCode() {
                return memberCode;
            }

            public boolean isNeedActionBean() {
                return needActionBean;
            }

            public String getProcessInsId() {
                return processInsId;
            }

            public String getProgramId() {
                return programId;
            }

            public String getProgramName() {
                return programName;
            }

            public String getPutawayStr() {
                return putawayStr;
            }

            public boolean isShowDiv() {
                return showDiv;
            }

            public String getStudentIcon() {
                return studentIcon;
            }

            public String getStudentId() {
                return studentId;
            }

            public String getStudentName() {
                return studentName;
            }

            public String getTimeLength() {
                return timeLength;
            }

            public String getTimeLengthStr() {
                return timeLengthStr;
            }

            public int getType() {
                return type;
            }

            public String getVoiceId() {
                return voiceId;
            }

            /**
             * Setters store values without checks, and every String field accepts null.
             */
            public void setAbumTitle(String abumTitle) {
                this.abumTitle = abumTitle;
            }

            public void setActionBeans(String actionBeans) {
                this.actionBeans = actionBeans;
            }

            public void setAuditStatus(String auditStatus) {
                this.auditStatus = auditStatus;
            }

            public void setAuditStatusStr(String auditStatusStr) {
                this.auditStatusStr = auditStatusStr;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public void setCommentId(String commentId) {
                this.commentId = commentId;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setCreateTimeStr(String createTimeStr) {
                this.createTimeStr = createTimeStr;
            }

            public void setDeleteStatus(String deleteStatus) {
                this.deleteStatus = deleteStatus;
            }

            public void setFileExt(String fileExt) {
                this.fileExt = fileExt;
            }

            public void setIsPutaway(String isPutaway) {
                this.isPutaway = isPutaway;
            }

            public void setIsTop(String isTop) {
                this.isTop = isTop;
            }

            public void setLikeNum(String likeNum) {
                this.likeNum = likeNum;
            }

            public void setLikeStatus(boolean likeStatus) {
                this.likeStatus = likeStatus;
            }

            public void setMemberCode(String memberCode) {
                this.memberCode = memberCode;
            }

            public void setNeedActionBean(boolean needActionBean) {
                this.needActionBean = needActionBean;
            }

            public void setProcessInsId(String processInsId) {
                this.processInsId = processInsId;
            }

            public void setProgramId(String programId) {
                this.programId = programId;
            }

            public void setProgramName(String programName) {
                this.programName = programName;
            }

            public void setPutawayStr(String putawayStr) {
                this.putawayStr = putawayStr;
            }

            public void setShowDiv(boolean showDiv) {
                this.showDiv = showDiv;
            }

            public void setStudentIcon(String studentIcon) {
                this.studentIcon = studentIcon;
            }

            public void setStudentId(String studentId) {
                this.studentId = studentId;
            }

            public void setStudentName(String studentName) {
                this.studentName = studentName;
            }

            public void setTimeLength(String timeLength) {
                this.timeLength = timeLength;
            }

            public void setTimeLengthStr(String timeLengthStr) {
                this.timeLengthStr = timeLengthStr;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setVoiceId(String voiceId) {
                this.voiceId = voiceId;
            }
        }
    }
}
