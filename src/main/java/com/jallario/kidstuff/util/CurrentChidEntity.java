/*
 * Holds a flat record of people, device, organisation and location details as private String
 * fields, each with a plain getter and setter and no logic between them. Nothing is validated or
 * converted: numbers, coordinates, dates, flags and codes all stay as text. Every field is null
 * until its setter runs. Fields never update each other, so related values such as both halves of
 * a coordinate pair must be set together by the caller.
 */
package com.jallario.kidstuff.util;

public class CurrentChidEntity {
    /**
     * No constructor fills any field, so a fresh instance returns null from every getter; callers
     * must check for null before parsing or comparing.
     */
    private String id;//id
    private String fatherName;
    /**
     * fourMobile, threeMobile and fiveMobile pair with fourExpireAt, threeExpireAt and
     * fiveExpireAt only by name; no code here keeps a number and its expiry in step.
     */
    private String fourMobile;
    private String fourExpireAt;
    private String iconId;
    /**
     * terminalid here and terminalId further down are two separate fields with separate accessors;
     * a value set through one is not seen through the other, so a reader must use the same
     * accessor the writer used.
     */
    private String terminalid;
    private String schoolType;
    private String folk;
    /**
     * satellitecount, like battery, height, weight, speed and money, is numeric text; parsing it,
     * and handling null or non-numeric input, is left to the caller.
     */
    private String satellitecount;
    /**
     * Held as text with no unit or range enforced.
     */
    private String direction;//当前孩子的方向
    /**
     * Coordinates are kept as separate latitude and longitude strings, such as origilat with
     * origilng and baidulat with baidulng; setting one half leaves the other unchanged.
     */
    private String googlelat;
    private String gateNo;
    private String orgName;
    private String studentCardNumber;
    private String studentSchoolCardNumber;
    private String orgParentCode;
    private String orgType;
    private String threeExpireAt;
    private String origilat;
    private String orgCode;
    private String motherName;
    /**
     * isHoldMessage, isMessageNotice and isBoarderFlg are flags kept as strings with no boolean
     * conversion, so checks must compare the text.
     */
    private String isHoldMessage;
    private String imgUrl;
    private String origilng;
    /**
     * Constants defines role codes as the strings "1", "2" and "3"; this field is not checked
     * against them and accepts any text.
     */
    private String role;
    /**
     * curdatetime and datetime are independent text timestamps with no format enforced, and
     * neither is derived from the other.
     */
    private String curdatetime;
    private String certNo;
    /**
     * Six parent card slots with no ordering or uniqueness rule; the same number may sit in
     * several slots, and unset slots stay null.
     */
    private String parentCardNo1;
    private String parentCardNo2;
    private String parentCardNo3;
    private String parentCardNo4;
    private String parentCardNo5;
    private String parentCardNo6;
    private String devicePhone;
    private String orgStatus;
    private String organAllName;
    /**
     * expireAt, fatherExpireAt, matherExpireAt and the numbered expiry fields are never compared
     * here; any date check must parse them itself.
     */
    private String fatherExpireAt;
    private String memberId;
    private String rootName;
    /**
     * birthdayStr and birthday are stored independently, so setting one does not fill in the
     * other.
     */
    private String birthdayStr;
    private String status;
    private String threeMobile;
    private String matherExpireAt;
    private String positiontype;
    private String baidulat;
    private String baidulng;
    private String motherMobile;
    private String qunId;
    private String sex;
    private String serialNumber;
    private String mobile;
    private String netState;
    private String expireAt;
    private String organAllCode;
    private String fiveExpireAt;
    private String rootCode;
    private String datetime;
    /**
     * battery and batteryBar are separate fields; neither is computed from the other.
     */
    private String battery;
    private String isMessageNotice;
    private String height;
    private String relation;
    private String address;
    private String birthday;
    private String isBoarderFlg;
    private String memberCode;
    private String speed;
    private String studentNo;
    private String fatherMobile;
    private String name;
    private String fiveMobile;
    private String uid;
    private String money;
    private String terminalId;
    private String weight;
    private String positionmethod;
    private String identityCard;
    private String type;
    private String userId;
    private String userKey;
    private String batteryBar;


    /**
     * Each getter returns the stored reference as is, and each setter stores its argument without
     * checks, so null and empty strings are kept unchanged; because String is immutable, sharing
     * the reference is harmless.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getFourMobile() {
        return fourMobile;
    }

    public void setFourMobile(String fourMobile) {
        this.fourMobile = fourMobile;
    }

    public String getFourExpireAt() {
        return fourExpireAt;
    }

    public void setFourExpireAt(String fourExpireAt) {
        this.fourExpireAt = fourExpireAt;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    /**
     * Reads the lower-case terminalid field, not the one behind getTerminalId.
     */
    public String getTerminalid() {
        return terminalid;
    }

    public void setTerminalid(String terminalid) {
        this.terminalid = terminalid;
    }

    public String getSchoolType() {
        return schoolType;
    }

    public void setSchoolType(String schoolType) {
        this.schoolType = schoolType;
    }

    public String getFolk() {
        return folk;
    }

    public void setFolk(String folk) {
        this.folk = folk;
    }

    public String getSatellitecount() {
        return satellitecount;
    }

    public void setSatellitecount(String satellitecount) {
        this.satellitecount = satellitecount;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getGooglelat() {
        return googlelat;
    }

    public void setGooglelat(String googlelat) {
        this.googlelat = googlelat;
    }

    public String getGateNo() {
        return gateNo;
    }

    public void setGateNo(String gateNo) {
        this.gateNo = gateNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getStudentCardNumber() {
        return studentCardNumber;
    }

    public void setStudentCardNumber(String studentCardNumber) {
        this.studentCardNumber = studentCardNumber;
    }

    public String getStudentSchoolCardNumber() {
        return studentSchoolCardNumber;
    }

    public void setStudentSchoolCardNumber(String studentSchoolCardNumber) {
        this.studentSchoolCardNumber = studentSchoolCardNumber;
    }

    public String getOrgParentCode() {
        return orgParentCode;
    }

    public void setOrgParentCode(String orgParentCode) {
        this.orgParentCode = orgParentCode;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getThreeExpireAt() {
        return threeExpireAt;
    }

    public void setThreeExpireAt(String threeExpireAt) {
        this.threeExpireAt = threeExpireAt;
    }

    public String getOrigilat() {
        return origilat;
    }

    public void setOrigilat(String origilat) {
        this.origilat = origilat;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getIsHoldMessage() {
        return isHoldMessage;
    }

    public void setIsHoldMessage(String isHoldMessage) {
        this.isHoldMessage = isHoldMessage;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOrigilng() {
        return origilng;
    }

    public void setOrigilng(String origilng) {
        this.origilng = origilng;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getCurdatetime() {
        return curdatetime;
    }

    public void setCurdatetime(String curdatetime) {
        this.curdatetime = curdatetime;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    /**
     * The slot accessors from 1 to 6 each touch only their own field; there is no indexed access,
     * so handling every slot takes six explicit calls.
     */
    public String getParentCardNo1() {
        return parentCardNo1;
    }

    public void setParentCardNo1(String parentCardNo1) {
        this.parentCardNo1 = parentCardNo1;
    }

    public String getParentCardNo2() {
        return parentCardNo2;
    }

    public void setParentCardNo2(String parentCardNo2) {
        this.parentCardNo2 = parentCardNo2;
    }

    public String getParentCardNo3() {
        return parentCardNo3;
    }

    public void setParentCardNo3(String parentCardNo3) {
        this.parentCardNo3 = parentCardNo3;
    }

    public String getParentCardNo4() {
        return parentCardNo4;
    }

    public void setParentCardNo4(String parentCardNo4) {
        this.parentCardNo4 = parentCardNo4;
    }

    public String getParentCardNo5() {
        return parentCardNo5;
    }

    public void setParentCardNo5(String parentCardNo5) {
        this.parentCardNo5 = parentCardNo5;
    }

    public String getParentCardNo6() {
        return parentCardNo6;
    }

    public void setParentCardNo6(String parentCardNo6) {
        this.parentCardNo6 = parentCardNo6;
    }

    public String getDevicePhone() {
        return devicePhone;
    }

    public void setDevicePhone(String devicePhone) {
        this.devicePhone = devicePhone;
    }

    public String getOrgStatus() {
        return orgStatus;
    }

    public void setOrgStatus(String orgStatus) {
        this.orgStatus = orgStatus;
    }

    public String getOrganAllName() {
        return organAllName;
    }

    public void setOrganAllName(String organAllName) {
        this.organAllName = organAllName;
    }

    public String getFatherExpireAt() {
        return fatherExpireAt;
    }

    public void setFatherExpireAt(String fatherExpireAt) {
        this.fatherExpireAt = fatherExpireAt;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getRootName() {
        return rootName;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getThreeMobile() {
        return threeMobile;
    }

    public void setThreeMobile(String threeMobile) {
        this.threeMobile = threeMobile;
    }

    public String getMatherExpireAt() {
        return matherExpireAt;
    }

    public void setMatherExpireAt(String matherExpireAt) {
        this.matherExpireAt = matherExpireAt;
    }

    public String getPositiontype() {
        return positiontype;
    }

    public void setPositiontype(String positiontype) {
        this.positiontype = positiontype;
    }

    public String getBaidulat() {
        return baidulat;
    }

    public void setBaidulat(String baidulat) {
        this.baidulat = baidulat;
    }

    public String getBaidulng() {
        return baidulng;
    }

    public void setBaidulng(String baidulng) {
        this.baidulng = baidulng;
    }

    public String getMotherMobile() {
        return motherMobile;
    }

    public void setMotherMobile(String motherMobile) {
        this.motherMobile = motherMobile;
    }

    public String getQunId() {
        return qunId;
    }

    public void setQunId(String qunId) {
        this.qunId = qunId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNetState() {
        return netState;
    }

    public void setNetState(String netState) {
        this.netState = netState;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public String getOrganAllCode() {
        return organAllCode;
    }

    public void setOrganAllCode(String organAllCode) {
        this.organAllCode = organAllCode;
    }

    public String getFiveExpireAt() {
        return fiveExpireAt;
    }

    public void setFiveExpireAt(String fiveExpireAt) {
        this.fiveExpireAt = fiveExpireAt;
    }

    public String getRootCode() {
        return rootCode;
    }

    public void setRootCode(String rootCode) {
        this.rootCode = rootCode;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getIsMessageNotice() {
        return isMessageNotice;
    }

    public void setIsMessageNotice(String isMessageNotice) {
        this.isMessageNotice = isMessageNotice;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIsBoarderFlg() {
        return isBoarderFlg;
    }

    public void setIsBoarderFlg(String isBoarderFlg) {
        this.isBoarderFlg = isBoarderFlg;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public String getFatherMobile() {
        return fatherMobile;
    }

    public void setFatherMobile(String fatherMobile) {
        this.fatherMobile = fatherMobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFiveMobile() {
        return fiveMobile;
    }

    public void setFiveMobile(String fiveMobile) {
        this.fiveMobile = fiveMobile;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Reads the camel-case terminalId field, which is separate from the one behind getTerminalid.
     */
    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPositionmethod() {
        return positionmethod;
    }

    public void setPositionmethod(String positionmethod) {
        this.positionmethod = positionmethod;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getBatteryBar() {
        return batteryBar;
    }

    public void setBatteryBar(String batteryBar) {
        this.batteryBar = batteryBar;
    }
}
