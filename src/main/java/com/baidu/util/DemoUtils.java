/*
 * Two stateless static helpers: one renders any object as indented JSON, the other reports whether
 * network or GPS location is switched on.
 */
package com.baidu.util;

import android.content.Context;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * @desc Demo中共用的工具类
 */
public class DemoUtils {
    /**
     * 将对象转化为json格式字符串
     */
    public static String toFormatJson(Object object) {
        // HTML escaping is off, so characters such as < and = stay literal in the output.
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setPrettyPrinting()
                .create();
        return gson.toJson(object);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Either provider alone suffices: GPS off with network on still returns true.
        if (networkProvider || gpsProvider) return true;
        return false;
    }
}
