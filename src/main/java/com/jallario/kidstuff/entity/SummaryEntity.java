/*
 * Holds one summary entry and moves it through an Android Parcel as an element of
 * AlbumDetailEntity's summarys list, rebuilt via this CREATOR. writeToParcel and the Parcel
 * constructor both use the order albumId, compositor, createTime, id, type, summary.
 */
package com.jallario.kidstuff.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SummaryEntity implements Parcelable {

    private String albumId;
    private String compositor;
    private String createTime;
    private String id;
    private String summary;

    /**
     * getType sits above the type field it returns; where the field is declared has no effect on
     * parcel order.
     */
    public int getType() {
        return type;
    }

    /**
     * type is written as an int between id and summary, not in declaration order, and the
     * constructor reads it at that same spot. Moving it on one side only would make summary read
     * the wrong bytes.
     */
    private int type;

    /**
     * Leaves every string null and type at 0, for building an instance with setters.
     */
    public SummaryEntity() {
    }

    protected SummaryEntity(Parcel in) {
        albumId = in.readString();
        compositor = in.readString();
        createTime = in.readString();
        id = in.readString();
        type = in.readInt();
        summary = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getCompositor() {
        return compositor;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setCompositor(String compositor) {
        this.compositor = compositor;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
        dest.writeString(compositor);
        dest.writeString(createTime);
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(summary);
    }

    public static final Creator<SummaryEntity> CREATOR = new Creator<SummaryEntity>() {
        @Override
        public SummaryEntity createFromParcel(Parcel in) {
            return new SummaryEntity(in);
        }

        @Override
        public SummaryEntity[] newArray(int size) {
            return new SummaryEntity[size];
        }
    };
}
