package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLSubDevListInfo$1 implements Parcelable.Creator {
    public final BLSubDevListInfo fromParcel(Parcel parcel) {
        return new BLSubDevListInfo(parcel);
    }

    public final BLSubDevListInfo[] arrayOf(int size) {
        return new BLSubDevListInfo[size];
    }

    public final Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    public final Object[] newArray(int size) {
        return arrayOf(size);
    }
}
