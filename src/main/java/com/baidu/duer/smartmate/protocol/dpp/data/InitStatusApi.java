package com.baidu.duer.smartmate.protocol.dpp.data;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.net.result.SyncResponse;
import com.baidu.duer.smartmate.base.data.DuerBaseApi;
import com.baidu.duer.smartmate.protocol.dpp.bean.BindDeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备在云端的绑定信息
 */
public class InitStatusApi extends DuerBaseApi {

    /**
     * 同步查询设备绑定信息，不可在主线程调用
     */
    public SyncResponse<EntryResponse<BindDeviceInfo>> getBindDeviceInfo(Context context, String clientId, String deviceId) {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("cuid", deviceId);
        return syncRequestGet(context, "https://xiaodu.baidu.com/saiya/device/initStatus", params,
                new BaseParser(BindDeviceInfo.class));
    }
}
