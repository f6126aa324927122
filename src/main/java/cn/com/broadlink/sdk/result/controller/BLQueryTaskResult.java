/*
 * Bundles five task lists (timers, timer history, periods, cycles and cycle history) into one
 * result that can pass through an Android Parcel. writeToParcel writes the base fields and then
 * each list in a fixed order, and the parcel constructor reads them back in that same order.
 * Adding or reordering a list therefore needs matching changes in both places. The getters hand
 * out the live lists, which are never null after construction.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.data.controller.BLCycleInfo;
import cn.com.broadlink.sdk.data.controller.BLPeriodInfo;
import cn.com.broadlink.sdk.data.controller.BLTimerInfo;

import java.util.ArrayList;

public class BLQueryTaskResult extends BLBaseResult {

	/**
	 * Parcelable 创建者
	 */
	public static final Parcelable.Creator<BLQueryTaskResult> CREATOR = new Parcelable.Creator() {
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
	};

	private ArrayList<BLTimerInfo>  timers = new ArrayList<BLTimerInfo>();
	private ArrayList<BLTimerInfo>  timerHistory = new ArrayList<BLTimerInfo>();
	private ArrayList<BLPeriodInfo> periods = new ArrayList<BLPeriodInfo>();
	private ArrayList<BLCycleInfo>  cycles = new ArrayList<BLCycleInfo>();
	private ArrayList<BLCycleInfo>  cycleHistory = new ArrayList<BLCycleInfo>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// writeList writes each element as a generic value, which is why the reader below must
		// pass a class loader that can find the element classes.
		dest.writeList(this.timers);
		dest.writeList(this.timerHistory);
		dest.writeList(this.periods);
		dest.writeList(this.cycles);
		dest.writeList(this.cycleHistory);
	}

	public BLQueryTaskResult() {
		super();
	}

	protected BLQueryTaskResult(Parcel in) {
		super(in);

		// The fields are already initialised empty; readList adds into the given list and uses the
		// class loader to rebuild each element as its proper type.
		this.timers = new ArrayList<>();
		in.readList(this.timers, BLTimerInfo.class.getClassLoader());

		this.timerHistory = new ArrayList<>();
		in.readList(this.timerHistory, BLTimerInfo.class.getClassLoader());

		this.periods = new ArrayList<>();
		in.readList(this.periods, BLPeriodInfo.class.getClassLoader());

		this.cycles = new ArrayList<>();
		in.readList(this.cycles, BLCycleInfo.class.getClassLoader());

		this.cycleHistory = new ArrayList<>();
		in.readList(this.cycleHistory, BLCycleInfo.class.getClassLoader());

	}

	public ArrayList<BLTimerInfo> getTimers() {
		return timers;
	}

	public ArrayList<BLTimerInfo> getTimerHistory() {
		return timerHistory;
	}

	public ArrayList<BLPeriodInfo> getPeriods() {
		return periods;
	}

	public ArrayList<BLCycleInfo> getCycles() {
		return cycles;
	}

	public ArrayList<BLCycleInfo> getCycleHistory() {
		return cycleHistory;
	}

}
