package com.baidu.duer.smartmate.out;

import android.app.Activity;
import android.content.Context;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.RemoteDlpClient;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.baidu.duer.smartmate.web.utils.WebUtils;

/**
 * DuerOS 设备：clientId 为厂商标识，deviceId 为设备在厂商平台的唯一ID（云端的 cuid）
 */
public class DuerDevice {
    private String deviceId;
    private String clientId;
    private ControllerManager controllerManager;
    private RemoteDlpClient remoteDlpClient;

    public DuerDevice(String deviceId, String clientId) {
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.controllerManager = new ControllerManager(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public ControllerManager getControllerManager() {
        return controllerManager;
    }

    /**
     * 经云端连接设备
     */
    public void connect(Context context) {
        disconnect();
        DuerApp app = DuerApp.getInstance();
        remoteDlpClient = new RemoteDlpClient(WebUtils.getAccessToken(), clientId, deviceId,
                app.getCuid(context), 0, app.isLoggedIn(), null);
        remoteDlpClient.startWaitingServer();
    }

    public boolean isConnected() {
        return remoteDlpClient != null && remoteDlpClient.isConnected();
    }

    public void disconnect() {
        if (remoteDlpClient != null) {
            remoteDlpClient.disconnect();
            remoteDlpClient = null;
        }
    }

    public void reset() {
        disconnect();
    }

    public void sendMessage(String json, ISendMessageHandler handler) {
        if (remoteDlpClient != null) {
            remoteDlpClient.sendMessage(json, handler);
        } else if (handler != null) {
            handler.onStatus(SendMessageStatus.UNKNOWN, json);
        }
    }

    /**
     * 授权码方式将设备绑定到当前百度账号
     */
    public void oauthDevice(Activity activity, OauthParam oauthParam, IOauthCallback callback) {
        DuerApp.getInstance().startOauth(activity, oauthParam, callback);
    }

    /**
     * 免密（白名单）方式将设备绑定到当前百度账号
     */
    public void privilegeOauth(Activity activity, IResponseCallback callback) {
        DuerApp.getInstance().bindDevice(activity, this, callback);
    }

    /**
     * 解除设备与账号的绑定
     */
    public void unoauth(IResponseCallback callback) {
        DuerApp.getInstance().removeDevice(this, callback);
    }

    public void asyncSetDeviceName(Context context, String name, IResponseCallback callback) {
        DuerApp.getInstance().updateDeviceName(context, name, clientId, deviceId, callback);
    }

    @Override
    public String toString() {
        return "DuerDevice{clientId=" + clientId + ", deviceId=" + deviceId + "}";
    }
}
