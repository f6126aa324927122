// Stands in for the Broadlink family SDK (proprietary, not served): a device (or a gateway's sub-device) kept in a family.
package cn.com.broadlink.family.params;

public class BLFamilyDeviceInfo {

    private String familyId;
    private String roomId;
    /** 设备 did；子设备时为网关 did */
    private String did;
    /** 子设备 did；普通设备为 null */
    private String subDid;
    private String mac;
    private String pid;
    private String name;
    private int password;
    private int type;
    private boolean lock;
    private String key;
    private int id;
    private String extend;

    public void a(String familyId) {
        this.familyId = familyId;
    }

    public void b(String roomId) {
        this.roomId = roomId;
    }

    public String b() {
        return did;
    }

    public void c(String did) {
        this.did = did;
    }

    public String c() {
        return subDid;
    }

    public void d(String subDid) {
        this.subDid = subDid;
    }

    public String d() {
        return mac;
    }

    public void e(String mac) {
        this.mac = mac;
    }

    public String e() {
        return pid;
    }

    public void f(String pid) {
        this.pid = pid;
    }

    public String f() {
        return name;
    }

    public void g(String name) {
        this.name = name;
    }

    public int g() {
        return password;
    }

    public void a(int password) {
        this.password = password;
    }

    public int h() {
        return type;
    }

    public void b(int type) {
        this.type = type;
    }

    public boolean i() {
        return lock;
    }

    public void a(boolean lock) {
        this.lock = lock;
    }

    public String j() {
        return key;
    }

    public void h(String key) {
        this.key = key;
    }

    public int k() {
        return id;
    }

    public void c(int id) {
        this.id = id;
    }

    public String l() {
        return extend;
    }

    public void i(String extend) {
        this.extend = extend;
    }
}
