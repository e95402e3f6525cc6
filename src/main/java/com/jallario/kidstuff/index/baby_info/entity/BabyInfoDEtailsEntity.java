/*
 * Holds a reply envelope of code, msg, a succeed flag, an additionalProperties object and one
 * DataBean record, with a getter and setter per field and no other logic. Nothing here validates,
 * converts or defaults a value. Each setter stores its argument as given and each getter returns
 * it. A field that was never set reads as null, 0 or false by Java's defaults. The nested DataBean
 * is also the type BabyInfoEntity carries through setBabyInfoDEtails.
 */
package com.jallario.kidstuff.index.baby_info.entity;

/**
 * Public, with the implicit no-arg constructor and private fields behind accessor pairs, so an
 * instance can be created empty and filled one field at a time.
 */
public class BabyInfoDEtailsEntity {

    /**
     * AdditionalPropertiesBean declares no fields, so this field can only tell an instance apart
     * from null; it carries no values.
     */
    private AdditionalPropertiesBean additionalProperties;
    /**
     * code and succeed are stored separately and nothing here keeps them in step, so a caller
     * judging the outcome must choose which one to read. An unset code reads 0 and an unset
     * succeed reads false.
     */
    private int code;
    private DataBean data;
    /**
     * msg stays null until setMsg is called, so text built from it must allow for null.
     */
    private String msg;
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
     * Empty on purpose as far as this code goes: it holds no state and only gives
     * additionalProperties a concrete type.
     */
    public static class AdditionalPropertiesBean {
    }

    /**
     * Static, so a DataBean can be created and held without any outer envelope instance, which is
     * how BabyInfoEntity keeps one on its own.
     */
    public static class DataBean {

        /**
         * Every field is a String except birthday, memberId and uid, which are primitive long. An
         * unset long reads 0, which cannot be told apart from a real 0, while an unset String
         * stays null.
         */
        private String address;
        /**
         * birthday and birthdayStr are independent fields; setting one never updates the other, so
         * they can disagree if only one is written.
         */
        private long birthday;
        private String birthdayStr;
        private String certNo;
        private String devicePhone;
        /**
         * Name, mobile and expiry come in parallel groups: father, three, four and five, plus
         * motherName, motherMobile and matherExpireAt. Each is its own field, so clearing one
         * leaves the rest of its group untouched.
         */
        private String expireAt;
        private String fatherExpireAt;
        private String fatherMobile;
        private String fatherName;
        private String fiveExpireAt;
        private String fiveMobile;
        private String fiveName;
        private String folk;
        private String fourExpireAt;
        private String fourMobile;
        private String fourName;
        private String gateNo;
        /**
         * height, weight and money are Strings, so no numeric parsing, unit handling or range
         * check happens here; callers must convert them themselves.
         */
        private String height;
        private String iconId;
        private String id;
        private String identityCard;
        private String imgUrl;
        /**
         * isBoarderFlg, isHoldMessage and isMessageNotice are Strings rather than booleans, so
         * callers have to compare their text; an unset flag is null, not false.
         */
        private String isBoarderFlg;
        private String isHoldMessage;
        private String isMessageNotice;
        private String matherExpireAt;
        private String memberCode;
        /**
         * memberId and uid are long while id and userId are Strings, so identifiers of both kinds
         * must not be compared across types without conversion.
         */
        private long memberId;
        private String mobile;
        private String money;
        private String motherMobile;
        private String motherName;
        private String name;
        /**
         * orgCode, orgName, orgParentCode, orgStatus, orgType, organAllCode, organAllName,
         * rootCode and rootName are plain Strings with no link enforced between them.
         */
        private String netState;
        private String orgCode;
        private String orgName;
        private String orgParentCode;
        private String orgStatus;
        private String orgType;
        private String organAllCode;
        private String organAllName;
        private String qunId;
        private String relation;
        private String role;
        private String rootCode;
        private String rootName;
        private String school;
        private String schoolType;
        private String serialNumber;
        private String sex;
        private String status;
        private String studentCardNumber;
        private String studentNo;
        private String studentSchoolCardNumber;
        private String terminalId;
        private String threeExpireAt;
        private String threeMobile;
        private String threeName;
        private String type;
        private long uid;
        private String userId;
        private String userKey;
        private String weight;

        /**
         * Every getter in this class returns its field directly, with no null check, copy or
         * formatting. Strings are immutable, so sharing them is harmless.
         */
        public String getAddress() {
            return address;
        }

        /**
         * Returns a primitive, so a caller never sees null here; 0 means either an explicit 0 or
         * that nothing was set.
         */
        public long getBirthday() {
            return birthday;
        }

        /**
         * May be null even when getBirthday is non-zero, since the two are stored separately.
         */
        public String getBirthdayStr() {
            return birthdayStr;
        }

        public String getCertNo() {
            return certNo;
        }

        public String getDevicePhone() {
            return devicePhone;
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

        public String getMatherExpireAt() {
            return matherExpireAt;
        }

        public String getMemberCode() {
            return memberCode;
        }

        /**
         * Same rule as getBirthday: 0 when unset, never null.
         */
        public long getMemberId() {
            return memberId;
        }

        /**
         * mobile is separate from the parent and numbered mobiles and from devicePhone; reading
         * one says nothing about the others.
         */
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

        public String getSchool() {
            return school;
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

        /**
         * Primitive long like memberId; unset reads 0.
         */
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
         * Every setter stores its argument as is, null included, and returns nothing, so calls
         * cannot be chained the way BabyInfoEntity's can.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Writes only birthday; birthdayStr keeps whatever it held before.
         */
        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        /**
         * Writes only the text form; birthday is not derived from it.
         */
        public void setBirthdayStr(String birthdayStr) {
            this.birthdayStr = birthdayStr;
        }

        public void setCertNo(String certNo) {
            this.certNo = certNo;
        }

        public void setDevicePhone(String devicePhone) {
            this.devicePhone = devicePhone;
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

        public void setMatherExpireAt(String matherExpireAt) {
            this.matherExpireAt = matherExpireAt;
        }

        public void setMemberCode(String memberCode) {
            this.memberCode = memberCode;
        }

        /**
         * Takes a primitive, so memberId cannot be cleared to null, only set to 0.
         */
        public void setMemberId(long memberId) {
            this.memberId = memberId;
        }

        /**
         * Passing null clears the field; no format check is made on the number.
         */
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

        public void setSchool(String school) {
            this.school = school;
        }

        public void setSchoolType(String schoolType) {
            this.schoolType = schoolType;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setSex(String sex) {
            this.sex = sex;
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

        /**
         * Takes a primitive long, so like memberId it can be reset only to 0.
         */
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
         * Stores the raw String; no numeric check happens, so any text, including an empty string,
         * is kept unchanged.
         */
        public void setWeight(String weight) {
            this.weight = weight;
        }
    }
}
