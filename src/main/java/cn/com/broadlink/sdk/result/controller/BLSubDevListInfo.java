/*
 * Describes one page of a sub-device listing: the devices, a device count and a page number. It
 * can be both parceled and Java-serialized. The parcel form is the count, then the page number,
 * then the typed device list, and the parcel constructor reads those three values in the same
 * order. No base class fields come first, unlike the result classes.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BLSubDevListInfo implements Parcelable, Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization compatible while the field set stays the
     * same.
     */
    private static final long serialVersionUID = 5598723815720514152L;

    /**
     * Parcelable 创建者
     */
    public static final Parcelable.Creator<BLSubDevListInfo> CREATOR = new Parcelable.Creator() {
        public final BLSubDevListInfo fromParcel(Parcel parcel) {
            return new BLSubDevListInfo(parcel);
        }

        public final BLSubDevListInfo[] arrayOf(int size) {
            return new BLSubDevListInfo[size];
        }

        public final Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        public final Object[] newArray(int size) {
            return arrayOf(size);
        }
    };
    private List<BLDNADevice> devices = new ArrayList<BLDNADevice>();
    private int deviceCount;
    private int pageNo;

    public BLSubDevListInfo() {
        super();
    }

    protected BLSubDevListInfo(Parcel in) {
        this.deviceCount = in.readInt();
        this.pageNo = in.readInt();
        // createTypedArrayList builds a new list through BLDNADevice.CREATOR and returns null if a
        // null list was written, so devices may be null after unparceling.
        this.devices = in.createTypedArrayList(BLDNADevice.CREATOR);
    }

    public List<BLDNADevice> getDevices() {
        return devices;
    }

    public void setDevices(List<BLDNADevice> devices) {
        this.devices = devices;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.deviceCount);
        dest.writeInt(this.pageNo);
        dest.writeTypedList(this.devices);
    }
}
