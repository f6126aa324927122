package com.baidu.duer.smartmate.duerlink.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.config.impl.DuerlinkWifiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备发现：局域网（已联网的设备）、热点（配网模式下开着开放热点的设备，来自 Wi-Fi 扫描）、
 * BLE（广播 Duerlink 服务的设备，默认扫描 10 秒）。回调在主线程。
 */
public class DuerlinkDiscoveryManager {
    private static final int LAN_DISCOVERY_TIMEOUT = 10 * 1000; // ms
    private static final long BLE_SCAN_TIMEOUT = 10 * 1000L; // ms

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DuerlinkLanDiscoveryManager lanDiscoveryManager;
    private BroadcastReceiver scanReceiver;
    private ScanCallback bleScanCallback;
    private Runnable bleScanTimeout;

    public DuerlinkDiscoveryManager(Context context) {
        this.context = context.getApplicationContext();
        lanDiscoveryManager = new DuerlinkLanDiscoveryManager(context);
    }

    public void startLanDiscovery(IDuerlinkLanDiscoveryListener listener) {
        lanDiscoveryManager.startDiscovery(LAN_DISCOVERY_TIMEOUT, listener);
    }

    public void stopLanDiscovery() {
        lanDiscoveryManager.stopDiscovery();
    }

    /**
     * 一次 Wi-Fi 扫描，报告其中的开放热点
     */
    public void startApDiscovery(final IDuerlinkApDiscoveryListener listener) {
        stopApDiscovery();
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            listener.onDiscoveryFail(DuerlinkApDiscoveryError.WIFI_NOT_ENABLED);
            return;
        }
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                stopApDiscovery();
                List<DuerApDevice> devices = new ArrayList<>();
                for (android.net.wifi.ScanResult result : wifiManager.getScanResults()) {
                    String capabilities = result.capabilities == null ? "" : result.capabilities;
                    if (!capabilities.contains("WPA") && !capabilities.contains("WEP") && !capabilities.contains("SAE")) {
                        DuerApDevice device = new DuerApDevice();
                        device.setSsid(result.SSID);
                        device.setMac(result.BSSID);
                        devices.add(device);
                        listener.onDiscovery(device);
                    }
                }
                listener.onDiscoveryComplete(devices);
            }
        };
        context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (!wifiManager.startScan()) {
            stopApDiscovery();
            listener.onDiscoveryFail(DuerlinkApDiscoveryError.SCAN_FAILED);
        }
    }

    public void stopApDiscovery() {
        if (scanReceiver != null) {
            context.unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }

    public void startBleDiscovery(IDuerlinkBleDiscoveryListener listener) {
        startBleDiscovery(listener, BLE_SCAN_TIMEOUT);
    }

    /**
     * 扫描 scanMs 毫秒后以 onDiscoveryComplete 结束
     */
    public void startBleDiscovery(final IDuerlinkBleDiscoveryListener listener, long scanMs) {
        stopBleDiscovery();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            listener.onDiscoveryFail(DuerlinkBleDiscoveryError.BT_NOT_ENABLED);
            return;
        }
        final Map<String, DuerBleDevice> found = new LinkedHashMap<>();
        bleScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                handler.post(() -> {
                    String mac = result.getDevice().getAddress();
                    if (bleScanCallback == this && !found.containsKey(mac)) {
                        DuerBleDevice device = new DuerBleDevice();
                        device.setBleDeviceName(result.getDevice().getName());
                        device.setMac(mac);
                        device.setBluetoothDevice(result.getDevice());
                        found.put(mac, device);
                        listener.onDiscovery(device);
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                handler.post(() -> {
                    stopBleDiscovery();
                    listener.onDiscoveryFail(DuerlinkBleDiscoveryError.SCAN_FAILED);
                });
            }
        };
        bleScanTimeout = () -> {
            stopBleDiscovery();
            listener.onDiscoveryComplete(new ArrayList<>(found.values()));
        };
        ScanFilter filter = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(DuerlinkWifiManager.DUERLINK_SERVICE_UUID)).build();
        adapter.getBluetoothLeScanner().startScan(Collections.singletonList(filter),
                new ScanSettings.Builder().build(), bleScanCallback);
        handler.postDelayed(bleScanTimeout, scanMs);
    }

    public void stopBleDiscovery() {
        if (bleScanCallback != null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(bleScanCallback);
            }
            bleScanCallback = null;
            handler.removeCallbacks(bleScanTimeout);
        }
    }
}
