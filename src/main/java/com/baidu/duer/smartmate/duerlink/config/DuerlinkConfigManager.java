/*
 * Provisions a device with Wi‑Fi credentials, over BLE (the device as peripheral, or central mode)
 * or through the device's own access point, then confirms the device is online and reports
 * progress to an IDuerlinkConfigListener. Each start method stores the SSID, password and
 * listener, then hands the work to DuerlinkWifiManager with an inner listener. When credentials
 * are delivered, that listener branches on the device's config protocol version: V2 waits for the
 * phone to join the target network and then runs LAN discovery for the device id, while V3 polls a
 * ping until the network is reachable. Every callback and worker thread posts a Message to one
 * main-looper Handler, which is the only code that calls the user's listener. After stopConfig the
 * listener is null, so later messages are dropped.
 */
package com.baidu.duer.smartmate.duerlink.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.config.impl.DuerlinkWifiManager;
import com.baidu.duer.smartmate.duerlink.config.impl.IDuerlinkApWifiListener;
import com.baidu.duer.smartmate.duerlink.config.impl.IDuerlinkBleWifiListener;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkLanDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkLanDiscoveryMode;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkLanDiscoveryListener;
import com.baidu.duer.smartmate.duerlink.utils.DuWifiManager;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

/**
 * 配网接口类，主要对外提供配网相关方法
 * 现提供BLE配网和AP配网
 */
public class DuerlinkConfigManager {

    /**
     * Message what codes. They only route messages in the Handler switch, and their values just
     * need to be distinct.
     */
    private static final int CONNECTED_TO_TARGET_AP = 1;
    private static final int FOUND_TARGET_DEVICE = 2;
    private static final int CONFIG_SUCCESS = 200;
    private static final int CONFIG_FAIL = 100;
    private static final int WIFI_CONFIGURED = 0;
    /**
     * 60 * 1000 = 60000 ms, the longest wait for the phone to join the target SSID in the V2 path.
     */
    private static final int WIFI_CONNECTION_TIMEOUT = 60 * 1000; // ms
    /**
     * 60000 ms budget for the V3 ping polling loop, measured on the wall clock from the loop's
     * start.
     */
    private static final int NETWORK_AVAILABLE_TIMEOUT = 60 * 1000; // ms
    /**
     * 240 * 1000 = 240000 ms (four minutes), passed to LAN discovery in the V2 path.
     */
    private static final int UDP_DISCOVER_TIMEOUT = 240 * 1000; // ms
    private Context mContext = null;

    public DuerlinkConfigManager(Context mContext) {
        // Keeps the application context rather than the caller's, because worker threads use it
        // long after the caller may be gone.
        this.mContext = mContext.getApplicationContext();
    }

    /**
     * The listener and the fields below are shared by the inner listeners, the worker threads and
     * the Handler. Each start call overwrites them, so a second start redirects messages still
     * pending from the first.
     */
    private IDuerlinkConfigListener mConfigListener = null;
    private DuerlinkLanDiscoveryManager lanDiscoveryManager = null;
    private DuerlinkWifiManager wifiWrapper = null;
    private String mSsid = null;
    private String mPassword = null;
    /**
     * Applied only when lanDiscoveryManager is first created in a V2 path, so a later
     * setDiscoveryMode does not change a manager that already exists.
     */
    private DuerlinkLanDiscoveryMode mDiscoveryMode = DuerlinkLanDiscoveryMode.MULTICAST;

    public void setDiscoveryMode(DuerlinkLanDiscoveryMode mode) {
        mDiscoveryMode = mode;
    }

    /**
     * BLE 配网功能 + SSID + PASSWORD
     *
     * @param ssid           wifi名称
     * @param password       wifi密码
     * @param listener       配网监听器，IDuerlinkConfigListener
     */
    public void startConfig(DuerBleDevice bleDevice, String ssid, String password, IDuerlinkConfigListener listener) {
        // Created lazily and then reused by every start method and by stopConfig.
        if (wifiWrapper == null) {
            wifiWrapper = new DuerlinkWifiManager(mContext);
        }
        mSsid = ssid;
        mPassword = password;

        mConfigListener = listener;
        // Cleared so the BLE listener takes the protocol-version path instead of reporting success
        // right away.
        mIsBleCentral = false;
        wifiWrapper.startConfig(bleDevice, ssid, password, new DuerlinkBleWifiListenerImpl());
    }
    /**
     * AP配网功能 + SSID + PASSWORD
     * 主要调用自定义SDK的方法
     * startConfig()
     *
     * @param ssid           wifi名称
     * @param password       wifi密码
     * @param listener       配网监听器，IDuerlinkConfigListener
     */
    public void startConfig(DuerApDevice apDevice, String ssid, String password, IDuerlinkConfigListener listener) {
        if (wifiWrapper == null) {
            wifiWrapper = new DuerlinkWifiManager(mContext);
        }
        mSsid = ssid;
        mPassword = password;

        mConfigListener = listener;
        wifiWrapper.startConfig(apDevice, ssid, password, new DuerlinkApWifiListenerImpl());
    }

    public void startConfigBleCentral(String ssid, String password, IDuerlinkConfigListener listener) {
        // Passes -1 and null for device type, manufacturer, scan interval and retry count. How
        // they are read is up to DuerlinkWifiManager.
        startConfigBleCentral(ssid, password, (byte) -1, null, -1, -1, listener);
    }

    private boolean mIsBleCentral = false;

    public void startConfigBleCentral(String ssid, String password, byte deviceType, String manufacturer, int intervalScanSec, int retryCount, IDuerlinkConfigListener listener) {
        if (wifiWrapper == null) {
            wifiWrapper = new DuerlinkWifiManager(mContext);
        }
        mSsid = ssid;
        mPassword = password;

        mConfigListener = listener;
        // Makes DuerlinkBleWifiListenerImpl.onSuccess post CONFIG_SUCCESS straight after
        // WIFI_CONFIGURED, skipping the network wait and LAN discovery.
        mIsBleCentral = true;
        wifiWrapper.startConfigBleCentral(ssid, password, deviceType, manufacturer, intervalScanSec, retryCount, new DuerlinkBleWifiListenerImpl());
    }

    /**
     * Only the Wi‑Fi wrapper is stopped here. Threads or discovery still running may keep posting,
     * but the Handler drops those messages once the listener is null.
     */
    public void stopConfig() {
        if (wifiWrapper != null) {
            wifiWrapper.stopConfig();
        }
        mConfigListener = null;
        mIsBleCentral = false;
    }

    /**
     * Set by either Wi‑Fi listener's onSuccess before any discovery starts. The discovery listener
     * accepts only a device whose id equals it.
     */
    private String currDeviceId = null;

    /**
     * Called from whatever thread DuerlinkLanDiscoveryManager uses. It never touches the user's
     * listener directly, only posts to mHandler.
     */
    private class DuerlinkLanDiscoveryListenerImpl implements IDuerlinkLanDiscoveryListener {
        @Override
        public void onDiscoveryFail(DuerlinkError error) {
            Message message = mHandler.obtainMessage(CONFIG_FAIL);
            message.obj = error;
            message.sendToTarget();
        }

        @Override
        public void onDiscovery(DuerDevice duerDevice) {
            ConsoleLogger.printDebugInfo(DuerlinkConfigManager.class, "Discovery " + duerDevice.toString());
            ConsoleLogger.printDebugInfo(DuerlinkConfigManager.class, "currDeviceId = " + currDeviceId);
            if (duerDevice == null) {
                return;
            }
            // Devices with other ids are ignored, so discovery goes on until the target answers or
            // the 240000 ms timeout ends it.
            if (duerDevice.getDeviceId().equals(currDeviceId)) {
                duerDevice.setConfigNetworkVersion(DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V2);
                if (lanDiscoveryManager != null) {
                    // Discovery stops as soon as the target is seen, so it gives no further
                    // onDiscovery or completion callbacks for this run.
                    lanDiscoveryManager.stopDiscovery();
                }
                // Only devices whose application protocol is V2 or V3 are accepted. Any other
                // version posts CONFIG_FAIL and returns, so no success follows.
                if (duerDevice.getAppProtocolVersion() == DuerlinkMsg.APPLICATION_PROTOCOL_V2 || duerDevice.getAppProtocolVersion() == DuerlinkMsg.APPLICATION_PROTOCOL_V3) {
                    Message message = mHandler.obtainMessage(FOUND_TARGET_DEVICE);
                    message.obj = DuerlinkConfigState.FOUND_TARGET_DEVICE;
                    message.sendToTarget();
                } else {
                    Message message = mHandler.obtainMessage(CONFIG_FAIL);
                    message.obj = DuerlinkError.WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED;
                    message.sendToTarget();
                    return;
                }
                ConsoleLogger.printDebugInfo(DuerlinkConfigManager.class, "found target device");
                // Posted after FOUND_TARGET_DEVICE to the same queue, so the listener sees that
                // state change before onSuccess.
                Message message = mHandler.obtainMessage(CONFIG_SUCCESS);
                message.obj = duerDevice;
                message.sendToTarget();
            }
        }

        @Override
        public void onDiscoveryComplete(List<DuerDevice> list) {
            // A null or empty final list counts as not found. When the target was found, success
            // has already been posted from onDiscovery, so only the failure case posts here.
            boolean hasTargetDevice = false;
            if (list != null) {
                for (DuerDevice device : list) {
                    if (device.getDeviceId().equals(currDeviceId)) {
                        hasTargetDevice = true;
                        break;
                    }
                }
            }
            if (!hasTargetDevice) {
                Message message = mHandler.obtainMessage(CONFIG_FAIL);
                message.obj = DuerlinkError.LAN_DISCOVERY_TARGET_DEVICE_NOT_FOUND;
                message.sendToTarget();
            }
        }
    }

    /**
     * AP配网接口回调的实现
     */
    private class DuerlinkApWifiListenerImpl implements IDuerlinkApWifiListener {

        @Override
        public void onSuccess(final DuerApDevice apDevice) {
            // Recorded before anything else is posted, so the discovery started later can match
            // against it.
            currDeviceId = apDevice.getDeviceId();
            ConsoleLogger.printDebugInfo(DuerlinkConfigManager.class, "config wifi success, currDeviceId = " + currDeviceId);
            Message message = mHandler.obtainMessage(WIFI_CONFIGURED);
            message.obj = DuerlinkConfigState.WIFI_CONFIGURED;
            message.sendToTarget();
            // The version reported by the device picks the confirmation strategy: V2 confirms by
            // LAN discovery after the phone rejoins the SSID, V3 by internet reachability.
            if (apDevice.getVersion() == DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V2) {
                // Runs off the calling thread because waitForWpaConnection blocks for up to
                // WIFI_CONNECTION_TIMEOUT.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DuWifiManager wifiManager = new DuWifiManager(mContext);
                        // Waits for the phone itself to join the network whose credentials were
                        // just sent, using the SSID and password saved by the start method.
                        boolean isAPConnected = wifiManager.waitForWpaConnection(mSsid, mPassword, WIFI_CONNECTION_TIMEOUT);
                        if (isAPConnected) {
                            Message message = mHandler.obtainMessage(CONNECTED_TO_TARGET_AP);
                            message.obj = DuerlinkConfigState.CONNECTED_TO_TARGET_AP;
                            message.sendToTarget();

                            // Built once and reused, with the discovery mode captured at that
                            // moment. Each run gets a fresh listener.
                            if (lanDiscoveryManager == null) {
                                lanDiscoveryManager = new DuerlinkLanDiscoveryManager(mContext);
                                lanDiscoveryManager.setDiscoveryMode(mDiscoveryMode);
                            }
                            lanDiscoveryManager.startDiscovery(UDP_DISCOVER_TIMEOUT, new DuerlinkLanDiscoveryListenerImpl());
                        } else {
                            Message message = mHandler.obtainMessage(CONFIG_FAIL);
                            message.obj = DuerlinkError.WIFI_CONNECT_AP_FAIL;
                            message.sendToTarget();
                        }
                    }
                }).start();
            } else if (apDevice.getVersion() == DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V3) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Polls about once a second plus each ping's own time (up to 5 s). For
                        // example, if ping fails at once, about sixty attempts fit in the 60000 ms
                        // before NETWORK_NOT_AVAILABLE is posted.
                        long startTime = System.currentTimeMillis();
                        ConsoleLogger.printInfo(DuerlinkConfigManager.class, "wait network available");
                        while (System.currentTimeMillis() - startTime < NETWORK_AVAILABLE_TIMEOUT) {
                            boolean isAvailable = isNetworkAvailable(mContext);
                            if (isAvailable) {
                                ConsoleLogger.printInfo(DuerlinkConfigManager.class, "network is available");
                                Message message = mHandler.obtainMessage(CONFIG_SUCCESS);
                                // No LAN discovery in this path: the DuerDevice comes from DuerSDK
                                // by device and client id and is marked with the config version
                                // and application protocol V3.
                                DuerDevice duerDevice = DuerSDK.getDuerDevice(apDevice.getDeviceId(), apDevice.getClientId());
                                duerDevice.setConfigNetworkVersion(apDevice.getVersion());
                                duerDevice.setAppProtocolVersion(DuerlinkMsg.APPLICATION_PROTOCOL_V3);
                                message.obj = duerDevice;
                                message.sendToTarget();
                                return;
                            }
                            try {
                                // An interrupt is swallowed and polling simply goes on until the
                                // deadline.
                                Thread.sleep(1000);
                            } catch (Exception e) {

                            }
                        }
                        Message message = mHandler.obtainMessage(CONFIG_FAIL);
                        message.obj = DuerlinkError.NETWORK_NOT_AVAILABLE;
                        message.sendToTarget();
                    }
                }).start();
            }
        }

        @Override
        public void onFail(DuerApDevice apDevice, DuerlinkError error){
            // Failures from the AP flow are passed on unchanged as CONFIG_FAIL.
            Message message = mHandler.obtainMessage(CONFIG_FAIL);
            message.obj = error;
            message.sendToTarget();
        }
    }

    private class DuerlinkBleWifiListenerImpl implements IDuerlinkBleWifiListener {

        @Override
        public void onSuccess(final DuerBleDevice bleDevice) {
            // Same sequence as the AP listener: record the id, then report WIFI_CONFIGURED.
            currDeviceId = bleDevice.getDeviceId();
            ConsoleLogger.printDebugInfo(DuerlinkConfigManager.class, "config wifi success, currDeviceId = " + currDeviceId);
            Message message = mHandler.obtainMessage(WIFI_CONFIGURED);
            message.obj = DuerlinkConfigState.WIFI_CONFIGURED;
            message.sendToTarget();

            // Central mode reports success at once with application protocol V3. Unlike the V3
            // path, it does not set a config network version.
            if (mIsBleCentral) {
                Message successMessage = mHandler.obtainMessage(CONFIG_SUCCESS);
                DuerDevice duerDevice = DuerSDK.getDuerDevice(bleDevice.getDeviceId(), bleDevice.getClientId());
                duerDevice.setAppProtocolVersion(DuerlinkMsg.APPLICATION_PROTOCOL_V3);
                successMessage.obj = duerDevice;
                successMessage.sendToTarget();
                return;
            }

            // Same V2 and V3 handling as the AP listener, but it takes the ids and version from
            // the BLE device.
            if (bleDevice.getVersion() == DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DuWifiManager wifiManager = new DuWifiManager(mContext);
                        boolean isAPConnected = wifiManager.waitForWpaConnection(mSsid, mPassword, WIFI_CONNECTION_TIMEOUT);
                        if (isAPConnected) {
                            Message message = mHandler.obtainMessage(CONNECTED_TO_TARGET_AP);
                            message.obj = DuerlinkConfigState.CONNECTED_TO_TARGET_AP;
                            message.sendToTarget();

                            if (lanDiscoveryManager == null) {
                                lanDiscoveryManager = new DuerlinkLanDiscoveryManager(mContext);
                                lanDiscoveryManager.setDiscoveryMode(mDiscoveryMode);
                            }
                            lanDiscoveryManager.startDiscovery(UDP_DISCOVER_TIMEOUT, new DuerlinkLanDiscoveryListenerImpl());
                        } else {
                            Message message = mHandler.obtainMessage(CONFIG_FAIL);
                            message.obj = DuerlinkError.WIFI_CONNECT_AP_FAIL;
                            message.sendToTarget();
                        }
                    }
                }).start();
            } else if (bleDevice.getVersion() == DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V3) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        ConsoleLogger.printInfo(DuerlinkConfigManager.class, "wait network available");
                        while (System.currentTimeMillis() - startTime < NETWORK_AVAILABLE_TIMEOUT) {
                            boolean isAvailable = isNetworkAvailable(mContext);
                            if (isAvailable) {
                                ConsoleLogger.printInfo(DuerlinkConfigManager.class, "network is available");
                                Message message = mHandler.obtainMessage(CONFIG_SUCCESS);
                                DuerDevice duerDevice = DuerSDK.getDuerDevice(bleDevice.getDeviceId(), bleDevice.getClientId());
                                duerDevice.setConfigNetworkVersion(bleDevice.getVersion());
                                duerDevice.setAppProtocolVersion(DuerlinkMsg.APPLICATION_PROTOCOL_V3);
                                message.obj = duerDevice;
                                message.sendToTarget();
                                return;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {

                            }
                        }
                        Message message = mHandler.obtainMessage(CONFIG_FAIL);
                        message.obj = DuerlinkError.NETWORK_NOT_AVAILABLE;
                        message.sendToTarget();
                    }
                }).start();
            }
        }

        @Override
        public void onFail(DuerBleDevice bleDevice, DuerlinkError error){
            // BLE failures are passed on unchanged as CONFIG_FAIL.
            Message message = mHandler.obtainMessage(CONFIG_FAIL);
            message.obj = error;
            message.sendToTarget();
        }
    }

    /**
     * Bound to the main looper, so every listener call runs on the main thread, in the order the
     * messages were posted, whatever thread posted them. It always returns false, and with no
     * listener a message is just dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mConfigListener == null) {
                return false;
            }
            switch (msg.what) {
                case WIFI_CONFIGURED: {
                    // Each sender pairs a what code with a matching obj type: a
                    // DuerlinkConfigState for the three state codes, a DuerDevice for success, and
                    // a DuerlinkError for failure.
                    DuerlinkConfigState state = (DuerlinkConfigState) msg.obj;
                    mConfigListener.onStateChanged(state);
                    break;
                }
                case CONNECTED_TO_TARGET_AP: {
                    DuerlinkConfigState state = (DuerlinkConfigState) msg.obj;
                    mConfigListener.onStateChanged(state);
                    break;
                }
                case FOUND_TARGET_DEVICE: {
                    DuerlinkConfigState state = (DuerlinkConfigState) msg.obj;
                    mConfigListener.onStateChanged(state);
                    break;
                }
                case CONFIG_SUCCESS: {
                    DuerDevice device = (DuerDevice) msg.obj;
                    mConfigListener.onSuccess(device);
                    break;
                }
                case CONFIG_FAIL:
                    DuerlinkError error = (DuerlinkError) msg.obj;
                    mConfigListener.onFail(error);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Checks reachability by running the system ping once with a 5-second deadline. It returns
     * true only when the exit status is 0, meaning a reply came back. An IOException, for example
     * when ping cannot be started, or an interrupt, gives false.
     */
    private boolean isNetworkAvailable(Context context) {
        try {
            Process process = Runtime.getRuntime().exec("ping -c 1 -w 5 www.baidu.com");
            InputStream input = process.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            // Reads all of ping's output before waitFor so the child process cannot stall on a
            // full output pipe. The text is only logged.
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            ConsoleLogger.printDebugInfo(DuerlinkConfigManager.class, "ping return ============" + stringBuffer.toString());
            int status = process.waitFor();
            if (status == 0)
                return true;
            else
                return false;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
}
