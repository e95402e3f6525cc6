/*
 * Holds an access token and one cookie key/value pair, and lets Android pass them between
 * components as a Parcelable. The private Parcel constructor, reached through CREATOR, reads the
 * three strings back in the same order that writeToParcel writes them.
 */
package com.jallario.kidstuff.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class YouzanAuthEntity implements Parcelable{
    public String access_token;
    public String cookie_key;
    public String cookie_value;

    public YouzanAuthEntity() {
    }

    private YouzanAuthEntity(Parcel in) {
        // The read order must match writeToParcel exactly; if either side is reordered, the values
        // land in the wrong fields.
        access_token = in.readString();
        cookie_key = in.readString();
        cookie_value = in.readString();
    }

    public static final Creator<YouzanAuthEntity> CREATOR = new Creator<YouzanAuthEntity>() {
        @Override
        public YouzanAuthEntity createFromParcel(Parcel in) {
            return new YouzanAuthEntity(in);
        }

        @Override
        public YouzanAuthEntity[] newArray(int size) {
            return new YouzanAuthEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(access_token);
        dest.writeString(cookie_key);
        dest.writeString(cookie_value);
    }

}
