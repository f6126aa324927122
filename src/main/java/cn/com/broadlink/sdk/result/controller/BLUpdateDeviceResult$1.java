package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLUpdateDeviceResult$1 implements Parcelable.Creator {
    public final BLUpdateDeviceResult fromParcel(Parcel parcel) {
        return new BLUpdateDeviceResult(parcel);
    }

    public final BLUpdateDeviceResult[] arrayOf(int size) {
        return new BLUpdateDeviceResult[size];
    }

    public final Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    public final Object[] newArray(int size) {
        return arrayOf(size);
    }
}
