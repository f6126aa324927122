/*
 * Builds POST requests for the smart home device-list and device-delete endpoints. Request values
 * go into the URL query string and the OS value into a header, with no string body. A BaseParser
 * maps each response onto the given response class, and the result is delivered through the
 * caller's callback.
 */
package com.baidu.duer.smartmate.extension.data;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseApi;
import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceListRequest;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceListResponse;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceType;
import com.baidu.duer.smartmate.extension.bean.smarthome.RemoveDeviceRequest;
import com.baidu.duer.smartmate.extension.bean.smarthome.RemoveDeviceResponse;

import java.util.HashMap;
import java.util.Map;

public class SmartHomeApi extends BaseApi {

    public void getDeviceList(Context context, DeviceListRequest deviceListRequest,
                              NetResultCallBack<DeviceListResponse> callBack) {

        Map<String, String> headers = new HashMap<>();

        String url = "https://xiaodu.baidu.com/saiya/smarthome/devicelist";
        // With a null request the bare URL is posted with no query and no OS header.
        if (deviceListRequest != null) {
            url = url + "?CUID=" + deviceListRequest.getDeviceId();
            // ALL leaves out the type parameter; any other value appends its enum name. For
            // example, device id abc with LIGHT gives devicelist?CUID=abc&type=LIGHT.
            if (deviceListRequest.getType()!= DeviceType.ALL) {
                url = url + "&type="+ deviceListRequest.getType().toString();
            }
            headers.put("OS",deviceListRequest.getOs());
        }

        BaseParser<DeviceListResponse> baseParser = new BaseParser<>(DeviceListResponse.class);
        // The string parameter is null, so the query string and the OS header carry everything the
        // server receives.
        requestPostWithStrParam(context, url, headers, null, baseParser, callBack);
    }

    public void removeDevice(Context context, RemoveDeviceRequest removeDeviceRequest, NetResultCallBack<RemoveDeviceResponse> callBack) {

        Map<String, String> headers = new HashMap<>();

        String url = "https://xiaodu.baidu.com/saiya/smarthome/devicedelete";

        if (removeDeviceRequest != null) {
            // For example, smart home device id 7 and device id abc give
            // devicedelete?device_id=7&CUID=abc. Values are appended exactly as returned by the
            // getters.
            url = url + "?device_id=" + removeDeviceRequest.getSmartHomeDeviceId() + "&CUID=" + removeDeviceRequest.getDeviceId();
            headers.put("OS", removeDeviceRequest.getOs());
        }
        BaseParser<RemoveDeviceResponse> baseParser = new BaseParser<>(RemoveDeviceResponse.class);
        requestPostWithStrParam(context, url, headers, null, baseParser, callBack);
    }

}
