// Stands in for the Broadlink device SDK (proprietary, not served): told of every device found on the LAN.
package cn.com.broadlink.sdk.interfaces.controller;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

public abstract class BLDeviceScanListener {

    public abstract void a(BLDNADevice device, boolean inLan);
}
