/*
 * Adds an integer sub-device status to the base result and carries it through Android parcels. The
 * status is written right after the base fields and read back at the same point. Subclasses append
 * their own fields after it, so its position must not move.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLSubdevResult extends BLBaseResult {

	public static final Parcelable.Creator<BLSubdevResult> CREATOR = new Parcelable.Creator() {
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
	};
	/**
	 * Defaults to 0 until it is set.
	 */
	private int subdevStatus;

	/**
	 * @param subdevStatus 要设置的 subdevStatus
	 */
	public void setSubdevStatus(int subdevStatus) {
		this.subdevStatus = subdevStatus;
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.subdevStatus);
	}

	public BLSubdevResult() {
	}

	protected BLSubdevResult(Parcel in) {
		super(in);
		this.subdevStatus = in.readInt();
	}
}
