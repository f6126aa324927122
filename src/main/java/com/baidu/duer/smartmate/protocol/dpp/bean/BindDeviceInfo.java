/*
 * Holds the record of one bound device: identifiers, sharing relationship, versions, network
 * details, account ids, timestamps, and two nested state objects. It is Serializable so the whole
 * object graph can be passed or stored at once. Equality and hashing depend on device_id alone, so
 * records that share a device_id count as the same entry in sets and maps even when every other
 * field differs. The getter for status creates an empty DeviceInfo on first read, so it never
 * returns null.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

import java.io.Serializable;

public class BindDeviceInfo implements Serializable {

    String cuid; // 设备标识
    String device_id; // 设备Id
    String relationship; // 分享关系
    String name; // 设备名
    String device_version;
    String type;
    String software_version;
    String sys_version;
    String mac;
    String sn;
    String ip;
    String tone;
    String ssid;
    /**
     * Primitive long, so it reads as 0 when never set rather than null; the same holds for ctime
     * and mtime.
     */
    long id;
    String owner_userid; // owner账号id
    String userid;  // 普通账号id
    String capability;
    long ctime;
    long mtime;


    /**
     * The field named resource holds a DeviceStatus and the field named status holds a DeviceInfo;
     * the accessors follow the field names, not the types.
     */
    DeviceStatus resource;
    DeviceInfo status;

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevice_version() {
        return device_version;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSoftware_version() {
        return software_version;
    }

    public void setSoftware_version(String software_version) {
        this.software_version = software_version;
    }

    public String getSys_version() {
        return sys_version;
    }

    public void setSys_version(String sys_version) {
        this.sys_version = sys_version;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOwner_userid() {
        return owner_userid;
    }

    public void setOwner_userid(String owner_userid) {
        this.owner_userid = owner_userid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Lazily creates and stores a DeviceInfo, so repeated calls return the same instance. After
     * setStatus(null), the next call replaces the null with a fresh empty object.
     */
    public DeviceInfo getStatus() {
        if (status == null) {
            status = new DeviceInfo();
        }
        return status;
    }

    public void setStatus(DeviceInfo status) {
        this.status = status;
    }

    /**
     * Unlike getStatus, this returns null when nothing was set.
     */
    public DeviceStatus getResource() {
        return resource;
    }

    public void setResource(DeviceStatus resource) {
        this.resource = resource;
    }

    @Override
    public String toString() {
        return "BindDeviceInfo{" +
                "cuid='" + cuid + '\'' +
                ", device_id='" + device_id + '\'' +
                ", relationship='" + relationship + '\'' +
                ", name='" + name + '\'' +
                ", device_version='" + device_version + '\'' +
                ", type='" + type + '\'' +
                ", software_version='" + software_version + '\'' +
                ", sys_version='" + sys_version + '\'' +
                ", mac='" + mac + '\'' +
                ", sn='" + sn + '\'' +
                ", ip='" + ip + '\'' +
                ", tone='" + tone + '\'' +
                ", ssid='" + ssid + '\'' +
                ", id=" + id +
                ", owner_userid='" + owner_userid + '\'' +
                ", userid='" + userid + '\'' +
                ", capability='" + capability + '\'' +
                ", ctime=" + ctime +
                ", mtime=" + mtime +
                ", resource=" + resource +
                ", status=" + status +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BindDeviceInfo that = (BindDeviceInfo) o;

        return device_id != null ? device_id.equals(that.device_id) : that.device_id == null;
    }

    @Override
    public int hashCode() {
        return device_id != null ? device_id.hashCode() : 0;
    }
}
