package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLStdControlResult$1 implements Parcelable.Creator {
    public final BLStdControlResult fromParcel(Parcel parcel) {
        return new BLStdControlResult(parcel);
    }

    public final BLStdControlResult[] arrayOf(int size) {
        return new BLStdControlResult[size];
    }

    public final Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    public final Object[] newArray(int size) {
        return arrayOf(size);
    }
}
