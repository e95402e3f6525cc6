/*
 * Holds a flat record of string, list and untyped properties, each reached through a plain setter
 * and getter pair with no validation, conversion or default values. Every field is null until its
 * setter is called. The class does no work beyond storing and returning what it is given, so any
 * checks on these values must happen in the code that fills or reads it.
 */
package com.jallario.kidstuff.login.entity;

import java.util.List;

/**
 * Mutable bean with the language's default no-argument constructor, so it can be created empty and
 * then filled field by field.
 */
public class RoleType {

    private String birthdayStr;

    /**
     * Fields typed Object accept any value at all, so a reader has to test the runtime type with
     * instanceof before casting; a wrong cast fails with ClassCastException in the reader, not
     * here.
     */
    private Object boarderType;

    private String code;

    /**
     * Declared with a wildcard element type, so callers can read elements only as Object and
     * cannot add to the list through this type without an unchecked cast.
     */
    private List<?> groups;

    private String id;

    private Object imgUrl;

    private String meberMaxAuth;

    private Object mobile;

    /**
     * Unlike text fields such as parentName, this one is typed Object, so code reading it cannot
     * assume a String.
     */
    private Object name;

    private Object orgCode;

    private Object orgName;

    private Object orgSort;

    private Object orgStatus;

    private Object orgType;

    private Object organAllCode;

    private Object organAllName;

    private Object parentCode;

    private String parentDesc;

    private String parentName;

    private Object qunId;

    private Object rootCode;

    private Object rootName;

    private Object schoolType;

    private String sex;

    private String status;

    private List<?> tchList;

    private String type;

    private Object useParentCode;

    private Object workDesc;

    public void setBirthdayStr(String birthdayStr) {
         this.birthdayStr = birthdayStr;
     }

    public String getBirthdayStr() {
         return birthdayStr;
     }

    public void setBoarderType(Object boarderType) {
         this.boarderType = boarderType;
     }

    public Object getBoarderType() {
         return boarderType;
     }

    public void setCode(String code) {
         this.code = code;
     }

    public String getCode() {
         return code;
     }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * also show up through getGroups.
     */
    public void setGroups(List<?> groups) {
         this.groups = groups;
     }

    /**
     * Returns the stored reference, not a copy; the result is null when the setter was never
     * called or was given null.
     */
    public List<?> getGroups() {
         return groups;
     }

    /**
     * Plain assignment with no trimming or null check; an empty string is stored as it is.
     */
    public void setId(String id) {
         this.id = id;
     }

    public String getId() {
         return id;
     }

    public void setImgUrl(Object imgUrl) {
         this.imgUrl = imgUrl;
     }

    public Object getImgUrl() {
         return imgUrl;
     }

    public void setMeberMaxAuth(String meberMaxAuth) {
         this.meberMaxAuth = meberMaxAuth;
     }

    public String getMeberMaxAuth() {
         return meberMaxAuth;
     }

    public void setMobile(Object mobile) {
         this.mobile = mobile;
     }

    public Object getMobile() {
         return mobile;
     }

    public void setName(Object name) {
         this.name = name;
     }

    public Object getName() {
         return name;
     }

    public void setOrgCode(Object orgCode) {
         this.orgCode = orgCode;
     }

    public Object getOrgCode() {
         return orgCode;
     }

    public void setOrgName(Object orgName) {
         this.orgName = orgName;
     }

    public Object getOrgName() {
         return orgName;
     }

    public void setOrgSort(Object orgSort) {
         this.orgSort = orgSort;
     }

    public Object getOrgSort() {
         return orgSort;
     }

    public void setOrgStatus(Object orgStatus) {
         this.orgStatus = orgStatus;
     }

    public Object getOrgStatus() {
         return orgStatus;
     }

    public void setOrgType(Object orgType) {
         this.orgType = orgType;
     }

    public Object getOrgType() {
         return orgType;
     }

    public void setOrganAllCode(Object organAllCode) {
         this.organAllCode = organAllCode;
     }

    public Object getOrganAllCode() {
         return organAllCode;
     }

    public void setOrganAllName(Object organAllName) {
         this.organAllName = organAllName;
     }

    public Object getOrganAllName() {
         return organAllName;
     }

    public void setParentCode(Object parentCode) {
         this.parentCode = parentCode;
     }

    public Object getParentCode() {
         return parentCode;
     }

    public void setParentDesc(String parentDesc) {
         this.parentDesc = parentDesc;
     }

    public String getParentDesc() {
         return parentDesc;
     }

    public void setParentName(String parentName) {
         this.parentName = parentName;
     }

    public String getParentName() {
         return parentName;
     }

    public void setQunId(Object qunId) {
         this.qunId = qunId;
     }

    public Object getQunId() {
         return qunId;
     }

    public void setRootCode(Object rootCode) {
         this.rootCode = rootCode;
     }

    public Object getRootCode() {
         return rootCode;
     }

    public void setRootName(Object rootName) {
         this.rootName = rootName;
     }

    public Object getRootName() {
         return rootName;
     }

    public void setSchoolType(Object schoolType) {
         this.schoolType = schoolType;
     }

    public Object getSchoolType() {
         return schoolType;
     }

    public void setSex(String sex) {
         this.sex = sex;
     }

    public String getSex() {
         return sex;
     }

    public void setStatus(String status) {
         this.status = status;
     }

    public String getStatus() {
         return status;
     }

    /**
     * Follows the same sharing rule as setGroups: the given list is kept by reference.
     */
    public void setTchList(List<?> tchList) {
         this.tchList = tchList;
     }

    public List<?> getTchList() {
         return tchList;
     }

    public void setType(String type) {
         this.type = type;
     }

    public String getType() {
         return type;
     }

    public void setUseParentCode(Object useParentCode) {
         this.useParentCode = useParentCode;
     }

    public Object getUseParentCode() {
         return useParentCode;
     }

    /**
     * Like every other setter here, this overwrites the previous value and tells no other object
     * about the change.
     */
    public void setWorkDesc(Object workDesc) {
         this.workDesc = workDesc;
     }

    public Object getWorkDesc() {
         return workDesc;
     }
}
