package com.baidu.duer.smartmate.proxy.bean;

/**
 * 设备位置
 */
public class LocationMessage {

    private GeoCoordinateSystem geoCoordinateSystem;

    private double latitude;

    private double longitude;

    public void setGeoCoordinateSystem(GeoCoordinateSystem geoCoordinateSystem) {
        this.geoCoordinateSystem = geoCoordinateSystem;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 坐标系
     */
    public enum GeoCoordinateSystem {
        BD09LL,
        GCJ02,
        WGS84
    }
}
