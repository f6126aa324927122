/*
 * Wraps one standard control data object in a result that crosses Android parcels. The base fields
 * go first, then stdData as a nested Parcelable, and the parcel constructor mirrors that order.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.data.controller.BLStdData;

public class BLStdControlResult extends BLBaseResult {

    /**
     * Parcelable 创建者
     */
    public static final Parcelable.Creator<BLStdControlResult> CREATOR = new Parcelable.Creator() {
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
    };
    private BLStdData stdData;

    public BLStdData getStdData() {
        return stdData;
    }

    public void setStdData(BLStdData stdData) {
        this.stdData = stdData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the object's class name along with it, and a null stdData is
        // written as a null marker that reads back as null.
        dest.writeParcelable(this.stdData, flags);
    }

    public BLStdControlResult() {
    }

    protected BLStdControlResult(Parcel in) {
        super(in);
        // The BLStdData class loader is needed to find its Creator when the object is rebuilt.
        this.stdData = in.readParcelable(BLStdData.class.getClassLoader());
    }

}
