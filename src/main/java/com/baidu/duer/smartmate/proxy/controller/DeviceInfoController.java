/*
 * Issues system-information requests to a device. Both methods build a dlp.system_information
 * header and serialize a freshly constructed payload bean with no fields set. Each then hands the
 * result, with the device id and callback, to sendRequest.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.GetDeviceStatusPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.HardResetPayLoad;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

public class DeviceInfoController extends BaseController<DeviceInfoPayLoad>{
    /*
     * 设备状态查询接口
     * */
   public void getStatus(String deviceId, ISendMessageHandler cb) {
       Header reqHeader =
               createHeader("dlp.system_information", "GetStatus");
       GetDeviceStatusPayLoad payload = new GetDeviceStatusPayLoad();
       JsonObject jsonPayload = toJsonObject(payload, GetDeviceStatusPayLoad.class);
       sendRequest(deviceId, reqHeader, jsonPayload, cb);
   }
    /*
    * 紧急重置
    * */
   public void hardReset(String deviceId, ISendMessageHandler cb) {
       Header reqHeader =
               createHeader("dlp.system_information", "HardReset");
       HardResetPayLoad payload = new HardResetPayLoad();
       JsonObject jsonPayload = toJsonObject(payload, HardResetPayLoad.class);
       sendRequest(deviceId, reqHeader, jsonPayload, cb);
   }

}
