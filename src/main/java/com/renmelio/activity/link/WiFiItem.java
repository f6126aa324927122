package com.renmelio.activity.link;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.renmelio.base.MApplication;
import com.renmelio.util.wifi.ByteIntConverter;
import com.renmelio.util.wifi.WifiResultsUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 配网向导各步之间共用的状态
 */
public class WiFiItem {
    public static WiFiItem item = new WiFiItem();

    /** 用户走过的步骤和操作，启动时上报日志服务器后清空 */
    private final List<String> status = new ArrayList<>();
    /** 待上报的设备信息（JSON），空串表示没有 */
    private String uploadDevice = "";
    /** 用户选中的音箱热点 */
    private ScanResult scanResult;
    /** 失败原因：0 无，1 超时，2 帐号授权失败，3 配网失败 */
    private int error = 0;
    /** 音箱热点的 SSID */
    private String objectSsid;
    /** 路由器的 SSID 和密码 */
    private String ssid;
    private String pwd;
    /** 配网成功的设备 */
    private DuerDevice device;

    public void addStatus(String s) {
        status.add(s);
    }

    public List<String> getStatus() {
        return status;
    }

    public String getUploadDevice() {
        return uploadDevice;
    }

    public void setUploadDevice(String uploadDevice) {
        this.uploadDevice = uploadDevice;
    }

    /**
     * 手机信息（JSON 文本）：品牌、型号、系统版本、App 版本
     */
    public String getMobileInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("android", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            Context ctx = context != null ? context : MApplication.getAppContext();
            if (ctx != null) {
                PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                info.put("appVersion", pi.versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    /**
     * 手机当前连的网络：SSID 和手机的 IP；没连 Wi-Fi 时为“未连接”
     */
    public String getNetworkInfo(Context context) {
        WifiInfo info = WifiResultsUtil.getCurrentWifiInfo();
        if (info == null || !WifiResultsUtil.isWiFiNetwork()) {
            return "未连接";
        }
        String ssid = ByteIntConverter.convertHex2GBK(info.getSSID());
        String ip = DuerlinkCommonUtils.ipToString(info.getIpAddress());
        if (TextUtils.isEmpty(ssid)) {
            return ip;
        }
        return ssid + " (" + ip + ")";
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getObjectSsid() {
        return objectSsid;
    }

    public void setObjectSsid(String objectSsid) {
        this.objectSsid = objectSsid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public DuerDevice getDevice() {
        return device;
    }

    public void setDevice(DuerDevice device) {
        this.device = device;
    }
}
