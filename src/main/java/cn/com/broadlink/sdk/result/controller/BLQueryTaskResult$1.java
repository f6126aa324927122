package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLQueryTaskResult$1 implements Parcelable.Creator {
    public final BLQueryTaskResult fromParcel(Parcel parcel) {
        return new BLQueryTaskResult(parcel);
    }

    public final BLQueryTaskResult[] arrayOf(int size) {
        return new BLQueryTaskResult[size];
    }

    public final Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    public final Object[] newArray(int size) {
        return arrayOf(size);
    }
}
