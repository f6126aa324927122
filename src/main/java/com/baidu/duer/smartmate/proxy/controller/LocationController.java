/*
 * Sends location requests in the dlp.location namespace to a device: a status query and a set
 * call. Each turns a payload bean into JSON and passes it, with the header, device id and
 * callback, to sendRequest.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationPayLoad;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

public class LocationController extends BaseController<LocationMessage> {
    /*
     * 位置相关接口
     * */
    public void getLocationStatus(String deviceId, ISendMessageHandler cb) {
        LocationGetStatusPayload payload = new LocationGetStatusPayload();
        Header reqHeader =
                createHeader("dlp.location", "GetStatus");
        JsonObject jsonPayload = toJsonObject(payload, LocationGetStatusPayload.class);
            sendRequest(deviceId, reqHeader, jsonPayload, cb);
    }

    /**
     * Coordinates are copied into the payload unchanged, with no range check on longitude or
     * latitude.
     */
    public void setLocation(String deviceId, double longitude, double latitude, LocationMessage.GeoCoordinateSystem geo, ISendMessageHandler cb) {
        Header reqHeader =
                createHeader("dlp.location", "SetLocation");
        LocationPayLoad payload = new LocationPayLoad();
        // The coordinate system travels as its enum constant name, so a null geo throws
        // NullPointerException here.
        payload.setGeoCoordinateSystem(geo.name());
        payload.setLongitude(longitude);
        payload.setLatitude(latitude);
        JsonObject jsonPayload = toJsonObject(payload, LocationPayLoad.class);
            sendRequest(deviceId, reqHeader, jsonPayload, cb);
    }

}
