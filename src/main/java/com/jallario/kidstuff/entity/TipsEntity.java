/*
 * Holds one tip and moves it through an Android Parcel as an element of AlbumDetailEntity's tips
 * list. It writes and reads tipName, tipFlag, abumId and id in that order.
 */
package com.jallario.kidstuff.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TipsEntity implements Parcelable {

    private String tipName;
    private int tipFlag;
    /**
     * The field and both accessors are spelled abumId, so a rename must change all three together.
     */
    private String abumId;
    private String id;

    public TipsEntity() {
    }

    /**
     * Reads in the same order writeToParcel writes; tipFlag is the only int, so it sits second on
     * both sides.
     */
    protected TipsEntity(Parcel in) {
        tipName = in.readString();
        tipFlag = in.readInt();
        abumId = in.readString();
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAbumId() {
        return abumId;
    }

    public String getId() {
        return id;
    }

    public int getTipFlag() {
        return tipFlag;
    }

    public String getTipName() {
        return tipName;
    }

    public void setAbumId(String abumId) {
        this.abumId = abumId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTipFlag(int tipFlag) {
        this.tipFlag = tipFlag;
    }

    public void setTipName(String tipName) {
        this.tipName = tipName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tipName);
        dest.writeInt(tipFlag);
        dest.writeString(abumId);
        dest.writeString(id);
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
}
