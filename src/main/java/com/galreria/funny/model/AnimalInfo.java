package com.galreria.funny.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AnimalInfo implements Parcelable{
    public int      thumbRes;
    public String   name;
    public String   title;
    public boolean  enabled = false;
    public boolean  pinned  = false;

    public AnimalInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only name, title and enabled are parcelled, so thumbRes and pinned come back as 0 and
        // false. The read order in the Parcel constructor must match this write order.
        parcel.writeString(name);
        parcel.writeString(title);
        parcel.writeInt(enabled ? 1 : 0);
    }

    public AnimalInfo(Parcel in) {
        name    = in.readString();
        title   = in.readString();
        // Any positive value reads as true.
        enabled = in.readInt() > 0;
    }

    public static final Parcelable.Creator<AnimalInfo> CREATOR = new Parcelable.Creator<AnimalInfo>() {
        @Override
        public AnimalInfo createFromParcel(Parcel parcel) {
            return new AnimalInfo(parcel);
        }

        @Override
        public AnimalInfo[] newArray(int i) {
            return new AnimalInfo[i];
        }
    };
}
