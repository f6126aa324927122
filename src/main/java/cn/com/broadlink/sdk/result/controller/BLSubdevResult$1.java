package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLSubdevResult$1 implements Parcelable.Creator {
    public final BLSubdevResult fromParcel(Parcel parcel) {
        return new BLSubdevResult(parcel);
    }

    public final BLSubdevResult[] arrayOf(int size) {
        return new BLSubdevResult[size];
    }

    public final Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    public final Object[] newArray(int size) {
        return arrayOf(size);
    }
}
