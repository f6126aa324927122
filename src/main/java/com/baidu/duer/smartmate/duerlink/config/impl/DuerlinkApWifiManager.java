/*
 * Provisions a device over its own open Wi-Fi access point. The phone joins the device's network
 * and opens a TCP socket to the DHCP server address on one of three ports. Over that socket it
 * agrees a protocol version, swaps two 8-byte random values to form a key, reads the device
 * identifiers and finally sends the target network name and password. startConfig checks
 * permissions and radio state on the caller's thread, then runs the exchange on a new thread and
 * reports through the listener's onSuccess or onFail. A broadcast receiver registered in the
 * constructor watches connection events and re-requests the device network while the state is
 * START_CONNECTING_TO_DUEROS_DEVICE; stop unregisters it.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.duer.libcore.module.permission.PermissionHelper;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgHeader;
import com.baidu.duer.smartmate.duerlink.utils.DuWifiManager;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkMsgUtils;
import com.baidu.duer.smartmate.duerlink.utils.SocketUtils;
import com.baidu.duer.smartmate.statistic.StatisticHelper;
import com.baidu.duer.smartmate.util.DuUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DuerlinkApWifiManager {

    private Context context;
    /**
     * Set by startConfig and filled in during the exchange with the protocol version, client id
     * and device id; it is the object handed back to the listener on success or failure.
     */
    private DuerApDevice device = null;
    private IDuerlinkApWifiListener listener;
    private NetworkStateBroadcastReceiver receiver;
    private DuWifiManager wifiManager;
    /**
     * Assigned by connectToServer and then shared by the writes and readMsg in the worker thread;
     * closed in that thread's finally block.
     */
    private Socket socket = null;

    /**
     * Written by the bind listener and polled by the loop in bindSocketToWifi, so it is volatile
     * to make the write visible to the polling thread.
     */
    private volatile boolean bound = false;
    /**
     * Within this class the state moves from INIT to START_CONNECTING_TO_DUEROS_DEVICE when the
     * worker thread starts, and to CONNECTED_TO_DUEROS_DEVICE when the receiver sees the matching
     * SSID.
     */
    public enum ConnectionState {
        INIT,
        START_CONNECTING_TO_DUEROS_DEVICE, // AP模式下，开始连接到DuerOS设备的SSID
        CONNECTED_TO_DUEROS_DEVICE,       // AP模式下，已经连接到DuerOS设备的SSID
        CONFIGURE_SSID_AND_PWD_SUCCEED,   // 配网成功
        CONFIGURE_SSID_AND_PWD_FAILED     // 配网失败
    }
    /**
     * Name of the device's access point, written by the worker thread and read by the receiver
     * callback on another thread, hence volatile.
     */
    private volatile String ssid = null;
    /**
     * Last SSID seen in a connect broadcast, in WifiInfo's format, where UTF-8 names come wrapped
     * in double quotes.
     */
    private String connectedSsid = null;
    private volatile ConnectionState state = ConnectionState.INIT;
    /**
     * Caps how many times handleWifiInfo re-requests the device network; reset to 0 when a run
     * starts and when the SSID matches.
     */
    private int retryCount = 0;

    /**
     * Wi-Fi is enabled and the receiver registered as soon as an instance exists, so each instance
     * needs stop() to release the receiver.
     */
    public DuerlinkApWifiManager(Context context) {
        this.context = context;
        wifiManager = new DuWifiManager(context);
        state = ConnectionState.INIT;
        retryCount = 0;
        ssid = null;
        connectedSsid = "";
        wifiManager.enableWifi();
        registerWifiReceiver();
    }

    /**
     * Tried round-robin by connectToServer, starting with the first entry.
     */
    private static final int[] serverPorts = new int[]{50000, 50001, 50002};

    /**
     * Checks run in order and only the first failing one is reported through notifyFailure before
     * returning false, so the caller must not report again.
     */
    private boolean checkEnvironment() {
        if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            notifyFailure(DuerlinkError.NO_ACCESS_COARSE_LOCATION_PERMISSION);
            return false;
        }
        if (!DuUtils.isLocationEnabled(context)) {
            notifyFailure(DuerlinkError.LOCATION_NOT_ENABLED);
            return false;
        }
        // Only API 23 with the release string exactly "6.0" is checked; for example "6.0.1" skips
        // the write-settings requirement.
        if (Build.VERSION.SDK_INT == 23 && "6.0".equals(Build.VERSION.RELEASE)) {
            if (!Settings.System.canWrite(context)) {
                notifyFailure(DuerlinkError.NO_WRITE_SETTINGS_PERMISSION);
                return false;
            }
        }

        // Local platform WifiManager, shadowing the DuWifiManager field, used only to read whether
        // the radio is on.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            notifyFailure(DuerlinkError.WIFI_NOT_ENABLED);
            return false;
        }
        return true;
    }

    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        receiver = new NetworkStateBroadcastReceiver();
        context.registerReceiver(receiver, filter);
    }
    public class NetworkStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only CONNECTED events are acted on; disconnects and events without NetworkInfo or
            // WifiInfo extras are ignored.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null)
                    return;
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    if (wifiInfo == null)
                        return;

                    connectedSsid = wifiInfo.getSSID();
                    String bssidName = wifiInfo.getBSSID();
                    String ip = DuerlinkCommonUtils.ipToString(wifiInfo.getIpAddress());

                    ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Wi-Fi Connected. SSID:" + connectedSsid + " BSSID:" + bssidName + " IP:" + ip);

                    handleWifiInfo(wifiInfo);
                }
            }
        }
    }

    /**
     * Errors from unregistering are swallowed and the field cleared, so calling stop twice or
     * after a failed registration does nothing further.
     */
    private void unregisterWifiReceiver() {
        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "stopMonitoringWifiState");
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e){}
            receiver = null;
        }
    }

    /**
     * 配网流程入口函数
     */
    public void startConfig(final DuerApDevice device,
                            final String ssid, final String password,
                            final IDuerlinkApWifiListener listener) {
        // A null device or listener returns without any callback, since there would be nothing to
        // report to.
        if (device == null) {
            return ;
        }
        if (listener == null) {
            return ;
        }

        this.device = device;
        this.listener = listener;

        // checkEnvironment has already notified the listener of the specific error.
        if (!checkEnvironment()) {
            return;
        }

        // The whole exchange blocks on Wi-Fi joins and socket reads with timeouts of up to a
        // minute, so it runs on its own thread; stop does not interrupt it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                /**
                 * step 2: 监听Wifi变化:
                 *         如果连接到DuerOS
                 */
                DuerlinkApWifiManager.this.ssid = device.getSsid();
                // The state must be set before waiting so the receiver starts comparing SSIDs and
                // retrying while waitForOpenConnection blocks for up to 60 seconds.
                retryCount = 0;
                state = ConnectionState.START_CONNECTING_TO_DUEROS_DEVICE;

                if(wifiManager.waitForOpenConnection(DuerlinkApWifiManager.this.ssid, 60 * 1000) == false) {
                    notifyFailure(DuerlinkError.WIFI_CONFIG_AP_CONNECT_FAIL);
                    return;
                }

                try {
                    /**
                     * step 3: 连接到服务器socket:
                     *
                     */
                    if(!connectToServer(getWifiIp(), serverPorts, 20000)) {
                        notifyFailure(DuerlinkError.WIFI_CONFIG_AP_CONNECT_SOCKET_FAIL);
                        return ;
                    }
                    /**
                     * step 4: 连接到服务器socket, 获取版本号
                     * 4.1 发送req消息 -> 4.2 读取resp消息
                     */
                    {
                        // step 4.1 发送req消息
                        int protocolVersion = DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V2; // 统一先使用v2的版本号去获取版本号
                        // The protocol version is held statically on DuerlinkMsg and affects every
                        // message built afterwards, so it is set before building the version
                        // request.
                        DuerlinkMsg.setConfigWifiProtocolVersion((byte) protocolVersion);
                        DuerlinkMsg msg = DuerlinkMsg.getVersionReqMsg();
                        String msgHex = DuerlinkCommonUtils.bytesToHex(msg.toBytes());
                        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "获取版本号:" + msgHex);
                        SocketUtils.writeBytes(socket, msg.toBytes());
                    }

                    {
                        // step 4.2 读取resp消息
                        DuerlinkMsg msg = readMsg(socket, 10000);
                        if (msg == null || msg.getMsgType() != DuerlinkMsg.MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_RESP) {
                            reportMessageType(DuerlinkMsg.MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_RESP);
                            notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return ;
                        }
                        DuerlinkMsgElement e = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_CONFIG_WIFI_PROTOCOL_VERSION);
                        if (e == null) {
                            reportMessageType(DuerlinkMsg.MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_RESP);
                            notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return ;
                        }
                        // The first byte of the element is the version; only V2 and V3 are
                        // accepted, and storing it on both the device and DuerlinkMsg makes later
                        // requests and the V3 branches below follow it.
                        byte version = e.getValue()[0];
                        if (version != DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V2 && version != DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V3) {
                            notifyFailure(DuerlinkError.WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED);
                            return ;
                        }
                        DuerlinkApWifiManager.this.device.setVersion(version);
                        DuerlinkMsg.setConfigWifiProtocolVersion(version);
                    }
                    /**
                     * step 5: 发送随机数
                     * 5.1 生成随机数 -> 5.2 发送req消息 -> 5.3 读取resp消息
                     */
                    byte[] randomA, randomB;
                    {
                        //  generate randomA
                        randomA = DuerlinkMsgUtils.randomBytes(8);
                        DuerlinkMsg msg = DuerlinkMsg.getRandomNumReqMsg(randomA);
                        String msgHex = DuerlinkCommonUtils.bytesToHex(msg.toBytes());
                        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "交换随机数:" + msgHex);
                        SocketUtils.writeBytes(socket, msg.toBytes());
                    }
                    {
                        DuerlinkMsg msg = readMsg(socket, 10000);
                        if (msg == null || msg.getMsgType() != DuerlinkMsg.MSG_TYPE_RANDOM_NUM_RESP) {
                            reportMessageType(DuerlinkMsg.MSG_TYPE_RANDOM_NUM_RESP);
                            notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return ;
                        }
                        DuerlinkMsgElement e = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_RANDOM_NUM);
                        if (e == null) {
                            reportMessageType(DuerlinkMsg.MSG_TYPE_RANDOM_NUM_RESP);
                            notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return ;
                        }

                        //  randomB
                        randomB = e.getValue();
                        // Exactly 8 bytes are required so that the combined key below is always 16
                        // bytes.
                        if (randomB.length != 8) {
                            reportMessageType(DuerlinkMsg.MSG_TYPE_RANDOM_NUM_RESP);
                            notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return ;
                        }
                    }
                    /**
                     * generate key
                     */
                    byte[] key = new byte[randomA.length + randomB.length];
                    System.arraycopy(randomA, 0, key, 0, randomA.length);
                    System.arraycopy(randomB, 0, key, randomA.length, randomB.length);
                    // Stored statically before the device id request, so that request and the
                    // configuration request are built after the key is in place.
                    DuerlinkMsg.setKey(key);

                    /**
                     * step 6: 获取设备ID
                     * 6.1 发送req消息 -> 6.2 读取resp消息
                     */
                    {
                        DuerlinkMsg msg = DuerlinkMsg.getDeviceIdReqMsg();
                        String msgHex = DuerlinkCommonUtils.bytesToHex(msg.toBytes());
                        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "获取device id:" + msgHex);
                        SocketUtils.writeBytes(socket, msg.toBytes());
                    }

                    {
                        DuerlinkMsg msg = readMsg(socket, 10000);
                        if (msg == null) {
                            reportMessageType(DuerlinkMsg.MSG_TYPE_GET_DEVICE_ID_RESP);
                            notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return;
                        }
                        if (msg.getMsgType() != DuerlinkMsg.MSG_TYPE_GET_DEVICE_ID_RESP) {
                            reportMessageType(DuerlinkMsg.MSG_TYPE_GET_DEVICE_ID_RESP);
                            notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return ;
                        }
                        // ClientId (v3) 和 DeviceId
                        if (DuerlinkApWifiManager.this.device.getVersion() == DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V3) {
                            DuerlinkMsgElement clientIdElement = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_CLIENT_ID);
                            if (clientIdElement == null) {
                                notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                                return;
                            }
                            DuerlinkApWifiManager.this.device.setClientId(new String(clientIdElement.getValue()));
                        }
                        DuerlinkMsgElement e = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_DEVICE_ID);
                        if (e == null) {
                            notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return ;
                        }
                        DuerlinkApWifiManager.this.device.setDeviceId(new String(e.getValue()));
                    }

                    /**
                     * step 7: 配置SSID和密码
                     * 7.1 发送req消息 -> 7.2 读取resp消息
                     */
                    {
                        DuerlinkMsg msg;
                        // Here ssid is the startConfig parameter naming the target network, not
                        // the field holding the device access point name, which is why the field
                        // was written through DuerlinkApWifiManager.this above.
                        if (DuerlinkApWifiManager.this.device.getVersion() == DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V3) {
                            // V3 also sends the login credential from DuerApp; an empty credential
                            // is reported as NOT_LOGIN before anything is written.
                            if (TextUtils.isEmpty(DuerApp.getInstance().getBduss())) {
                                notifyFailure(DuerlinkError.NOT_LOGIN);
                                return ;
                            }
                            msg = DuerlinkMsg.getConfigWifiReqMsg(ssid, password, DuerApp.getInstance().getBduss());
                        } else {
                            msg = DuerlinkMsg.getConfigWifiReqMsg(ssid, password);
                        }
                        // 消息中包含密码和登录凭证，不输出内容
                        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "startConfig()::配置ssid和password");
                        SocketUtils.writeBytes(socket, msg.toBytes());
                    }

                    {
                        DuerlinkMsg msg = readMsg(socket, 10000);
                        if (msg == null || msg.getMsgType() != DuerlinkMsg.MSG_TYPE_CONFIG_WIFI_RESP) {
                            reportMessageType(DuerlinkMsg.MSG_TYPE_CONFIG_WIFI_RESP);
                            notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return ;
                        }
                        DuerlinkMsgElement resultElement = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_RESULT);
                        if (resultElement == null) {
                            reportMessageType(DuerlinkMsg.MSG_TYPE_CONFIG_WIFI_RESP);
                            notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return ;
                        }
                        // A result byte of 0 is the only success; any other value is reported as
                        // an unexpected response.
                        byte resultCode = resultElement.getValue()[0];
                        if (resultCode != 0) {
                            notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return ;
                        }
                        notifySuccess();
                    }
                } catch (Exception e) {
                    ConsoleLogger.printException(DuerlinkApWifiManager.class, "startConfig()", e);
                    notifyFailure(DuerlinkError.WIFI_CONFIG_AP_SOCKET_EXCEPTION);
                } finally {
                    // Runs on every exit path after the join succeeded, including early returns;
                    // any exception from closing is ignored.
                    try {
                        socket.close();
                    } catch (Exception e) {}
                }
            }
        }).start();
    }

    /**
     * Only unregisters the receiver; a run already in progress keeps going and still calls the
     * listener.
     */
    public void stop() {
        unregisterWifiReceiver();
    }

    /**
     * Reads one framed message: the fixed-size header, then the rest up to the header's total
     * length, and parses the exact frame. Any short read, bad length, timeout or parse exception
     * yields null. For example, a total length of 40 reads 8 header bytes then 32 more; a total of
     * 300 replaces the 256-byte buffer with a 300-byte one that keeps the header.
     */
    private DuerlinkMsg readMsg(Socket socket, int timeout) {
        byte[] bytes = new byte[256];
        try {
            // The timeout applies to every read below, so a silent device makes this return null
            // after that many milliseconds.
            socket.setSoTimeout(timeout);
            int n = SocketUtils.readBytes(socket, bytes, 0, DuerlinkMsgHeader.HEADER_LENGTH);// 读8个字节的头部
            if (n != DuerlinkMsgHeader.HEADER_LENGTH) {
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "readDuerlinkMsg():  DuerlinkMsg header长度异常");
                return null;
            }

            DuerlinkMsgHeader header = DuerlinkMsgHeader.fromBytes(Arrays.copyOf(bytes, DuerlinkMsgHeader.HEADER_LENGTH));
            // A total smaller than the header would make the payload length negative, so such
            // frames are rejected.
            if (header == null || header.getTotalLength() < DuerlinkMsgHeader.HEADER_LENGTH) {
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "readDuerlinkMsg(): DuerlinkMsg 数据包总长度异常");
                return null;
            }

            if (header.getTotalLength() > bytes.length) {
                byte[] frameBytes = new byte[header.getTotalLength()];
                System.arraycopy(bytes, 0, frameBytes, 0, DuerlinkMsgHeader.HEADER_LENGTH);
                bytes = frameBytes;
            }

            int toRead = header.getTotalLength() - DuerlinkMsgHeader.HEADER_LENGTH;
            // A total equal to the header length means a header-only message, and no payload read
            // is attempted.
            if (toRead > 0 && toRead != SocketUtils.readBytes(socket, bytes, DuerlinkMsgHeader.HEADER_LENGTH, toRead)) { // 读payload的内容
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "readDuerlinkMsg(): DuerlinkMsg 读取剩余payload异常");
                return null;
            }
            // The copy trims the buffer to the total length so the parser sees exactly one frame
            // and no leftover bytes.
            return DuerlinkMsg.fromBytes(Arrays.copyOf(bytes, header.getTotalLength()));
        } catch (Exception e) {
            ConsoleLogger.printException(DuerlinkApWifiManager.class, "readDuerlinkMsg() ", e);
            return null;
        }
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(device);
        }
    }

    private void notifyFailure(DuerlinkError error) {
        if (listener != null) {
            listener.onFail(device, error);
        }
    }

    /**
     * Runs on each connect broadcast but acts only while the state is
     * START_CONNECTING_TO_DUEROS_DEVICE. getSSID returns UTF-8 names in double quotes, so the
     * stored name is compared after quoteString. On a mismatch the open network is requested again
     * up to 10 times; further mismatches are ignored.
     */
    private void handleWifiInfo(WifiInfo wifiInfo) {
        if (state == ConnectionState.START_CONNECTING_TO_DUEROS_DEVICE) {
            String currentSSID = wifiInfo.getSSID();
            if (currentSSID.equals(DuerlinkCommonUtils.quoteString(ssid))) {
                retryCount = 0;
                state = ConnectionState.CONNECTED_TO_DUEROS_DEVICE;
            } else {
                if (retryCount < 10) {
                    retryCount++;
                    wifiManager.configureOpenNetwork(ssid);
                }
            }
        }
    }

    // android L 以上的设备需要将socket绑定到wifi的network
    private Socket bindSocketToWifi(int timeout) {
        ConsoleLogger.printInfo(DuerlinkApWifiManager.class,"Socket binding to Wi-Fi network...");
        final Socket socket = new Socket();
        // Reset before each attempt so that a success from an earlier socket is not taken for this
        // one.
        bound = false;
        SocketUtils.IBindSocketListener listener = new SocketUtils.IBindSocketListener() {
            @Override
            public void onSuccess() {
                bound = true;
            }

            @Override
            public void onFailure() {

            }
        };
        SocketUtils.bindSocketToWifi(context, socket, listener, timeout);
        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < timeout) {
            if (bound) {
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class,"Socket bind to Wi-Fi network");
                return socket;
            }
            DuerlinkCommonUtils.sleep(300L);
        }
        ConsoleLogger.printInfo(DuerlinkApWifiManager.class,"Socket binding to Wi-Fi network timeout");
        return null;
    }
    /**
     * Cycles through the ports until one connects or the overall timeout passes. index starts at
     * -1, so with three ports the order is 50000, 50001, 50002, 50000 and so on. Each connect
     * waits up to 2 s, and failures close the socket and sleep 300 ms. The budget is checked only
     * between attempts, so the last attempt can run past it. A null socket from a timed-out bind
     * makes connect throw and takes the same retry path.
     */
    private boolean connectToServer(String serverIp, int[] serverPorts, int timeout) {
        int index = -1;
        ConsoleLogger.printInfo(DuerlinkApWifiManager.class,"Connecting to server socket...");
        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < timeout) {
            index = (index + 1) % serverPorts.length;
            try {
                int port = serverPorts[index];
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class,"server ip " + serverIp + " " + port);
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    socket = new Socket();
                } else {
                    socket = bindSocketToWifi(1000);
                }
                socket.connect(new InetSocketAddress(serverIp, serverPorts[index]), 2000);
                if (socket.isConnected()){
                    ConsoleLogger.printInfo(DuerlinkApWifiManager.class,"Connected to server socket");
                    return true;
                }
            } catch (Exception e) {
                try {
                    socket.close();
                } catch (Exception e1) {
                }
                DuerlinkCommonUtils.sleep(300L);
            }
        }
        ConsoleLogger.printInfo(DuerlinkApWifiManager.class,"Connecting to server socket timeout");
        return false;
    }

    /**
     * On the device's access point network the DHCP server address is used as the address of the
     * device to connect to.
     */
    private String getWifiIp() {
        return wifiManager.getDhcpServerIp();
    }

    private void reportMessageType(byte messageType) {
        Map<String, String> extra = new HashMap<>();
        // Masking with 0xff reports the expected message type as an unsigned value, so a byte of
        // 0x85 is logged as 133 rather than -123.
        extra.put("message_type", Integer.toString(messageType & 0xff));
        String pageName = DuerApp.getInstance().getPageText("RD_AP_6");
        StatisticHelper.logEvent(context, "RD_AP_6", pageName, 1, extra);
    }
}
