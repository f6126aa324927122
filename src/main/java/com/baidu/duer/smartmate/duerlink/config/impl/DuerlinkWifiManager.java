package com.baidu.duer.smartmate.duerlink.config.impl;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkBleDiscoveryListener;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkBleDiscoveryError;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkMsgUtils;

import java.util.List;
import java.util.UUID;

/**
 * 配网：AP 方式交给 DuerlinkApWifiManager.startConfig；BLE 方式连接设备的 Duerlink GATT 服务，
 * 在同一个特征值上写请求、收通知，按 AP 方式同样的 DuerlinkMsg 交换（版本、随机数、设备 ID、SSID 与密码）
 */
public class DuerlinkWifiManager {
    public static final UUID DUERLINK_SERVICE_UUID = UUID.fromString("0000d0e1-0000-1000-8000-00805f9b34fb");
    public static final UUID DUERLINK_CHARACTERISTIC_UUID = UUID.fromString("0000d0e2-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private DuerlinkApWifiManager apWifiManager;
    private DuerlinkDiscoveryManager discoveryManager;
    private BluetoothGatt gatt;

    public DuerlinkWifiManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startConfig(DuerApDevice apDevice, String ssid, String password, IDuerlinkApWifiListener listener) {
        stopConfig();
        apWifiManager = new DuerlinkApWifiManager(context);
        apWifiManager.startConfig(apDevice, ssid, password, listener);
    }

    public void startConfig(final DuerBleDevice bleDevice, final String ssid, final String password,
                            final IDuerlinkBleWifiListener listener) {
        stopConfig();
        gatt = bleDevice.getBluetoothDevice().connectGatt(context, false, new BleExchange(bleDevice, ssid, password, listener));
    }

    /**
     * 扫描 BLE 设备（每次 intervalScanSec 秒，最多 retryCount 次），配置第一台名称以 manufacturer 开头的设备；
     * deviceType 未使用，参数为负数或 null 时取默认（扫描 10 秒、1 次、不限名称）
     */
    public void startConfigBleCentral(final String ssid, final String password, byte deviceType,
                                      final String manufacturer, final int intervalScanSec, final int retryCount,
                                      final IDuerlinkBleWifiListener listener) {
        stopConfig();
        final long scanMs = (intervalScanSec > 0 ? intervalScanSec : 10) * 1000L;
        final DuerlinkDiscoveryManager manager = new DuerlinkDiscoveryManager(context);
        discoveryManager = manager;
        manager.startBleDiscovery(new IDuerlinkBleDiscoveryListener() {
            private int scans = 1;

            @Override
            public void onDiscovery(DuerBleDevice device) {
                String name = device.getBleDeviceName();
                if (TextUtils.isEmpty(manufacturer) || (name != null && name.startsWith(manufacturer))) {
                    manager.stopBleDiscovery();
                    startConfig(device, ssid, password, listener);
                }
            }

            @Override
            public void onDiscoveryComplete(List<DuerBleDevice> devices) {
                if (scans++ < retryCount) {
                    manager.startBleDiscovery(this, scanMs);
                } else {
                    listener.onFail(null, DuerlinkError.WIFI_CONFIG_BLE_CONNECT_GATT_FAIL);
                }
            }

            @Override
            public void onDiscoveryFail(DuerlinkBleDiscoveryError error) {
                listener.onFail(null, error == DuerlinkBleDiscoveryError.BT_NOT_ENABLED
                        ? DuerlinkError.BT_NOT_ENABLED : DuerlinkError.WIFI_CONFIG_BLE_CONNECT_GATT_FAIL);
            }
        }, scanMs);
    }

    public void stopConfig() {
        if (apWifiManager != null) {
            apWifiManager.stop();
            apWifiManager = null;
        }
        if (discoveryManager != null) {
            discoveryManager.stopBleDiscovery();
            discoveryManager = null;
        }
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /**
     * 一次 BLE 配网：每条应答（通知）决定下一条请求
     */
    private class BleExchange extends BluetoothGattCallback {
        private final DuerBleDevice device;
        private final String ssid;
        private final String password;
        private IDuerlinkBleWifiListener listener;
        private BluetoothGattCharacteristic characteristic;
        private byte[] randomA;

        BleExchange(DuerBleDevice device, String ssid, String password, IDuerlinkBleWifiListener listener) {
            this.device = device;
            this.ssid = ssid;
            this.password = password;
            this.listener = listener;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else {
                finish(gatt, DuerlinkError.WIFI_CONFIG_BLE_CONNECT_GATT_FAIL);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(DUERLINK_SERVICE_UUID);
            characteristic = service == null ? null : service.getCharacteristic(DUERLINK_CHARACTERISTIC_UUID);
            BluetoothGattDescriptor config = characteristic == null ? null
                    : characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
            if (characteristic == null) {
                finish(gatt, DuerlinkError.WIFI_CONFIG_BLE_CONNECT_GATT_FAIL);
            } else if (!gatt.setCharacteristicNotification(characteristic, true) || config == null
                    || !config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) || !gatt.writeDescriptor(config)) {
                finish(gatt, DuerlinkError.WIFI_CONFIG_BLE_ENABLE_NOTIFICATION_FAIL);
            }
        }

        /**
         * 设备端的通知已打开（写完特征值的通知配置描述符），开始交换
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                finish(gatt, DuerlinkError.WIFI_CONFIG_BLE_ENABLE_NOTIFICATION_FAIL);
            } else {
                DuerlinkMsg.setConfigWifiProtocolVersion(DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V2);
                send(gatt, DuerlinkMsg.getVersionReqMsg());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            onCharacteristicChanged(gatt, c, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
            DuerlinkMsg msg = DuerlinkMsg.fromBytes(value);
            DuerlinkMsgElement e;
            switch (msg == null ? -1 : msg.getMsgType()) {
                case DuerlinkMsg.MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_RESP:
                    e = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_CONFIG_WIFI_PROTOCOL_VERSION);
                    byte version = e == null ? 0 : e.getValue()[0];
                    if (version != DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V2 && version != DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V3) {
                        finish(gatt, DuerlinkError.WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED);
                        return;
                    }
                    device.setVersion(version);
                    DuerlinkMsg.setConfigWifiProtocolVersion(version);
                    randomA = DuerlinkMsgUtils.randomBytes(8);
                    send(gatt, DuerlinkMsg.getRandomNumReqMsg(randomA));
                    return;
                case DuerlinkMsg.MSG_TYPE_RANDOM_NUM_RESP:
                    e = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_RANDOM_NUM);
                    if (e == null || e.getValue().length != 8) {
                        break;
                    }
                    byte[] key = new byte[16];
                    System.arraycopy(randomA, 0, key, 0, 8);
                    System.arraycopy(e.getValue(), 0, key, 8, 8);
                    DuerlinkMsg.setKey(key);
                    send(gatt, DuerlinkMsg.getDeviceIdReqMsg());
                    return;
                case DuerlinkMsg.MSG_TYPE_GET_DEVICE_ID_RESP:
                    e = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_DEVICE_ID);
                    DuerlinkMsgElement clientId = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_CLIENT_ID);
                    if (e == null || (device.getVersion() == DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V3 && clientId == null)) {
                        break;
                    }
                    device.setDeviceId(new String(e.getValue()));
                    if (device.getVersion() != DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V3) {
                        send(gatt, DuerlinkMsg.getConfigWifiReqMsg(ssid, password));
                    } else if (TextUtils.isEmpty(DuerApp.getInstance().getBduss())) {
                        finish(gatt, DuerlinkError.NOT_LOGIN);
                    } else {
                        device.setClientId(new String(clientId.getValue()));
                        send(gatt, DuerlinkMsg.getConfigWifiReqMsg(ssid, password, DuerApp.getInstance().getBduss()));
                    }
                    return;
                case DuerlinkMsg.MSG_TYPE_CONFIG_WIFI_RESP:
                    e = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_RESULT);
                    if (e != null && e.getValue()[0] == 0) {
                        finish(gatt, null);
                        return;
                    }
                    break;
                default:
                    break;
            }
            finish(gatt, DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
        }

        private void send(BluetoothGatt gatt, DuerlinkMsg msg) {
            characteristic.setValue(msg.toBytes());
            if (!gatt.writeCharacteristic(characteristic)) {
                finish(gatt, DuerlinkError.WIFI_CONFIG_UNEXPECTED_REQUEST);
            }
        }

        /**
         * 结束配网，error 为 null 时成功；只通知一次
         */
        private void finish(BluetoothGatt gatt, DuerlinkError error) {
            IDuerlinkBleWifiListener toNotify = listener;
            listener = null;
            if (toNotify == null) {
                return;
            }
            gatt.close();
            if (error == null) {
                toNotify.onSuccess(device);
            } else {
                toNotify.onFail(device, error);
            }
        }
    }
}
