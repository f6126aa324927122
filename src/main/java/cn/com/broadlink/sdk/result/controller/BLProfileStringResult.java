/*
 * Carries a single profile string on top of the base result and moves it across Android parcels.
 * writeToParcel appends the string after the base fields, and the parcel constructor reads it back
 * at that same position, so the two must stay in step.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLProfileStringResult extends BLBaseResult {

    /**
     *  Creator instance for creating objects
     */
    public static final Parcelable.Creator<BLProfileStringResult> CREATOR = new Parcelable.Creator() {
        public final BLProfileStringResult fromParcel(Parcel parcel) {
            return new BLProfileStringResult(parcel);
        }

        public final BLProfileStringResult[] arrayOf(int size) {
            return new BLProfileStringResult[size];
        }

        // The untyped createFromParcel and newArray that the raw Creator interface requires just
        // forward to the typed helpers fromParcel and arrayOf.
        public final Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        public final Object[] newArray(int size) {
            return arrayOf(size);
        }
    };

    private String profileString;

    public String getProfileString() {
        return profileString;
    }

    public void setProfileString(String profileString) {
        this.profileString = profileString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.profileString);
    }

    public BLProfileStringResult() {
    }

    /**
     * Calls super(in) first so the base fields are consumed before the string; a null string that
     * was written reads back as null.
     */
    protected BLProfileStringResult(Parcel in) {
        super(in);
        this.profileString = in.readString();
    }
}
