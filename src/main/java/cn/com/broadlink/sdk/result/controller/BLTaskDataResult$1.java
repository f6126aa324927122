package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLTaskDataResult$1 implements Parcelable.Creator {
    public final BLTaskDataResult fromParcel(Parcel parcel) {
        return new BLTaskDataResult(parcel);
    }

    public final BLTaskDataResult[] arrayOf(int size) {
        return new BLTaskDataResult[size];
    }

    public final Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    public final Object[] newArray(int size) {
        return arrayOf(size);
    }
}
