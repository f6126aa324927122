package cn.com.broadlink.blletasync;

import android.content.Context;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.blletasync.callback.BLLetAsyncRequestCallbacker;
import cn.com.broadlink.blletasync.callback.DeviceConfigCallback;
import cn.com.broadlink.blletasync.callback.SubDeviceManagementCallback;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 博联 SDK 的 JSON 接口：页面的每个调用在工作线程里交给 DeviceConfigManager、FamilySync 或设备 SDK，
 * 结果以 ResponseHelper 的 JSON 交给回调。参数不是 JSON 时为 -3001，不认识的 action 为 -3007。
 */
public final class BLLetAsync {
    private static BLLetAsync instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private interface Call {
        String run() throws JSONException;
    }

    public static synchronized BLLetAsync getInstance() {
        if (instance == null) {
            instance = new BLLetAsync();
        }
        return instance;
    }

    /**
     * sdkInit：初始化 SDK，开始收集局域网设备（15 秒未响应的定时清除），准备家庭同步
     */
    public String sdkInit(Context context, String data) {
        BLBaseResult result = BLLet.init(context);
        if (result.d()) {
            DeviceConfigManager manager = DeviceConfigManager.getInstance();
            BLLet.Controller.setOnDeviceScanListener(new DeviceScanListener(manager));
            if (manager.timer == null) {
                manager.timer = new Timer();
                manager.timer.schedule(new DeviceCleanupTask(manager), DeviceConfigManager.SEARCH_TIME_OUT,
                        DeviceConfigManager.SEARCH_TIME_OUT);
            }
            FamilySync.getInstance();
        }
        return ResponseHelper.response(result.b());
    }

    /**
     * sdkDestroy
     */
    public void sdkDestroy() {
        DeviceConfigManager manager = DeviceConfigManager.getInstance();
        manager.stopConfig();
        if (manager.timer != null) {
            manager.timer.cancel();
            manager.timer = null;
        }
        manager.devices.clear();
        BLLet.finish();
    }

    /**
     * 账户管理：本应用不经博联账户，没有可用的 action
     */
    public void accountManagement(String action, String params, BLLetAsyncRequestCallbacker callback) {
        post(callback::onResult, () -> ResponseHelper.response(-3007));
    }

    /**
     * 家庭管理：CreateFamily、GetFamilyList、GetFamilyDetailInfo、ModifyFamilyInfo、DelFamily、AddEndpoint……
     */
    public void familyManagement(String action, String params, BLLetAsyncRequestCallbacker callback) {
        post(callback::onResult, () -> FamilySync.dispatch(action, new JSONObject(params)));
    }

    /**
     * 产品管理：本应用没有产品目录，没有可用的 action
     */
    public void productManagement(String action, String params, BLLetAsyncRequestCallbacker callback) {
        post(callback::onResult, () -> ResponseHelper.response(-3007));
    }

    /**
     * 红外服务：SendIRCode {codeList, state} 按功能名从码表下发，SendIRCodeFromUrl {codeUrl, state} 由码库生成
     * （设备取 params 里的 endPointInfo）
     */
    public void iRService(String action, String params, BLLetAsyncRequestCallbacker callback) {
        post(callback::onResult, () -> {
            JSONObject json = new JSONObject(params);
            BLDNADevice device = DeviceConfigManager.getInstance().jsonToDevice(json.optJSONObject("endPointInfo"));
            String state = String.valueOf(json.optJSONObject("state"));
            if (device == null) {
                return ResponseHelper.response(-3002);
            } else if ("SendIRCode".equals(action)) {
                return DeviceConfigManager.sendControlByFunction(device, String.valueOf(json.optJSONArray("codeList")),
                        state);
            } else if ("SendIRCodeFromUrl".equals(action)) {
                return DeviceConfigManager.sendIrCodeFromUrl(device, params, state);
            }
            return ResponseHelper.response(-3007);
        });
    }

    /**
     * 设备配网：DeviceQuery {did?}、DeviceStartConfig {ssid,password,timeout,version,pid[]}、DeviceStopConfig、
     * DeviceGetAPList {searchMode}
     */
    public void deviceConfig(String action, String params, DeviceConfigCallback callback) {
        post(callback::onResult, () -> {
            JSONObject json = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
            DeviceConfigManager manager = DeviceConfigManager.getInstance();
            if ("DeviceQuery".equals(action)) {
                manager.queryDevices(json, callback);
            } else if ("DeviceStartConfig".equals(action)) {
                manager.startConfig(json, callback);
            } else if ("DeviceStopConfig".equals(action)) {
                manager.stopConfig();
                return ResponseHelper.response(0);
            } else if ("DeviceGetAPList".equals(action)) {
                manager.new ApListThread(json.optInt("searchMode"), callback).start();
            } else {
                return ResponseHelper.response(-3007);
            }
            return null;
        });
    }

    /**
     * 设备控制：DeviceControl {act:"get"|"set", params[], vals[][]}，发给 endPointInfo 的设备
     * （subEndPointInfo 不为空时为网关下的子设备），应答带 data {params, vals}
     */
    public void deviceControl(String action, String endPointInfo, String subEndPointInfo, String params,
                              BLLetAsyncRequestCallbacker callback) {
        post(callback::onResult, () -> {
            if (!"DeviceControl".equals(action)) {
                return ResponseHelper.response(-3007);
            }
            DeviceConfigManager manager = DeviceConfigManager.getInstance();
            BLDNADevice device = manager.jsonToDevice(new JSONObject(endPointInfo));
            BLDNADevice sub = subEndPointInfo == null || subEndPointInfo.isEmpty() ? null
                    : manager.jsonToDevice(new JSONObject(subEndPointInfo));
            JSONObject json = new JSONObject(params);
            BLStdData data = DeviceConfigManager.jsonToStdData(json);
            BLStdControlParam param = new BLStdControlParam();
            param.a(json.optString("act", "get"));
            param.a().addAll(data.a());
            param.b().addAll(data.b());
            BLStdControlResult result = BLLet.Controller.a(device.b(), sub == null ? null : sub.b(), param);
            if (!result.d()) {
                return ResponseHelper.response(result.b());
            }
            HashMap<String, Object> body = new HashMap<>();
            body.put("data", DeviceConfigManager.stdDataToJson(result.getStdData()));
            return ResponseHelper.response(0, body);
        });
    }

    /**
     * 子设备管理：SubDeviceAdd {pid}、SubDeviceList，网关为 endPointInfo 的设备
     */
    public void subDeviceManagement(String action, String endPointInfo, String params, SubDeviceManagementCallback callback) {
        post(callback::onResult, () -> {
            DeviceConfigManager manager = DeviceConfigManager.getInstance();
            String gatewayId = manager.jsonToDevice(new JSONObject(endPointInfo)).b();
            if ("SubDeviceAdd".equals(action)) {
                manager.new SubDeviceAddThread(gatewayId, new JSONObject(params).optString("pid"), callback).start();
            } else if ("SubDeviceList".equals(action)) {
                manager.new SubDeviceListThread(gatewayId, callback).start();
            } else {
                return ResponseHelper.response(-3007);
            }
            return null;
        });
    }

    private interface Answer {
        void onResult(String result);
    }

    /**
     * 在工作线程执行；call 返回 null 时结果由它启动的线程交给回调
     */
    private void post(Answer answer, Call call) {
        worker.execute(() -> {
            String result;
            try {
                result = call.run();
            } catch (JSONException | RuntimeException e) {
                result = ResponseHelper.response(e instanceof JSONException ? -3001 : -3002);
            }
            if (result != null) {
                answer.onResult(result);
            }
        });
    }
}
