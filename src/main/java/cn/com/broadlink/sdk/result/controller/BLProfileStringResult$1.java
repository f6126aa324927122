package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLProfileStringResult$1 implements Parcelable.Creator {
    public final BLProfileStringResult fromParcel(Parcel parcel) {
        return new BLProfileStringResult(parcel);
    }

    public final BLProfileStringResult[] arrayOf(int size) {
        return new BLProfileStringResult[size];
    }

    public final Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    public final Object[] newArray(int size) {
        return arrayOf(size);
    }
}
