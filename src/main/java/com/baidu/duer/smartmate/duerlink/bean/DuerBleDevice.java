/*
 * Holds one Bluetooth device's name, MAC, version byte, client id, device id and system
 * BluetoothDevice, and lets it pass between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel form a pair, and CREATOR is what the framework calls to rebuild
 * instances.
 */
package com.baidu.duer.smartmate.duerlink.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 蓝牙设备类
 */
public class DuerBleDevice implements Parcelable {
    private String bleDeviceName = null;
    private String mac = null;
    /**
     * As a primitive byte, the version defaults to 0 when it is never set, unlike the other
     * fields, which default to null.
     */
    private byte version;
    private String clientId = null;
    private String deviceId = null;
    private BluetoothDevice bluetoothDevice = null;

    public DuerBleDevice() {
    }

    /**
     * Fields are read back by position, in exactly the order writeToParcel writes them, so a new
     * field must go at the same place in both methods. The BluetoothDevice class loader lets the
     * nested Parcelable be rebuilt, and a null device comes back as null.
     */
    protected DuerBleDevice(Parcel in) {
        bleDeviceName = in.readString();
        mac = in.readString();
        version = in.readByte();
        clientId = in.readString();
        deviceId = in.readString();
        bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public static final Creator<DuerBleDevice> CREATOR = new Creator<DuerBleDevice>() {
        @Override
        public DuerBleDevice createFromParcel(Parcel in) {
            return new DuerBleDevice(in);
        }

        @Override
        public DuerBleDevice[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when it
            // reads typed arrays.
            return new DuerBleDevice[size];
        }
    };

    public String getBleDeviceName() {
        return bleDeviceName;
    }

    public void setBleDeviceName(String bleDeviceName) {
        this.bleDeviceName = bleDeviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bleDeviceName);
        dest.writeString(mac);
        dest.writeByte(version);
        dest.writeString(clientId);
        dest.writeString(deviceId);
        // The caller's flags are passed through unchanged to the nested BluetoothDevice.
        dest.writeParcelable(bluetoothDevice, flags);
    }
}
