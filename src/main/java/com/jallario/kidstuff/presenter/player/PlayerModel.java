/*
 * Carries one playable item's fields (ids, title, URL, pay state, tag list) between Android
 * components by parcelling them. The Parcel constructor and writeToParcel must read and write the
 * same fields in the same order, because a Parcel holds no field names. The nested TipsEntity
 * follows the same rule for its own fields and travels as an element of the tips array. CREATOR is
 * what the framework calls to rebuild instances, and needPay is the one field not carried across a
 * parcel.
 */
package com.jallario.kidstuff.presenter.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 在player过渡model
 */
public class PlayerModel implements Parcelable  {

    /**
     * id : 027ed87a-0235-46bc-b48e-3e65ae384731
     * title : 绕三绕
     * content : null
     * timeLength : 68秒
     * clickTimes : 0
     * albumTitle : 快乐学琴系列基础练习
     * image : null
     * sourceType : 1
     * tips : [{"id":"1","parentId":null,"flag":"1","tipName":"钢琴","createTime":"1489914496000","updateTime":"1490101738000","status":"0"}]
     */

    private String id;
    private String title;
    private String content;
    private String url;
    private String push;
    private String timeLength;
    private String clickTimes;
    private String albumTitle;
    private String image;
    private String icoUrl;
    private String sourceType;//类型
    private String pushState;
    private String programId;
    private String programType;
    private boolean hasPay;//是否已经购买成功
    private String payStatus;
    /**
     * Starts as false and its setter takes a primitive boolean; it is not written to the Parcel,
     * so a copy rebuilt by CREATOR reads false whatever the sender held.
     */
    private Boolean needPay = false;
    /**
     * Tag list; may be null, and a null array comes back from a parcel round trip as null rather
     * than empty.
     */
    private TipsEntity[] tips;

    public PlayerModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, url, icoUrl, pushState,
     * title, clickTimes, timeLength, content, sourceType, albumTitle, programId, programType,
     * hasPay, payStatus, image, push, tips. Adding or moving a field on one side only shifts every
     * later read onto the wrong value.
     */
    protected PlayerModel(Parcel in) {
        id = in.readString();
        url = in.readString();
        icoUrl = in.readString();
        pushState = in.readString();
        title = in.readString();
        clickTimes = in.readString();
        timeLength = in.readString();
        content = in.readString();
        sourceType = in.readString();
        albumTitle = in.readString();
        programId = in.readString();
        programType = in.readString();
        // hasPay travels as a single byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        hasPay = in.readByte() != 0;
        payStatus = in.readString();
        image = in.readString();
        push = in.readString();
        // readParcelableArray returns a Parcelable[], so copy it into a typed array
        Parcelable[] parcelables = in.readParcelableArray(getClass().getClassLoader());
        // Each element is rebuilt from the class name writeParcelableArray stored with it,
        // resolved through this class's loader; a null array reads back as null and is kept null
        // instead of being copied.
        tips = parcelables == null ? null : Arrays.copyOf(parcelables, parcelables.length, TipsEntity[].class);
    }

    /**
     * Used by Parcel and Intent extras to rebuild a PlayerModel; newArray supplies typed arrays of
     * the requested size for array reads.
     */
    public static final Creator<PlayerModel> CREATOR = new Creator<PlayerModel>() {
        @Override
        public PlayerModel createFromParcel(Parcel in) {
            return new PlayerModel(in);
        }

        @Override
        public PlayerModel[] newArray(int size) {
            return new PlayerModel[size];
        }
    };

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getClickTimes() {
        return clickTimes;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public String getPushState() {
        return pushState;
    }

    public String getPush() {
        return push;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getTimeLength() {
        return timeLength;
    }

    public TipsEntity[] getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setClickTimes(String clickTimes) {
        this.clickTimes = clickTimes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPushState(String pushState) {
        this.pushState = pushState;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }


    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setHasPay(boolean hasPay) {
        this.hasPay = hasPay;
    }

    public boolean getHasPay() {
        return hasPay;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getProgramId() {
        return programId;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public Boolean getNeedPay() {
        return needPay;
    }

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    public void setTips(TipsEntity[] tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Zero, because neither this class nor TipsEntity writes file descriptors into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads, so any field added here must be added at
     * the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(icoUrl);
        dest.writeString(pushState);
        dest.writeString(title);
        dest.writeString(clickTimes);
        dest.writeString(timeLength);
        dest.writeString(content);
        dest.writeString(sourceType);
        dest.writeString(albumTitle);
        dest.writeString(programId);
        dest.writeString(programType);
        dest.writeByte((byte) (hasPay ? 1 : 0));
        dest.writeString(payStatus);
        dest.writeString(image);
        dest.writeString(push);
        // writeParcelableArray stores the length and, for each element, its class name and fields;
        // PARCELABLE_WRITE_RETURN_VALUE is passed on as the flags of each
        // TipsEntity.writeToParcel, which ignores them.
        dest.writeParcelableArray(tips,PARCELABLE_WRITE_RETURN_VALUE);
    }


    /**
     * One tag attached to the item, parcelled as an element of the tips array; its only
     * constructor takes a Parcel.
     */
    public static class TipsEntity implements Parcelable {
        /**
         * id : 1
         * parentId : null
         * flag : 1
         * tipName : 钢琴
         * createTime : 1489914496000
         * updateTime : 1490101738000
         * status : 0
         */

        private String id;
        private String parentId;
        private String flag;
        private String tipName;
        private String createTime;
        private String updateTime;
        private String status;

        /**
         * Order here is id, tipName, parentId, status, flag, createTime, updateTime, matching
         * writeToParcel below rather than the order the fields are declared in.
         */
        protected TipsEntity(Parcel in) {
            id = in.readString();
            tipName = in.readString();
            parentId = in.readString();
            status = in.readString();
            flag = in.readString();
            createTime = in.readString();
            updateTime = in.readString();
        }

        public static final Creator<TipsEntity> CREATOR = new Creator<TipsEntity>() {
            @Override
            public TipsEntity createFromParcel(Parcel in) {
                return new TipsEntity(in);
            }

            @Override
            public TipsEntity[] newArray(int size) {
                return new TipsEntity[size];
            }
        };

        public String getCreateTime() {
            return createTime;
        }

        public String getFlag() {
            return flag;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns the String field typed as Object, so callers must cast it to use it as text.
         */
        public Object getParentId() {
            return parentId;
        }

        public String getStatus() {
            return status;
        }

        public String getTipName() {
            return tipName;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTipName(String tipName) {
            this.tipName = tipName;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The flags argument is not used; the strings are written in the order the Parcel
         * constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(tipName);
            dest.writeString(parentId);
            dest.writeString(status);
            dest.writeString(flag);
            dest.writeString(createTime);
            dest.writeString(updateTime);

        }
    }
}
