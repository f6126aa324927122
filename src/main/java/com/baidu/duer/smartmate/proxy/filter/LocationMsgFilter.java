/*
 * Converts a location payload into a LocationMessage, mapping the coordinate system string to the
 * message's enum and carrying over latitude and longitude.
 */
package com.baidu.duer.smartmate.proxy.filter;

import android.text.TextUtils;

import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationPayLoad;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;

/**
 * 地址信息通知数据转换
 */
public class LocationMsgFilter{

    public static LocationMessage toLocationMessage(LocationPayLoad locationPayLoad) {
        if (locationPayLoad == null) {
            return null;
        }
        LocationMessage locationMessage = new LocationMessage();
        // A null or empty system string leaves the coordinate system unset; otherwise it must
        // exactly match an enum constant name, or valueOf throws IllegalArgumentException.
        if(!TextUtils.isEmpty(locationPayLoad.getGeoCoordinateSystem())) {
            locationMessage.setGeoCoordinateSystem(LocationMessage.GeoCoordinateSystem.valueOf(locationPayLoad.getGeoCoordinateSystem()));
        }
        locationMessage.setLatitude(locationPayLoad.getLatitude());
        locationMessage.setLongitude(locationPayLoad.getLongitude());
        return locationMessage;
    }
}
