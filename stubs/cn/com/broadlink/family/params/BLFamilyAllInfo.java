// Stands in for the Broadlink family SDK (proprietary, not served): a family with its rooms, modules (endpoints), devices and sub-devices.
package cn.com.broadlink.family.params;

import java.util.List;

public class BLFamilyAllInfo {

    private final BLFamilyInfo info;
    private final List<BLFamilyRoomInfo> rooms;
    private final List<BLFamilyModuleInfo> modules;
    private final List<BLFamilyDeviceInfo> devices;
    private final List<BLFamilyDeviceInfo> subDevices;

    public BLFamilyAllInfo(BLFamilyInfo info, List<BLFamilyRoomInfo> rooms, List<BLFamilyModuleInfo> modules,
                           List<BLFamilyDeviceInfo> devices, List<BLFamilyDeviceInfo> subDevices) {
        this.info = info;
        this.rooms = rooms;
        this.modules = modules;
        this.devices = devices;
        this.subDevices = subDevices;
    }

    public BLFamilyInfo a() {
        return info;
    }

    public List<BLFamilyRoomInfo> b() {
        return rooms;
    }

    public List<BLFamilyModuleInfo> c() {
        return modules;
    }

    public List<BLFamilyDeviceInfo> d() {
        return devices;
    }

    public List<BLFamilyDeviceInfo> e() {
        return subDevices;
    }
}
