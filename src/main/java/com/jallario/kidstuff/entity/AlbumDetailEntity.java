/*
 * Holds an album's detail as public fields and carries it across Android Parcels. writeToParcel
 * emits every field in one fixed order: strings via writeString, the two counters as ints, the
 * four flags as single bytes, and the summary and tip lists through their own CREATORs. The Parcel
 * constructor reads them back in that same order, and CREATOR wraps that constructor for the
 * framework. The two sequences must stay aligned field by field, since a Parcel carries no field
 * names.
 */
package com.jallario.kidstuff.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlbumDetailEntity implements Parcelable{

    public String id;
    public String title;
    public String content;
    public String status;
    public String createMemberCode;
    public String updateMmemberCode;
    public String author;
    public String icon;
    public String price;
    public String payStatus;
    public String iconName;
    public String flag;
    public String typeId;
    public String plate;
    public String sort;
    public int times;
    public int programCount;
    public String payUrl;
    public String itemId;
    public String shelvesTime;
    public boolean setTime;
    public boolean collection;
    public boolean hasRss;
    public String typeName;
    public String photo;
    public String name;
    public String sourceType;
    public String authorClickTimes;
    public boolean hasPay;
    public ArrayList<SummaryEntity> summarys;
    public ArrayList<TipsEntity> tips;
    public String radioTitle;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only content bit
        // describeContents reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.status);
        dest.writeString(this.createMemberCode);
        dest.writeString(this.updateMmemberCode);
        dest.writeString(this.author);
        dest.writeString(this.icon);
        dest.writeString(this.price);
        dest.writeString(this.payStatus);
        dest.writeString(this.iconName);
        dest.writeString(this.flag);
        dest.writeString(this.typeId);
        dest.writeString(this.plate);
        dest.writeString(this.sort);
        dest.writeInt(this.times);
        dest.writeInt(this.programCount);
        dest.writeString(this.payUrl);
        dest.writeString(this.itemId);
        dest.writeString(this.shelvesTime);
        // Each boolean goes out as one byte, 1 for true and 0 for false; the constructor maps any
        // non-zero byte back to true.
        dest.writeByte((byte) (this.setTime ? 1 : 0));
        dest.writeByte((byte) (this.collection ? 1 : 0));
        dest.writeByte((byte) (this.hasRss ? 1 : 0));
        dest.writeString(this.typeName);
        dest.writeString(this.photo);
        dest.writeString(this.name);
        dest.writeString(this.sourceType);
        dest.writeString(this.authorClickTimes);
        dest.writeByte((byte) (this.hasPay ? 1 : 0));
        // Both lists go through writeTypedList, which relies on SummaryEntity and TipsEntity
        // writing and reading their own fields in matching order.
        dest.writeTypedList(this.summarys);
        dest.writeTypedList(this.tips);
        dest.writeString(this.radioTitle);
    }

    /**
     * Only this Parcel constructor exists, so code outside this package and its subclasses gets
     * new instances through CREATOR. It reads fields in the exact sequence writeToParcel wrote
     * them. Dropping the readInt for times, for example, would make programCount take the times
     * value and payUrl start reading at the wrong position.
     */
    protected AlbumDetailEntity(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.status = in.readString();
        this.createMemberCode = in.readString();
        this.updateMmemberCode = in.readString();
        this.author = in.readString();
        this.icon = in.readString();
        this.price = in.readString();
        this.payStatus = in.readString();
        this.iconName = in.readString();
        this.flag = in.readString();
        this.typeId = in.readString();
        this.plate = in.readString();
        this.sort = in.readString();
        this.times = in.readInt();
        this.programCount = in.readInt();
        this.payUrl = in.readString();
        this.itemId = in.readString();
        this.shelvesTime = in.readString();
        this.setTime = in.readByte() != 0;
        this.collection = in.readByte() != 0;
        this.hasRss = in.readByte() != 0;
        this.typeName = in.readString();
        this.photo = in.readString();
        this.name = in.readString();
        this.sourceType = in.readString();
        this.authorClickTimes = in.readString();
        this.hasPay = in.readByte() != 0;
        // Fresh ArrayLists are created before readTypedList fills them in place, so summarys and
        // tips are never null on an instance built from a Parcel.
        this.summarys = new ArrayList<>();
        in.readTypedList(this.summarys, SummaryEntity.CREATOR);
        this.tips = new ArrayList<>();
        in.readTypedList(this.tips, TipsEntity.CREATOR);
        this.radioTitle = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<AlbumDetailEntity> CREATOR = new Creator<AlbumDetailEntity>() {
        @Override
        public AlbumDetailEntity createFromParcel(Parcel source) {
            return new AlbumDetailEntity(source);
        }

        @Override
        public AlbumDetailEntity[] newArray(int size) {
            return new AlbumDetailEntity[size];
        }
    };
}
