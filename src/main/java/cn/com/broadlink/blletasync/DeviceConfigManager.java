package cn.com.broadlink.blletasync;

import android.os.SystemClock;
import android.util.Log;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLDateUtils;
import cn.com.broadlink.base.BLFileStorageUtils;
import cn.com.broadlink.base.BLFileUtils;
import cn.com.broadlink.blirdaconlib.BLIrdaConLib;
import cn.com.broadlink.blirdaconlib.BLIrdaConState;
import cn.com.broadlink.blletasync.callback.DeviceConfigCallback;
import cn.com.broadlink.blletasync.callback.SubDeviceManagementCallback;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLAPInfo;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLGetAPListResult;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.data.controller.BLStdData.Value;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLDeviceConfigResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import cn.com.broadlink.sdk.result.controller.BLSubDevListResult;

import java.io.File;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备配置处理类，封装设备配置对外接口
 */
public class DeviceConfigManager implements Serializable {

    /**
     * 局域网设备超时时长，超过该时长未响应的设备被移除
     */
    static final int 		SEARCH_TIME_OUT	= 15 * 1000;
    private static DeviceConfigManager 	instance;

    Thread 							configThread;
    volatile Map<String, BLDNADevice>	devices	= new ConcurrentHashMap<String, BLDNADevice>();
    Timer							timer	= null;

    public static DeviceConfigManager getInstance() {
        synchronized (DeviceConfigManager.class) {
            if (instance == null) {
                instance = new DeviceConfigManager();
            }
        }
        return instance;
    }

    /**
     * 查询局域网设备
     *
     * @param param
     * @param callback
     */
    final void queryDevices(JSONObject param, DeviceConfigCallback callback) {
        if (configThread != null) {
            if (callback != null) {
                callback.onResult(ResponseHelper.response(-3008));
            }
            return;
        }

        String did = null;
        if (param != null) {
            did = param.optString("did", null);
        }

        HashMap<String, BLDNADevice> deviceHashMap = new HashMap<String, BLDNADevice>();
        deviceHashMap.putAll(devices);

        try {
            if (did != null) {
                BLDNADevice device = deviceHashMap.get(did);
                if (device != null) {
                    JSONObject deviceInfoJson = deviceToJson(device);
                    JSONArray array = new JSONArray();
                    array.put(deviceInfoJson);
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("list", array);
                    callback.onResult(ResponseHelper.response(0, data));
                } else {
                    callback.onResult(ResponseHelper.response(-3103));
                }
            } else {
                if (deviceHashMap.isEmpty()) {
                    callback.onResult(ResponseHelper.response(-3103));
                } else {
                    JSONArray array = new JSONArray();
                    Iterator<Map.Entry<String, BLDNADevice>> iter = deviceHashMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, BLDNADevice> entry = iter.next();
                        BLDNADevice value = entry.getValue();
                        JSONObject deviceInfoJson = deviceToJson(value);
                        array.put(deviceInfoJson);
                    }
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("list", array);
                    callback.onResult(ResponseHelper.response(0, data));
                }
            }
        } catch (JSONException e) {
            callback.onResult(ResponseHelper.response(-3001));
        }
    }

    /**
     * 开始设备配置
     *
     * @param json
     * @param callback
     */
    final void startConfig(JSONObject json, DeviceConfigCallback callback) {
        if (configThread != null) {
            if (callback != null) {
                callback.onResult(ResponseHelper.response(-3008));
            }
            return;
        }
        if (json == null) {
            if (callback != null) {
                callback.onResult(ResponseHelper.response(-3002));
            }
            return;
        }
        String ssid = json.optString("ssid", null);
        String password = json.optString("password");
        int timeout = json.optInt("timeout", 10);
        int version = json.optInt("version", 2);
        JSONArray pidArray = json.optJSONArray("pid");
        List<String> pids = new ArrayList<String>();
        if (pidArray != null) {
            for (int i = 0; i < pidArray.length(); i++) {
                String pid = pidArray.optString(i);
                pids.add(pid);
            }
        }

        if (ssid == null || timeout < 10) {
            if (callback != null) {
                callback.onResult(ResponseHelper.response(-3002));
            }
            return;
        }

        BLDeviceConfigParam deviceConfigParam = new BLDeviceConfigParam();
        deviceConfigParam.a(ssid);
        deviceConfigParam.b(password);
        deviceConfigParam.a(version);

        HashMap<String, BLDNADevice> deviceHashMap = new HashMap<String, BLDNADevice>();
        deviceHashMap.putAll(devices);

        configThread = new PairingThread(deviceHashMap, deviceConfigParam, timeout, pids, callback);
        configThread.start();
    }

    /**
     * 停止当前配置动作
     */
    final void stopConfig() {
        if (configThread != null) {
            configThread.interrupt();
            configThread = null;
        }
    }

    /**
     * sta模式配网，线程类
     */
    private final class PairingThread extends Thread {

        private BLDeviceConfigParam			param;
        private int						timeoutSec;
        private HashMap<String, BLDNADevice>	devices;
        private List<String>					productIds;
        private DeviceConfigCallback			callback;
        private long						startTime;

        /**
         * Instantiates a new pairing thread.
         *
         * @param devices the devices
         * @param param the param
         * @param timeoutSec the timeout sec
         * @param callback the callback
         */
        public PairingThread(HashMap<String, BLDNADevice> devices, BLDeviceConfigParam param, int timeoutSec,
                             List<String> productIds, DeviceConfigCallback callback) {
            this.devices = devices;
            this.param = param;
            this.timeoutSec = timeoutSec;
            this.productIds = productIds;
            this.callback = callback;
        }

        @Override
        public final void run() {
            super.run();
            startTime = System.currentTimeMillis();
            BLDeviceConfigResult configResult = BLLet.Controller.a(param, timeoutSec - 10);
            String searchDid = configResult.e();
            String searchName = configResult.a();
            if (searchDid != null) {
                Log.d("BROADLINK_LET_SDK_LOG", "Serach Device:" + searchDid);
            }

            BLDNADevice addedDevice = null;

            // Poll the scanned devices: match by did, else by the searched name
            while (System.currentTimeMillis() - this.startTime <= this.timeoutSec * 1000 && configThread == this) {
                SystemClock.sleep(3 * 1000);

                Iterator<Map.Entry<String, BLDNADevice>> it = DeviceConfigManager.this.devices.entrySet()
                        .iterator();

                while (it.hasNext()) {
                    Map.Entry<String, BLDNADevice> entry = it.next();
                    BLDNADevice value = entry.getValue();
                    if (((searchDid == null && !devices.containsKey(value.b()))
                            || (searchDid != null && value.b().equals(searchDid)))
                            && ((!productIds.isEmpty() && productIds.contains(value.d())) || productIds.isEmpty())) {
                        addedDevice = value;
                        break;
                    }
                    String btdev = value.n();
                    if (btdev != null && searchName != null) {
                        int position = btdev.lastIndexOf("@");
                        if (position != -1) {
                            btdev = btdev.substring(0, position);
                        }
                        if (btdev.equals(searchName)
                                && (productIds.contains(value.d()) || productIds.isEmpty())) {
                            addedDevice = value;
                            break;
                        }
                    }
                }

                if (addedDevice != null) {
                    break;
                }
            }

            if (addedDevice == null) {
                Iterator<Map.Entry<String, BLDNADevice>> it = DeviceConfigManager.this.devices.entrySet().iterator();
                while (it.hasNext()) {
                    BLDNADevice value = it.next().getValue();
                    if ((productIds.isEmpty() && value.h())|| (!productIds.isEmpty() && value.d() != null && productIds.contains(value.d()) && value.h())) {
                        addedDevice = value;
                        break;
                    }
                }
            }

            if (callback != null) {
                if (addedDevice == null) {
                    callback.onResult(ResponseHelper.response(-4000));
                } else {
                    try {
                        BLPairResult pair = BLLet.Controller.a(addedDevice);
                        if (pair.d()) {
                            addedDevice.b(pair.a());
                            addedDevice.a(pair.e());
                        }

                        BLLet.Controller.b(addedDevice);
                        JSONObject deviceInfoJson = deviceToJson(addedDevice);
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("deviceInfo", deviceInfoJson);
                        callback.onResult(ResponseHelper.response(0, data));
                    } catch (Exception e) {
                        callback.onResult(ResponseHelper.response(-3001));
                    }
                }
            }

            if (configThread == this) {
                stopConfig();
            }
        }
    }

    /**
     * 查询设备AP网络线程类
     */
    final class ApListThread extends Thread {

        private int				searchMode;
        private DeviceConfigCallback	callback;

        /**
         * Instantiates a new ap list thread.
         *
         * @param searchMode the search mode
         * @param callback the callback
         */
        public ApListThread(int searchMode, DeviceConfigCallback callback) {
            this.searchMode = searchMode;
            this.callback = callback;
        }

        @Override
        public final void run() {
            super.run();
            BLGetAPListResult result = BLLet.Controller.b(searchMode);
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("msg", result.c());

            if (!result.d()) {
                if (callback != null) {
                    callback.onResult(ResponseHelper.response(result.b(), data));
                }
                return;
            }

            List<BLAPInfo> apList = result.a();
            if (apList != null && !apList.isEmpty()) {
                try {
                    JSONArray apListArray = new JSONArray();
                    for (BLAPInfo apInfo : apList) {
                        String ssid = apInfo.a();
                        int rawSecurity = apInfo.b();

                        JSONObject apInfoJson = new JSONObject();
                        apInfoJson.put("ssid", ssid);
                        apInfoJson.put("type", rawSecurity);
                        apListArray.put(apInfoJson);
                    }
                    data.put("APList", apListArray);
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onResult(ResponseHelper.response(-3001));
                    }
                }
            }

            if(callback != null) {
                callback.onResult(ResponseHelper.response(result.b(), data));
            }
        }
    }

    /**
     * 通过网关添加子设备线程类
     */
    final class SubDeviceAddThread extends Thread {

        private String							gatewayId;
        private String							subDeviceId;
        private SubDeviceManagementCallback			callback;

        /**
         * Instantiates a new sub device add thread. 首先请求通过网关id加入子设备，
         * 然后查询网关下的子设备并返回匹配的子设备。
         *
         * @param gatewayId the gateway id 网关的did
         * @param id 子设备的产品id(pid)
         * @param callback the callback
         */
        public SubDeviceAddThread(String gatewayId, String id,
                                  SubDeviceManagementCallback callback) {
            this.gatewayId = gatewayId;
            this.subDeviceId = id;
            this.callback = callback;
        }

        @Override
        public final void run() {
            super.run();
            BLBaseResult startAddSubDevice = BLLet.Controller.c(gatewayId, subDeviceId);
            if (startAddSubDevice.d()) {
                // succuess
            } else {
                if (callback != null) {
                    callback.onResult(ResponseHelper.response(startAddSubDevice.b()));
                    return;
                }
            }

            BLDNADevice result = null;
            BLSubDevListResult subDeviceList = null;
            // 查询子设备列表，最多循环查询5次，成功则直接跳出循环
            for (int i = 0; i < 5; i++) {
                subDeviceList = BLLet.Controller.a(gatewayId, subDeviceId, 0, 5);

                // 有些子设备数超过5个的需要进行重新获取
                if (subDeviceList != null && subDeviceList.d()) {
                    if (subDeviceList.getInfo() != null && subDeviceList.getInfo().getDevices() != null) {
                        int totalNum = subDeviceList.getInfo().getDeviceCount();
                        if (totalNum > 5) {
                            int lastDeviceNum = totalNum % 5;
                            int numReqTime = totalNum / 5;
                            if (lastDeviceNum == 0) {
                                numReqTime--;
                            }
                            for (int j = 0; j < numReqTime; j++) {
                                BLSubDevListResult tempSubDevList = BLLet.Controller.a(gatewayId, subDeviceId, 5 + j * 5, 5);
                                if (tempSubDevList != null && tempSubDevList.d()) {
                                    if (tempSubDevList.getInfo() != null && tempSubDevList.getInfo().getDevices() != null) {
                                        subDeviceList.getInfo().getDevices().addAll(tempSubDevList.getInfo().getDevices());
                                    }
                                }
                            }
                        }
                    }
                }

                if (subDeviceList != null && subDeviceList.d()) {
                    if (subDeviceList.getInfo() != null && !subDeviceList.getInfo().getDevices().isEmpty()) {
                        break;
                    } else {
                        SystemClock.sleep(3 * 1000);
                    }
                } else {
                    SystemClock.sleep(3 * 1000);
                }

            }

            if (subDeviceList != null && subDeviceList.d() && subDeviceList.getInfo() != null
                    && !subDeviceList.getInfo().getDevices().isEmpty()) {
                BLLet.Controller.d(gatewayId);
                List<BLDNADevice> dataList = subDeviceList.getInfo().getDevices();
                if (dataList.size() == 1 || (subDeviceId == null && dataList.size() > 0)) {
                    result = dataList.get(0);
                }
                for (BLDNADevice device : dataList) {
                    if (subDeviceId == null || device.d().equals(subDeviceId)) {
                        result = device;
                        break;
                    }
                }

                if (result == null) {
                    if (callback != null) {
                        callback.onResult(ResponseHelper.response(-3103));
                    }
                    return;
                }

                BLBaseResult addResult = BLLet.Controller.a(gatewayId, result);
                if (addResult.d()) {
                    if (callback != null) {
                        try {
                            JSONObject deviceInfoJson = deviceToJson(result);
                            if (result.k() != null) {
                                deviceInfoJson.put("gatewayId", result.k());
                            }
                            HashMap<String, Object> data = new HashMap<String, Object>();
                            data.put("subDeviceInfo", deviceInfoJson);
                            callback.onResult(ResponseHelper.response(0, data));
                        } catch (Exception e) {
                            callback.onResult(ResponseHelper.response(-3001));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(ResponseHelper.response(addResult.b()));
                    }
                }
                return;
            }

            if (callback != null) {
                callback.onResult(ResponseHelper.response(subDeviceList != null && !subDeviceList.d() ? subDeviceList.b() : -4000));
            }
        }
    }

    /**
     * The Class SubDeviceListThread. 通过查询网关的信息去查询所有的子设备信息
     */
    final class SubDeviceListThread extends Thread {

        private String							gatewayId;
        private SubDeviceManagementCallback			callback;

        /**
         * Instantiates a new sub device list thread.
         *
         * @param gatewayId the gateway id
         * @param callback the callback
         */
        public SubDeviceListThread(String gatewayId,
                                   SubDeviceManagementCallback callback) {
            this.gatewayId = gatewayId;
            this.callback = callback;
        }

        @Override
        public final void run() {
            super.run();
            BLSubDevListResult result = null;
            for (int i = 0; i < 5; i++) {
                result = BLLet.Controller.a(gatewayId, 0, 5);

                if (result != null && result.d() && result.getInfo() != null && result.getInfo().getDevices() != null) {
                    int totalNum = result.getInfo().getDeviceCount();
                    if (totalNum > 5) {
                        int lastDeviceNum = totalNum % 5;
                        int numReqTime = totalNum / 5;
                        if (lastDeviceNum == 0) {
                            numReqTime--;
                        }
                        for (int j = 0; j < numReqTime; j++) {
                            BLSubDevListResult tempResult = BLLet.Controller.a(gatewayId, 5 + j * 5, 5);
                            if (tempResult != null && tempResult.d() && tempResult.getInfo() != null && tempResult.getInfo().getDevices() != null) {
                                result.getInfo().getDevices().addAll(tempResult.getInfo().getDevices());
                            }
                        }
                    }
                }

                if (result != null && result.d()) {
                    if (result.getInfo() != null && !result.getInfo().getDevices().isEmpty()) {
                        break;
                    } else {
                        SystemClock.sleep(3 * 1000);
                    }
                } else {
                    SystemClock.sleep(3 * 1000);
                }
            }

            List<BLDNADevice> dataList = result.getInfo() != null ? result.getInfo().getDevices() : null;
            if (result.d()) {
                if (callback != null) {
                    try {
                        JSONArray subListJson = new JSONArray();
                        if (dataList != null && !dataList.isEmpty()) {
                            for (BLDNADevice device : dataList) {
                                JSONObject deviceInfoJson = deviceToJson(device);
                                subListJson.put(deviceInfoJson);
                            }
                        }
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("list", subListJson);
                        callback.onResult(ResponseHelper.response(0, data));
                    } catch (Exception e) {
                        callback.onResult(ResponseHelper.response(-3001));
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResult(ResponseHelper.response(result.b()));
                }
            }
        }

    }

    /**
     * JSON to device.
     *
     * @param param the param
     * @return the BL dna device
     * @throws JSONException the JSON exception
     */
    final BLDNADevice jsonToDevice(JSONObject param) throws JSONException {
        if (param == null) {
            return null;
        }

        String did = param.optString("did");
        BLDNADevice device = devices.get(did);

        if (device == null) {
            device = new BLDNADevice();
            device.b(did);
            device.d(param.optString("pid"));
            device.c(param.optString("mac"));
            device.e(param.optString("name"));

            String cookie = param.optString("cookie");
            String cookieJsonStr = ResponseHelper.decodeCookie(cookie);
            JSONObject cookieJson = new JSONObject(cookieJsonStr);
            device.a(cookieJson.optBoolean("lock"));
            device.a(cookieJson.optInt("type"));
            device.a(cookieJson.optLong("password"));
            device.b(cookieJson.optInt("id"));
            device.a(cookieJson.optString("key"));
            device.g(cookieJson.optString("extend"));

        }

        return device;
    }

    /**
     * Device to json.
     *
     * @param device the device
     * @return the JSON object
     * @throws JSONException the JSON exception
     */
    static JSONObject deviceToJson(BLDNADevice device) throws JSONException {
        JSONObject cookieJson = new JSONObject();
        cookieJson.put("lock", device.g());
        cookieJson.put("type", device.f());
        cookieJson.put("password", device.i());
        cookieJson.put("id", device.j());
        cookieJson.put("key", device.a());
        cookieJson.put("extend", device.l());

        JSONObject deviceInfoJson = new JSONObject();
        deviceInfoJson.put("did", device.b());
        deviceInfoJson.put("pid", device.d());
        deviceInfoJson.put("mac", device.c());
        deviceInfoJson.put("name", device.e());
        deviceInfoJson.put("cookie", ResponseHelper.encodeCookie(cookieJson.toString()));

        return deviceInfoJson;

    }

    /**
     * 根据状态中的功能名从码表中查找红外码并下发
     *
     * @param device
     * @param codeList_json
     * @param stateJson
     * @return
     */
    static String sendControlByFunction(BLDNADevice device, String codeList_json, String stateJson) throws JSONException {

        JSONArray codeListCookie = new JSONArray(codeList_json);
        JSONObject param = new JSONObject(stateJson);
        BLStdData sdkSrcData = jsonToStdData(param);

        String func = (String) sdkSrcData.b().get(0).get(0).a();
        BLCommonTools.f("deviceControl valFunction:" + func);

        String irCode = null;
        for (int i = 0; i < codeListCookie.length(); i++) {
            JSONObject codeJson = codeListCookie.optJSONObject(i);
            String function = codeJson.optString("function");
            if (function != null && function.equals(func)) {
                JSONArray jsonArray = codeJson.optJSONArray("codeList");
                irCode = jsonArray.getJSONObject(0).optString("code");
                break;
            }
        }

        if (irCode == null) {
            return ResponseHelper.response(-3002);
        }
        BLCommonTools.f("deviceControl ircode:" + irCode);

        BLStdControlParam ctlParam = new BLStdControlParam();
        ctlParam.a("set");
        ctlParam.a().add("irda");

        BLStdData.Value value = new BLStdData.Value();
        value.a(irCode);

        ArrayList<BLStdData.Value> param_tmp = new ArrayList<BLStdData.Value>();
        param_tmp.add(value);
        ctlParam.b().add(param_tmp);

        return ResponseHelper.response(BLLet.Controller.a(device.b(), null, ctlParam).b());
    }

    /**
     * 通过URL的方式加载出远程的bin文件数据
     *
     * @param device
     * @param paramJson
     * @param stateJson
     * @return
     */
    static String sendIrCodeFromUrl(BLDNADevice device, String paramJson, String stateJson)
            throws JSONException {

        JSONObject param = new JSONObject(paramJson);
        String codeUrl = param.optString("codeUrl");
        if (codeUrl == null) {
            return ResponseHelper.response(-3002);
        }

        // 2、下载bin文件
        int download = HttpDownloadHelper.getInstance().download(codeUrl);
        if (download != HttpURLConnection.HTTP_OK) {
            // 下载bin文件失败
            return ResponseHelper.response(-3007);
        }

        // 3、将SDK的数据结构转换为模块库数据结构
        JSONObject state = new JSONObject(stateJson);

        BLStdData sdkSrcData = jsonToStdData(state);
        // 获取数据参数
        ArrayList<String> rawParam = sdkSrcData.a();
        boolean isRmIrda = rawParam.contains("rm_acpwr") && rawParam.contains("rm_actemperature") && rawParam.contains("rm_acmode") && rawParam.contains("rm_acwindspeed");

        if (!isRmIrda) {
            return ResponseHelper.response(-3002);
        }

        BLIrdaConState irdaConState = new BLIrdaConState();

        ArrayList<ArrayList<BLStdData.Value>> rawVal = sdkSrcData.b();
        for (int i = 0; i < rawParam.size(); i++) {
            String param_tmp = rawParam.get(i);
            int value = (Integer) rawVal.get(i).get(0).a();
            if (param_tmp.equals("rm_acpwr")) {
                irdaConState.a = value;
            } else if (param_tmp.equals("rm_actemperature")) {
                irdaConState.b = value;
            } else if (param_tmp.equals("rm_acmode")) {
                irdaConState.c = value;
            } else if (param_tmp.equals("rm_acwindspeed")) {
                irdaConState.d = value;
            }
        }

        irdaConState.e = BLDateUtils.a();
        irdaConState.f = BLDateUtils.b();

        // 4、通过红外模块库根据状态数据生成控制码
        String fileName = BLFileUtils.b(codeUrl);
        String irdaBinPath = BLFileStorageUtils.d + File.separator + fileName;
        BLIrdaConLib irdaCon = new BLIrdaConLib();

        byte[] cmdCode = irdaCon.a(irdaBinPath, 0, 38, irdaConState);
        if (cmdCode == null) {
            return ResponseHelper.response(-3002);
        }
        String codeStr = BLCommonTools.a(cmdCode);
        android.util.Log.d("BROADLINK_LET_SDK_LOG", "codeStr:" + codeStr);
        // 5、下发控制命令
        BLStdControlParam ctlParam = new BLStdControlParam();
        ctlParam.a("set");
        ctlParam.a().add("irda");

        // 构造红外指令码参数
        BLStdData.Value value = new BLStdData.Value();
        value.a(codeStr);
        ArrayList<BLStdData.Value> param_tmp = new ArrayList<BLStdData.Value>();
        param_tmp.add(value);
        ctlParam.b().add(param_tmp);

        return ResponseHelper.response(BLLet.Controller.a(device.b(), null, ctlParam).b());
    }

    /**
     * 将BLStdData转成JSON
     * @param data
     * @return
     */
    static JSONObject stdDataToJson(BLStdData data) {
        if (data == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {

            JSONArray params = new JSONArray();
            for (String item : data.a()) {
                params.put(item);
            }
            json.put("params", params);

            JSONArray vals = new JSONArray();
            for (ArrayList<Value> item : data.b()) {
                JSONArray array = new JSONArray();
                for (Value v : item) {
                    JSONObject obj = new JSONObject();
                    obj.put("val", v.a());
                    obj.put("idx", v.b());
                    array.put(obj);
                }

                vals.put(array);
            }
            json.put("vals", vals);

        } catch (JSONException e) {
            BLCommonTools.a(e);
        }

        return json;
    }

    /**
     * 将JSON转成BLStdData
     *
     * @param json
     */
    static BLStdData jsonToStdData(JSONObject json) {
        BLStdData data = new BLStdData();
        try {
            ArrayList<String> params = new ArrayList<String>();
            JSONArray array_params = json.optJSONArray("params");
            for (int i = 0; i < array_params.length(); i++) {
                params.add(array_params.optString(i, null));
            }
            data.a(params);

            ArrayList<ArrayList<Value>> vals = new ArrayList<ArrayList<Value>>();
            JSONArray array_vals = json.optJSONArray("vals");
            for (int i = 0; i < array_vals.length(); i++) {
                JSONArray optJSONArray = array_vals.optJSONArray(i);
                ArrayList<Value> tmp = new ArrayList<Value>();
                for (int j = 0; j < optJSONArray.length(); j++) {
                    Value v = new Value<Object>();
                    JSONObject obj = optJSONArray.optJSONObject(j);
                    v.a(obj.optInt("idx"));
                    v.a(obj.opt("val"));
                    tmp.add(v);
                }
                vals.add(tmp);
            }
            data.b(vals);

        } catch (Exception e) {
        }

        return data;
    }

}
