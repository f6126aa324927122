/*
 * Carries a primary and a secondary standard data object through Android parcels on top of the
 * base result. The base fields are written first, then primaryData, then secondaryData, and the
 * parcel constructor reads them in that same order. Swapping only one side would put each object
 * in the other's field.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.data.controller.BLStdData;

public class BLTaskDataResult extends BLBaseResult {

    /**
     * Parcelable 创建者
     */
    public static final Parcelable.Creator<BLTaskDataResult> CREATOR = new Parcelable.Creator() {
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
    };
    private BLStdData primaryData;
    private BLStdData secondaryData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.primaryData, flags);
        dest.writeParcelable(this.secondaryData, flags);
    }

    public BLTaskDataResult() {
    }

    protected BLTaskDataResult(Parcel in) {
        super(in);
        // Each read uses the BLStdData class loader to find its Creator; a null written above
        // reads back as null.
        this.primaryData = in.readParcelable(BLStdData.class.getClassLoader());
        this.secondaryData = in.readParcelable(BLStdData.class.getClassLoader());
    }

}
