// Stands in for the Broadlink family SDK (proprietary, not served): a module (endpoint) of a family, in a room, bound to devices.
package cn.com.broadlink.family.params;

import java.util.ArrayList;
import java.util.List;

public class BLFamilyModuleInfo {

    private String familyId;
    private String roomId;
    private String moduleId;
    private String name;
    private String icon;
    /** 1：对应一个真实设备的端点 */
    private int flag;
    private List<ModuleDeviceInfo> moduleDevices = new ArrayList<ModuleDeviceInfo>();
    private int order;
    /** 调用方总设 0，替身只保存 */
    private int reserved;
    private int type;
    /** type 为 10 时的 context */
    private String extend;

    public void a(String familyId) {
        this.familyId = familyId;
    }

    public String b() {
        return roomId;
    }

    public void b(String roomId) {
        this.roomId = roomId;
    }

    public String c() {
        return moduleId;
    }

    public void c(String moduleId) {
        this.moduleId = moduleId;
    }

    public String d() {
        return name;
    }

    public void d(String name) {
        this.name = name;
    }

    public String e() {
        return icon;
    }

    public void e(String icon) {
        this.icon = icon;
    }

    public int f() {
        return flag;
    }

    public void a(int flag) {
        this.flag = flag;
    }

    public List<ModuleDeviceInfo> g() {
        return moduleDevices;
    }

    public void a(List<ModuleDeviceInfo> moduleDevices) {
        this.moduleDevices = moduleDevices;
    }

    public int h() {
        return order;
    }

    public void b(int order) {
        this.order = order;
    }

    public void c(int reserved) {
        this.reserved = reserved;
    }

    public int i() {
        return type;
    }

    public void d(int type) {
        this.type = type;
    }

    public String j() {
        return extend;
    }

    public void f(String extend) {
        this.extend = extend;
    }

    /** 模块绑定的设备：did（子设备时为网关 did）、子设备 did 与 context */
    public static class ModuleDeviceInfo {

        private String did;
        private String subDid;
        private String context;

        public String a() {
            return did;
        }

        public void a(String did) {
            this.did = did;
        }

        public String b() {
            return subDid;
        }

        public void b(String subDid) {
            this.subDid = subDid;
        }

        public void c(String context) {
            this.context = context;
        }

        public String d() {
            return context;
        }
    }
}
