package com.baidu.duer.smartmate.out;

import android.app.Activity;
import android.content.Context;

import com.baidu.duer.libcore.module.storage.PerfrenceHelper;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.localDlp.LocalDlpClient;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.RemoteDlpClient;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.IMessageListener;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.baidu.duer.smartmate.web.utils.WebUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DuerOS 设备：clientId 为厂商标识，deviceId 为设备在厂商平台的唯一ID（云端的 cuid）
 */
public class DuerDevice {
    private String deviceId;
    private String clientId;
    private String ip;
    private int port = -1;
    private String macAddress;
    private byte appProtocolVersion;
    private byte configNetworkVersion;
    private ControllerManager controllerManager;
    private LocalDlpClient localDlpClient;
    private RemoteDlpClient remoteDlpClient;
    private List<IConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private int timeout;
    private int maxReconnectTimes;
    private int reconnectTimes;
    private Link link;
    private String lastConnectionStatus;
    private boolean verifySucc;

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

    /**
     * 局域网地址（发现设备时得到），有地址时经局域网连接
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public byte getAppProtocolVersion() {
        return appProtocolVersion;
    }

    public void setAppProtocolVersion(byte appProtocolVersion) {
        this.appProtocolVersion = appProtocolVersion;
    }

    public byte getConfigNetworkVersion() {
        return configNetworkVersion;
    }

    public void setConfigNetworkVersion(byte configNetworkVersion) {
        this.configNetworkVersion = configNetworkVersion;
    }

    public ControllerManager getControllerManager() {
        return controllerManager;
    }

    public void registerConnectionListener(IConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void unregisterConnectionListener(IConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * 连接断开或失败后自动重连的次数
     */
    public void setMaxReconnectTimes(int maxReconnectTimes) {
        this.maxReconnectTimes = maxReconnectTimes;
    }

    /**
     * 音箱确认了当前登录的账号（VerifyUserReturn 成功），每次连接及连接断开、失败时重置
     */
    public void setVerifySucc() {
        verifySucc = true;
    }

    /**
     * 最近的状态：账号已确认时为 "verified"，否则为最近一次连接事件
     */
    public String getLastStatus() {
        return verifySucc ? "verified" : lastConnectionStatus;
    }

    /**
     * 最近一次连接事件：onConnected、onLocalConnected、onDisconnected、onConnectionFailed，未连接过时为 null
     */
    public String getLastConnectionStatus() {
        return lastConnectionStatus;
    }

    public void connect(Context context) {
        connect(context, null);
    }

    public void connect(Context context, IConnectionListener listener) {
        connect(context, listener, 0);
    }

    /**
     * 有局域网地址时经局域网直连，否则经云端中转；timeout 为等待设备在云端上线的毫秒数
     */
    public void connect(Context context, IConnectionListener listener, int timeout) {
        registerConnectionListener(listener);
        disconnect();
        this.context = context;
        this.timeout = timeout;
        reconnectTimes = 0;
        verifySucc = false;
        PerfrenceHelper.putString(context, "last_device_info", clientId + "_SPLIT_TOKEN_" + deviceId);
        start();
    }

    private void start() {
        DuerApp app = DuerApp.getInstance();
        String cuid = app.getCuid(context); // 也是发往设备的消息里的 uuid
        link = new Link();
        if (ip != null && port >= 0) {
            link.local = true;
            localDlpClient = new LocalDlpClient(ip, port, link);
            localDlpClient.setVersion(appProtocolVersion);
            localDlpClient.setMessageListener(link);
            localDlpClient.start();
        } else {
            remoteDlpClient = new RemoteDlpClient(WebUtils.getAccessToken(), clientId, deviceId,
                    cuid, timeout, app.isLoggedIn(), link);
            remoteDlpClient.setMessageListener(link);
            remoteDlpClient.startWaitingServer();
        }
    }

    public boolean isConnected() {
        return (localDlpClient != null && localDlpClient.isConnected())
                || (remoteDlpClient != null && remoteDlpClient.isConnected());
    }

    public void disconnect() {
        link = null;
        if (localDlpClient != null) {
            localDlpClient.disconnect();
            localDlpClient = null;
        }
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
        } else {
            boolean sent = localDlpClient != null && localDlpClient.send(json);
            if (handler != null) {
                handler.onStatus(sent ? SendMessageStatus.SUCCESS : SendMessageStatus.UNKNOWN, json);
            }
        }
    }

    /**
     * 一次连接的事件和消息，转给监听者（已被新连接替换的不再转）；当前连接断开或失败时按 maxReconnectTimes 重连
     */
    private class Link implements IConnectionListener, IMessageListener {
        private boolean local;
        private boolean ended;

        @Override
        public void onMessage(String message) {
            if (link == this) {
                controllerManager.onMessage(message);
            }
        }

        @Override
        public void onConnected() {
            if (link != this) {
                return;
            }
            reconnectTimes = 0;
            if (local) {
                lastConnectionStatus = "onLocalConnected";
                for (IConnectionListener l : connectionListeners) {
                    l.onLocalConnected();
                }
                DuerApp.getInstance().verifyDeviceUser(DuerDevice.this);
            }
            lastConnectionStatus = "onConnected";
            for (IConnectionListener l : connectionListeners) {
                l.onConnected();
            }
        }

        @Override
        public void onDisconnected() {
            if (ended || link != null && link != this) {
                return;
            }
            ended = true;
            lastConnectionStatus = "onDisconnected";
            for (IConnectionListener l : connectionListeners) {
                l.onDisconnected();
            }
            if (link == this) {
                retry();
            }
        }

        @Override
        public void onConnectionFailed() {
            if (ended || link != this) {
                return;
            }
            ended = true;
            if (!retry()) {
                lastConnectionStatus = "onConnectionFailed";
                for (IConnectionListener l : connectionListeners) {
                    l.onConnectionFailed();
                }
            }
        }

        @Override
        public void onLocalConnected() {
        }

        private boolean retry() {
            disconnect();
            verifySucc = false;
            if (reconnectTimes >= maxReconnectTimes) {
                return false;
            }
            reconnectTimes++;
            start();
            return true;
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
