// Stands in for the Broadlink device SDK (proprietary, not served): a Broadlink device (or a gateway's sub-device) as the SDK sees it.
package cn.com.broadlink.sdk.data.controller;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BLDNADevice implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<BLDNADevice> CREATOR = new Parcelable.Creator<BLDNADevice>() {
        @Override
        public BLDNADevice createFromParcel(Parcel in) {
            return new BLDNADevice(in);
        }

        @Override
        public BLDNADevice[] newArray(int size) {
            return new BLDNADevice[size];
        }
    };

    private String did;
    private String pid;
    private String mac;
    private String name;
    private String key;
    private int id;
    private long password;
    private int type;
    private boolean lock;
    private String extend;
    /** 子设备所属网关的 did */
    private String gatewayDid;
    /** 局域网地址，形如 ip@port */
    private String lanAddress;
    /** 刚配网入网 */
    private boolean newlyConfigured;
    /** 最近一次响应的时间（毫秒），0 表示未知 */
    private long lastResponse;

    public BLDNADevice() {
    }

    protected BLDNADevice(Parcel in) {
        did = in.readString();
        pid = in.readString();
        mac = in.readString();
        name = in.readString();
        key = in.readString();
        id = in.readInt();
        password = in.readLong();
        type = in.readInt();
        lock = in.readByte() != 0;
        extend = in.readString();
        gatewayDid = in.readString();
        lanAddress = in.readString();
        newlyConfigured = in.readByte() != 0;
        lastResponse = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeString(pid);
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeString(key);
        dest.writeInt(id);
        dest.writeLong(password);
        dest.writeInt(type);
        dest.writeByte(lock ? (byte) 1 : (byte) 0);
        dest.writeString(extend);
        dest.writeString(gatewayDid);
        dest.writeString(lanAddress);
        dest.writeByte(newlyConfigured ? (byte) 1 : (byte) 0);
        dest.writeLong(lastResponse);
    }

    /** 控制密钥 */
    public String a() {
        return key;
    }

    public void a(String key) {
        this.key = key;
    }

    /** did */
    public String b() {
        return did;
    }

    public void b(String did) {
        this.did = did;
    }

    /** mac */
    public String c() {
        return mac;
    }

    public void c(String mac) {
        this.mac = mac;
    }

    /** pid */
    public String d() {
        return pid;
    }

    public void d(String pid) {
        this.pid = pid;
    }

    /** 名称 */
    public String e() {
        return name;
    }

    public void e(String name) {
        this.name = name;
    }

    /** 设备类型 */
    public int f() {
        return type;
    }

    public void a(int type) {
        this.type = type;
    }

    /** 是否锁定 */
    public boolean g() {
        return lock;
    }

    public void a(boolean lock) {
        this.lock = lock;
    }

    public boolean h() {
        return newlyConfigured;
    }

    public void h(boolean newlyConfigured) {
        this.newlyConfigured = newlyConfigured;
    }

    /** 设备密码 */
    public long i() {
        return password;
    }

    public void a(long password) {
        this.password = password;
    }

    /** 配对所得的终端 id */
    public int j() {
        return id;
    }

    public void b(int id) {
        this.id = id;
    }

    public String k() {
        return gatewayDid;
    }

    public void k(String gatewayDid) {
        this.gatewayDid = gatewayDid;
    }

    /** 扩展信息 */
    public String l() {
        return extend;
    }

    public void g(String extend) {
        this.extend = extend;
    }

    public String n() {
        return lanAddress;
    }

    public long o() {
        return lastResponse;
    }

    public void o(long lastResponse) {
        this.lastResponse = lastResponse;
    }
}
