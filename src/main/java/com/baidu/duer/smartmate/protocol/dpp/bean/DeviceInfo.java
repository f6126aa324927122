/*
 * Holds a device's reported state (online flag, volume, mute, charging, charge level, a status
 * time and a nested DeviceStatus) as a Gson-mapped, Serializable bean that callers read and write
 * through plain getters and setters.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

        /**
         * Gson uses the snake_case key for this field; when a key is missing from the JSON,
         * primitive fields stay at their defaults, false or 0.
         */
        @SerializedName("online_status")
        boolean onlineStatus;
        /**
         * With no annotation, the JSON key is the field name itself, as for mute, charging and
         * deviceStatus.
         */
        int volume;
        boolean mute;
        boolean charging;
        @SerializedName("charge_level")
        int chargeLevel;
        @SerializedName("device_status_time")
        private long deviceStatusTime;
        /**
         * Serialized under the camel-case key "deviceStatus", unlike the other multi-word keys;
         * Java serialization of this object fails if a non-null value here is not Serializable.
         */
        DeviceStatus deviceStatus;

        public int getVolume() {
                return volume;
        }

        public void setVolume(int volume) {
                this.volume = volume;
        }

        public boolean isMute() {
                return mute;
        }

        public void setMute(boolean mute) {
                this.mute = mute;
        }

        public boolean isCharging() {
                return charging;
        }

        public void setCharging(boolean charging) {
                this.charging = charging;
        }

        public boolean getOnlineStatus() {
                return onlineStatus;
        }

        public void setOnlineStatus(boolean onlineStatus) {
                this.onlineStatus = onlineStatus;
        }

        public int getChargeLevel() {
                return chargeLevel;
        }

        public void setChargeLevel(int chargeLevel) {
                this.chargeLevel = chargeLevel;
        }

        public long getDeviceStatusTime() {
                return deviceStatusTime;
        }

        public void setDeviceStatusTime(long deviceStatusTime) {
                this.deviceStatusTime = deviceStatusTime;
        }

        public DeviceStatus getDeviceStatus() {
                return deviceStatus;
        }

        public void setDeviceStatus(DeviceStatus deviceStatus) {
                this.deviceStatus = deviceStatus;
        }

        @Override
        public String toString() {
                // Labels each field with its JSON key, and prints null for an unset deviceStatus.
                return "DeviceInfo{" +
                        "online_status=" + onlineStatus +
                        ", volume=" + volume +
                        ", mute=" + mute +
                        ", charging=" + charging +
                        ", charge_level=" + chargeLevel +
                        ", device_status_time=" + deviceStatusTime +
                        ", deviceStatus=" + deviceStatus +
                        '}';
        }
}
