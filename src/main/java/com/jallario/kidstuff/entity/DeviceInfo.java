/*
 * Holds one device record as private fields, with a plain getter and setter for each, plus an
 * isVirtual flag that defaults to false. No accessor validates, parses or converts anything, so
 * numeric-looking strings, unset ints and longs (0) and unset strings (null) reach callers exactly
 * as stored. Identity rests on serialNumber alone: equals and hashCode both read only that field.
 * Two instances that differ everywhere else therefore still compare equal and collapse to one
 * entry in a HashSet or as a HashMap key.
 */
package com.jallario.kidstuff.entity;

import java.util.Objects;

public class DeviceInfo {
    /**
     * baidulng, baidulat, googlelat, googlelng, origilat and origilng are all int fields. This
     * class applies no scaling or conversion between them, so each one is read and written
     * independently.
     */
    private int baidulng;
    /**
     * battery, batteryBar and cap_per are three separate int fields with no link in this class;
     * setting one never updates the others.
     */
    private int batteryBar;
    /**
     * satellitecount is a String, not a number, so any counting or comparison needs parsing by the
     * caller, which must also handle null when it was never set.
     */
    private String satellitecount;
    private String gateNo;
    /**
     * serialNumber is the only field equals and hashCode consult, so it is the whole identity of
     * an instance.
     */
    private String serialNumber;
    private String curdatetime;
    private String threeExpireAt;
    private String certNo;
    /**
     * Spelled matherExpireAt, unlike motherName and motherMobile, and its getter and setter follow
     * that spelling. A rename has to change the field and both accessors together.
     */
    private String matherExpireAt;
    private String organAllName;
    private String positionmethod;
    private String qunId;
    private String datetime;
    private String type;
    private String orgType;
    private String organAllCode;
    private String orgCode;
    /**
     * netState and net_state are distinct fields with distinct accessors, and nothing here copies
     * one into the other. A value set through one stays invisible through the other.
     */
    private String netState;
    private String offlineStatus;
    private String sex;
    private int baidulat;
    private String schoolType;
    private String direction;
    private String orgStatus;
    private String rootCode;
    private String rootName;
    private String fiveExpireAt;
    private String id;
    private String threeMobile;
    private String memberCode;
    private String studentSchoolCardNumber;
    private String isBoarderFlg;
    private String isHoldMessage;
    private String status;
    /**
     * memberId and uid are long, while id, userId and memberCode are String; none of them takes
     * part in equality.
     */
    private long memberId;
    private String orgName;
    private String fourName;
    private long uid;
    /**
     * threeName, fourName and fiveName each pair with a Mobile and an ExpireAt field of the same
     * prefix. The father and mother fields follow a similar pattern, but all of them are stored
     * separately, with no list or index tying them together.
     */
    private String fiveMobile;
    private String studentCardNumber;
    private String role;
    private String fatherMobile;
    private String imgUrl;
    private String relation;
    private String studentNo;
    /**
     * speed, height, weight and money are kept as String, so decimals or empty strings pass
     * through unchanged and parsing is the caller's job.
     */
    private String speed;
    private String identityCard;
    private String orgParentCode;
    private String userKey;
    private int googlelat;
    private String birthday;
    private String name;
    private String fatherExpireAt;
    /**
     * terminalId and terminalid differ only in case, yet they are two fields with separate
     * getTerminalId and getTerminalid accessors. Reading one after setting the other returns its
     * old value.
     */
    private String terminalId;
    private String folk;
    private String terminalid;
    private String weight;
    private String address;
    private String mobile;
    private String fiveName;
    private String fatherName;
    private String iconId;
    private String money;
    private String level;
    private int battery;
    private String motherMobile;
    private String userId;
    private String motherName;
    private String threeName;
    private int origilng;
    private int googlelng;
    private String height;
    private String positiontype;
    private String expireAt;
    private String fourMobile;
    private int cap_per;
    private String isMessageNotice;
    private String devicePhone;
    private String net_state;
    private String birthdayStr;
    private int origilat;
    private String fourExpireAt;

    /**
     * Set explicitly to false, so a freshly built instance counts as not virtual until
     * setVirtual(true) is called. It is the only field here with an initial value beyond the Java
     * defaults.
     */
    private boolean isVirtual = false;

    @Override
    public boolean equals(Object o) {
        // The same reference short-circuits to true before any field is read.
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain DeviceInfo, even with the same serialNumber, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        DeviceInfo that = (DeviceInfo) o;
        // Objects.equals treats two null serial numbers as equal, so two instances that both lack
        // a serialNumber compare equal to each other.
        return Objects.equals(serialNumber, that.serialNumber);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the single value in an array, giving 31 + serialNumber.hashCode(), or
        // 31 when serialNumber is null. Equal instances therefore always share a hash code,
        // matching equals.
        return Objects.hash(serialNumber);
    }

    /**
     * Like every getter here, this returns the stored reference directly with no defaulting, so
     * null means the value was never set or was set to null.
     */
    public String getAddress() {
        return address;
    }

    public int getBaidulat() {
        return baidulat;
    }

    public int getBaidulng() {
        return baidulng;
    }

    public int getBattery() {
        return battery;
    }

    public int getBatteryBar() {
        return batteryBar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    /**
     * getCap_per keeps the field's underscore name, as do setCap_per, getNet_state and
     * setNet_state, so callers must use those exact names.
     */
    public int getCap_per() {
        return cap_per;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCurdatetime() {
        return curdatetime;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDevicePhone() {
        return devicePhone;
    }

    public String getDirection() {
        return direction;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public String getFatherExpireAt() {
        return fatherExpireAt;
    }

    public String getFatherMobile() {
        return fatherMobile;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getFiveExpireAt() {
        return fiveExpireAt;
    }

    public String getFiveMobile() {
        return fiveMobile;
    }

    public String getFiveName() {
        return fiveName;
    }

    public String getFolk() {
        return folk;
    }

    public String getFourExpireAt() {
        return fourExpireAt;
    }

    public String getFourMobile() {
        return fourMobile;
    }

    public String getFourName() {
        return fourName;
    }

    public String getGateNo() {
        return gateNo;
    }

    public int getGooglelat() {
        return googlelat;
    }

    public int getGooglelng() {
        return googlelng;
    }

    public String getHeight() {
        return height;
    }

    public String getIconId() {
        return iconId;
    }

    public String getId() {
        return id;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIsBoarderFlg() {
        return isBoarderFlg;
    }

    public String getIsHoldMessage() {
        return isHoldMessage;
    }

    public String getIsMessageNotice() {
        return isMessageNotice;
    }

    public String getLevel() {
        return level;
    }

    public String getMatherExpireAt() {
        return matherExpireAt;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMoney() {
        return money;
    }

    public String getMotherMobile() {
        return motherMobile;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getName() {
        return name;
    }

    public String getNetState() {
        return netState;
    }

    public String getNet_state() {
        return net_state;
    }

    public String getOfflineStatus() {
        return offlineStatus;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgParentCode() {
        return orgParentCode;
    }

    public String getOrgStatus() {
        return orgStatus;
    }

    public String getOrgType() {
        return orgType;
    }

    public String getOrganAllCode() {
        return organAllCode;
    }

    public String getOrganAllName() {
        return organAllName;
    }

    public int getOrigilat() {
        return origilat;
    }

    public int getOrigilng() {
        return origilng;
    }

    public String getPositionmethod() {
        return positionmethod;
    }

    public String getPositiontype() {
        return positiontype;
    }

    public String getQunId() {
        return qunId;
    }

    public String getRelation() {
        return relation;
    }

    public String getRole() {
        return role;
    }

    public String getRootCode() {
        return rootCode;
    }

    public String getRootName() {
        return rootName;
    }

    public String getSatellitecount() {
        return satellitecount;
    }

    public String getSchoolType() {
        return schoolType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSex() {
        return sex;
    }

    public String getSpeed() {
        return speed;
    }

    public String getStatus() {
        return status;
    }

    public String getStudentCardNumber() {
        return studentCardNumber;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public String getStudentSchoolCardNumber() {
        return studentSchoolCardNumber;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTerminalid() {
        return terminalid;
    }

    public String getThreeExpireAt() {
        return threeExpireAt;
    }

    public String getThreeMobile() {
        return threeMobile;
    }

    public String getThreeName() {
        return threeName;
    }

    public String getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * isVirtual() is the boolean-style getter paired with setVirtual; there is no getIsVirtual.
     */
    public boolean isVirtual() {
        return isVirtual;
    }

    /**
     * Setters assign without checks: null, empty or any other value is accepted and replaces the
     * previous one.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setBaidulat(int baidulat) {
        this.baidulat = baidulat;
    }

    public void setBaidulng(int baidulng) {
        this.baidulng = baidulng;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setBatteryBar(int batteryBar) {
        this.batteryBar = batteryBar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    /**
     * Accepts any int, including negatives; no range is enforced here.
     */
    public void setCap_per(int cap_per) {
        this.cap_per = cap_per;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setCurdatetime(String curdatetime) {
        this.curdatetime = curdatetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDevicePhone(String devicePhone) {
        this.devicePhone = devicePhone;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public void setFatherExpireAt(String fatherExpireAt) {
        this.fatherExpireAt = fatherExpireAt;
    }

    public void setFatherMobile(String fatherMobile) {
        this.fatherMobile = fatherMobile;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setFiveExpireAt(String fiveExpireAt) {
        this.fiveExpireAt = fiveExpireAt;
    }

    public void setFiveMobile(String fiveMobile) {
        this.fiveMobile = fiveMobile;
    }

    public void setFiveName(String fiveName) {
        this.fiveName = fiveName;
    }

    public void setFolk(String folk) {
        this.folk = folk;
    }

    public void setFourExpireAt(String fourExpireAt) {
        this.fourExpireAt = fourExpireAt;
    }

    public void setFourMobile(String fourMobile) {
        this.fourMobile = fourMobile;
    }

    public void setFourName(String fourName) {
        this.fourName = fourName;
    }

    public void setGateNo(String gateNo) {
        this.gateNo = gateNo;
    }

    public void setGooglelat(int googlelat) {
        this.googlelat = googlelat;
    }

    public void setGooglelng(int googlelng) {
        this.googlelng = googlelng;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsBoarderFlg(String isBoarderFlg) {
        this.isBoarderFlg = isBoarderFlg;
    }

    public void setIsHoldMessage(String isHoldMessage) {
        this.isHoldMessage = isHoldMessage;
    }

    public void setIsMessageNotice(String isMessageNotice) {
        this.isMessageNotice = isMessageNotice;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMatherExpireAt(String matherExpireAt) {
        this.matherExpireAt = matherExpireAt;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    /**
     * Takes a long, so an int argument widens automatically, while a String value must be parsed
     * by the caller first.
     */
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMotherMobile(String motherMobile) {
        this.motherMobile = motherMobile;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetState(String netState) {
        this.netState = netState;
    }

    public void setNet_state(String net_state) {
        this.net_state = net_state;
    }

    public void setOfflineStatus(String offlineStatus) {
        this.offlineStatus = offlineStatus;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgParentCode(String orgParentCode) {
        this.orgParentCode = orgParentCode;
    }

    public void setOrgStatus(String orgStatus) {
        this.orgStatus = orgStatus;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public void setOrganAllCode(String organAllCode) {
        this.organAllCode = organAllCode;
    }

    public void setOrganAllName(String organAllName) {
        this.organAllName = organAllName;
    }

    public void setOrigilat(int origilat) {
        this.origilat = origilat;
    }

    public void setOrigilng(int origilng) {
        this.origilng = origilng;
    }

    public void setPositionmethod(String positionmethod) {
        this.positionmethod = positionmethod;
    }

    public void setPositiontype(String positiontype) {
        this.positiontype = positiontype;
    }

    public void setQunId(String qunId) {
        this.qunId = qunId;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRootCode(String rootCode) {
        this.rootCode = rootCode;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public void setSatellitecount(String satellitecount) {
        this.satellitecount = satellitecount;
    }

    public void setSchoolType(String schoolType) {
        this.schoolType = schoolType;
    }

    /**
     * Changing serialNumber changes both equals and hashCode. An instance already stored in a
     * HashSet, or used as a HashMap key, stays filed under its old hash, and lookups by the new
     * value miss it. Set it before the instance goes into such a collection.
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStudentCardNumber(String studentCardNumber) {
        this.studentCardNumber = studentCardNumber;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public void setStudentSchoolCardNumber(String studentSchoolCardNumber) {
        this.studentSchoolCardNumber = studentSchoolCardNumber;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTerminalid(String terminalid) {
        this.terminalid = terminalid;
    }

    public void setThreeExpireAt(String threeExpireAt) {
        this.threeExpireAt = threeExpireAt;
    }

    public void setThreeMobile(String threeMobile) {
        this.threeMobile = threeMobile;
    }

    public void setThreeName(String threeName) {
        this.threeName = threeName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /**
     * Writes the isVirtual field, and is the only way to move it off its default of false.
     */
    public void setVirtual(boolean virtual) {
        isVirtual = virtual;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
