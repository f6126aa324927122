package com.baidu.duer.smartmate.duerlink.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;
import com.baidu.duer.smartmate.duerlink.utils.SocketUtils;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 局域网发现：每秒向组播地址（或广播地址）发一次发现请求（type 9），收集设备的应答（type 10、上线通知 11）。
 * 地址、端口为设置 duerlink.multicast.group（默认 239.255.255.250）、duerlink.broadcast.address
 * （默认 255.255.255.255）、duerlink.discovery.port（默认 8899）。回调在主线程。
 */
public class DuerlinkLanDiscoveryManager {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DuerlinkLanDiscoveryMode mode = DuerlinkLanDiscoveryMode.MULTICAST;
    private volatile Thread worker;

    public DuerlinkLanDiscoveryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDiscoveryMode(DuerlinkLanDiscoveryMode mode) {
        this.mode = mode;
    }

    public void startDiscovery(final int timeoutMs, final IDuerlinkLanDiscoveryListener listener) {
        stopDiscovery();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            handler.post(() -> listener.onDiscoveryFail(DuerlinkError.LAN_DISCOVERY_WIFI_NOT_ACTIVE));
            return;
        }
        worker = new Thread(() -> discover(timeoutMs, listener), "duerlink-lan-discovery");
        worker.start();
    }

    public void stopDiscovery() {
        worker = null;
    }

    private void discover(int timeoutMs, final IDuerlinkLanDiscoveryListener listener) {
        Thread self = Thread.currentThread();
        Map<String, DuerDevice> found = new LinkedHashMap<>();
        String host = mode == DuerlinkLanDiscoveryMode.MULTICAST
                ? System.getProperty("duerlink.multicast.group", "239.255.255.250")
                : System.getProperty("duerlink.broadcast.address", "255.255.255.255");
        int port = Integer.getInteger("duerlink.discovery.port", 8899);
        byte[] request = DuerlinkMsg.getDiscoveryReqMsg().toBytes();
        try (DatagramSocket socket = mode == DuerlinkLanDiscoveryMode.MULTICAST ? new MulticastSocket() : new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.setSoTimeout(200);
            long start = System.currentTimeMillis();
            long sent = 0;
            while (worker == self && System.currentTimeMillis() - start < timeoutMs) {
                if (System.currentTimeMillis() - sent >= 1000) {
                    SocketUtils.sendDatagram(socket, request, host, port);
                    sent = System.currentTimeMillis();
                }
                try {
                    DatagramPacket packet = SocketUtils.receiveDatagram(socket);
                    final DuerDevice device = toDevice(packet);
                    if (device != null && !found.containsKey(device.getDeviceId())) {
                        found.put(device.getDeviceId(), device);
                        handler.post(() -> listener.onDiscovery(device));
                    }
                } catch (SocketTimeoutException ignored) {
                    // 继续等待应答
                }
            }
        } catch (IOException e) {
            ConsoleLogger.printException(DuerlinkLanDiscoveryManager.class, "discover", e);
            if (worker == self) {
                handler.post(() -> listener.onDiscoveryFail(DuerlinkError.LAN_DISCOVERY_SOCKET_EXCEPTION));
            }
            return;
        }
        if (worker == self) {
            worker = null;
            final List<DuerDevice> devices = new ArrayList<>(found.values());
            handler.post(() -> listener.onDiscoveryComplete(devices));
        }
    }

    /**
     * 设备的应答：应用协议版本、appId（clientId）、deviceId、mac、DLP 的 ip 与端口；元素比应有的短时不认
     */
    private static DuerDevice toDevice(DatagramPacket packet) {
        DuerlinkMsg msg = DuerlinkMsg.fromBytes(Arrays.copyOf(packet.getData(), packet.getLength()));
        if (msg == null || (msg.getMsgType() != DuerlinkMsg.MSG_TYPE_DISCOVERY_RESP
                && msg.getMsgType() != DuerlinkMsg.MSG_TYPE_ONLINE_NOTIFY)) {
            return null;
        }
        DuerlinkMsgElement version = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_APPLICATION_PROTOCOL_VERSION);
        DuerlinkMsgElement appId = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_APPID);
        DuerlinkMsgElement deviceId = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_DEVICE_ID);
        DuerlinkMsgElement ip = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_TCP_SERVER_IP);
        DuerlinkMsgElement port = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_TCP_SERVER_PORT);
        DuerlinkMsgElement mac = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_MAC);
        if (deviceId == null || appId == null || port == null || port.getValue().length < 2
                || version != null && version.getValue().length < 1 || ip != null && ip.getValue().length < 4) {
            return null;
        }
        DuerDevice device = DuerSDK.getDuerDevice(new String(deviceId.getValue()), new String(appId.getValue()));
        device.setAppProtocolVersion(version == null ? 0 : version.getValue()[0]);
        device.setIp(ip == null ? packet.getAddress().getHostAddress()
                : DuerlinkCommonUtils.ipToString(ByteBuffer.wrap(ip.getValue()).order(DuerlinkMsg.DEFAULT_BYTE_ORDER).getInt()));
        device.setPort(ByteBuffer.wrap(port.getValue()).order(DuerlinkMsg.DEFAULT_BYTE_ORDER).getShort() & 0xffff);
        if (mac != null) {
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.getValue()) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            device.setMacAddress(sb.toString());
        }
        return device;
    }
}
