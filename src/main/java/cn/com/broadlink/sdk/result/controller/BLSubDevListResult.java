/*
 * Extends the sub-device result with a page of listed sub-devices. Its parcel form is the
 * inherited fields, including the status, followed by info as a nested Parcelable; the constructor
 * reads them back in that order.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

public class BLSubDevListResult extends cn.com.broadlink.sdk.result.controller.BLSubdevResult {

	public static final Parcelable.Creator<BLSubDevListResult> CREATOR = new Parcelable.Creator<BLSubDevListResult>() {
		public BLSubDevListResult createFromParcel(Parcel source) {
			return new BLSubDevListResult(source);
		}

		public BLSubDevListResult[] newArray(int size) {
			return new BLSubDevListResult[size];
		}
	};
	private BLSubDevListInfo info;

	/**
	 * @return {@link #info}
	 */
	public BLSubDevListInfo getInfo() {
		return info;
	}

	/**
	 * @param info 要设置的 info
	 */
	public void setInfo(BLSubDevListInfo info) {
		this.info = info;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.info, flags);
	}

	public BLSubDevListResult() {
	}

	protected BLSubDevListResult(Parcel in) {
		super(in);
		// Reads info with its own class loader; a null info reads back as null.
		this.info = in.readParcelable(BLSubDevListInfo.class.getClassLoader());
	}
}
