/*
 * Reports a firmware version and whether an update is forced, and moves both through Android
 * parcels after the base result fields. The constructor reads the string and then the flag,
 * matching the write order.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLUpdateDeviceResult extends BLBaseResult {

    /**
     * Parcelable 创建者
     */
    public static final Parcelable.Creator<BLUpdateDeviceResult> CREATOR = new Parcelable.Creator() {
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
    };
    private String firmwareVersion;
    private boolean forceUpdate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.firmwareVersion);
        // The flag goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.forceUpdate ? (byte) 1 : (byte) 0);
    }

    public BLUpdateDeviceResult() {
    }

    protected BLUpdateDeviceResult(Parcel in) {
        super(in);
        this.firmwareVersion = in.readString();
        // Any nonzero byte counts as true, so only 0 reads back as false.
        this.forceUpdate = in.readByte() != 0;
    }
}
