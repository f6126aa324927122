package com.renmelio.constant.model;

import android.net.wifi.ScanResult;

/**
 * 扫描到的一个热点，供 ApScanAdapter 显示
 */
public class ApScanItem {
    public String SSID;
    public String BSSID;
    /** 认证方式，如 OPEN、WPA2PSK */
    public String Auth;
    /** 加密方式，NONE 表示不加密 */
    public String Encry;
    /** 信号强度（dBm 的绝对值，越小信号越好） */
    public int RSSI;
    public int Channel;
    public ScanResult scanResult;
}
