package com.baidu.duer.smartmate.protocol.dlp.bean.location;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 位置信息
 */
public class LocationPayLoad extends Payload {

    /**
     * 坐标系，如BD09LL、GCJ02、WGS84
     */
    private String geoCoordinateSystem;

    private double latitude;

    private double longitude;

    public String getGeoCoordinateSystem() {
        return geoCoordinateSystem;
    }

    public void setGeoCoordinateSystem(String geoCoordinateSystem) {
        this.geoCoordinateSystem = geoCoordinateSystem;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
