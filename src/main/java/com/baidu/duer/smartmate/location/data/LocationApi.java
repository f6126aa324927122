/*
 * Wraps two location requests on top of the base API: fetching the user's address record as a
 * LocAddress and saving a home or work address. Both build a string parameter map and hand it,
 * with a parser for the expected response type, to the inherited request helpers, which report the
 * result through the caller's callback.
 */
package com.baidu.duer.smartmate.location.data;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.Config;
import com.baidu.duer.smartmate.base.data.DuerBaseApi;
import com.baidu.duer.smartmate.location.bean.LocAddress;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class LocationApi extends DuerBaseApi {

    /**
     * 获取地址
     */
    public void getLocation(Context context, NetResultCallBack<LocAddress> callBack) {
        // The map stays empty, so the request carries no extra parameters.
        Map<String, String> keyValue = new HashMap<>();
        BaseParser baseParser = new BaseParser(LocAddress.class);
        requestGet(context, null, Config.userInfoUrl, keyValue, baseParser, callBack);
    }

    /**
     * 保存家庭住址
     */
    public void saveAddress(Context context, double lon, double lat, String address, String
            type, NetResultCallBack callBack) {
        // Coordinates travel as one JSON string, e.g. lat 39.9 and lon 116.4 become
        // {"bd_la":39.9,"bd_lo":116.4}.
        JsonObject location = new JsonObject();
        location.addProperty("bd_la", lat);
        location.addProperty("bd_lo", lon);
        Gson gson = new Gson();
        String locString = gson.toJson(location);
        Map<String, String> keyValue = new HashMap<>();
        keyValue.put("address", address);
        keyValue.put("desc", "k1");
        keyValue.put("location", locString);
        // Only "family" or "company" send a request; any other value sends nothing, and a null
        // type throws NullPointerException.
        if (type.equals("family")) {
            requestPostWithStrParam(context, Config.updateHomeAddressUrl, keyValue, new BaseParser(Object.class), callBack);
        } else if (type.equals("company")) {
            requestPostWithStrParam(context, Config.updateWorkUrl, keyValue, new BaseParser(Object.class), callBack);
        }
    }
}
