/*
 * Keeps an in-memory registry of devices keyed by device id and resets them by id.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.out.DuerDevice;

import java.util.HashMap;
import java.util.Map;

public final class DeviceManager implements IDeviceManager {
    public Map<String, DuerDevice> devices = new HashMap<String, DuerDevice>();

    /**
     * Null devices, or devices without an id, are logged and dropped; a second device with the
     * same id replaces the first.
     */
    public void addDevice(DuerDevice device){
        if(device==null || device.getDeviceId() == null){
            ConsoleLogger.printErrorInfo(DeviceManager.class,"addDeviceManager error: " + device);
            return;
        }
        devices.put(device.getDeviceId(), device);
    }

    public DuerDevice getDevice(String deviceId) {
        return devices.get(deviceId);
    }


    /**
     * Does nothing when the map is null or no device has this id.
     */
    public void resetDevice(String deviceId) {
        if (devices ==null) {
            return;
        }
        DuerDevice device = devices.get(deviceId);
        if (device ==null) {
            return;
        }
        device.reset();
    }
}
