package com.renmelio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.renmelio.adapter.ApScanAdapter;
import com.renmelio.constant.model.ApScanItem;
import com.renmelio.util.wifi.ByteIntConverter;
import com.renmelio.util.wifi.WifiIPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择要让音箱连接的路由器：列出扫描到的 2.4G Wi-Fi（音箱只支持 2.4G），同名的只留信号最好的一个
 */
public class WiFiSelectDialog extends Dialog {

    public interface ILinkWarningListener {
        void onConfirm(Dialog dialog, ScanResult scanResult);

        void onCancel(Dialog dialog);
    }

    private final Context context;
    private final WifiManager wifiManager;
    private final ApScanAdapter adapter;
    private final TextView vEmpty;
    private final TextView vConfirm;
    private ILinkWarningListener linkWarningListener;
    /** 选中的热点的 SSID，扫描结果刷新后据此恢复选中 */
    private String selectSsid;
    private boolean receiverRegistered = false;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            refresh();
        }
    };

    public WiFiSelectDialog(Activity ctx) {
        super(ctx);
        context = ctx;
        wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable());
        }
        int width = ctx.getWindowManager().getDefaultDisplay().getWidth();
        View cView = LayoutInflater.from(ctx).inflate(R.layout.wifi_select_dialog, null);
        setContentView(cView, new ViewGroup.LayoutParams(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT));

        vEmpty = (TextView) cView.findViewById(R.id.wifi_select_empty);
        vConfirm = (TextView) cView.findViewById(R.id.wifi_select_confirm);
        ListView listView = (ListView) cView.findViewById(R.id.wifi_select_list);
        adapter = new ApScanAdapter(ctx, true);
        // 默认选中手机当前连着的网络
        selectSsid = WifiIPUtil.getConnectWifiSSID(ctx);
        adapter.setapEssid(selectSsid);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectSsid = ByteIntConverter.convertHex2GBK(adapter.getDataSet().get(position).SSID);
                adapter.setSelectItem(position);
                vConfirm.setEnabled(true);
            }
        });

        cView.findViewById(R.id.wifi_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkWarningListener != null) {
                    linkWarningListener.onCancel(WiFiSelectDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        vConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = adapter.getSelectItem();
                if (pos < 0 || pos >= adapter.getCount()) {
                    return;
                }
                ScanResult scanResult = adapter.getDataSet().get(pos).scanResult;
                if (linkWarningListener != null) {
                    linkWarningListener.onConfirm(WiFiSelectDialog.this, scanResult);
                } else {
                    dismiss();
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (linkWarningListener != null) {
                    linkWarningListener.onCancel(WiFiSelectDialog.this);
                }
            }
        });
    }

    public void setLinkWarningListener(ILinkWarningListener linkWarningListener) {
        this.linkWarningListener = linkWarningListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(scanReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(scanReceiver, filter);
            }
            receiverRegistered = true;
        }
        if (wifiManager != null) {
            wifiManager.startScan();
        }
        refresh();
    }

    @Override
    protected void onStop() {
        if (receiverRegistered) {
            context.unregisterReceiver(scanReceiver);
            receiverRegistered = false;
        }
        super.onStop();
    }

    /**
     * 用最新的扫描结果刷新列表
     */
    private void refresh() {
        List<ScanResult> results = wifiManager != null ? wifiManager.getScanResults() : null;
        Map<String, ScanResult> best = new LinkedHashMap<>();
        if (results != null) {
            for (ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID) || result.frequency > 4900) {
                    continue;
                }
                ScanResult old = best.get(result.SSID);
                if (old == null || result.level > old.level) {
                    best.put(result.SSID, result);
                }
            }
        }
        List<ScanResult> sorted = new ArrayList<>(best.values());
        Collections.sort(sorted, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult a, ScanResult b) {
                return b.level - a.level;
            }
        });

        List<ApScanItem> items = new ArrayList<>();
        int select = -1;
        for (ScanResult result : sorted) {
            ApScanItem item = new ApScanItem();
            item.SSID = result.SSID;
            item.BSSID = result.BSSID;
            item.RSSI = Math.abs(result.level);
            item.Channel = channelOf(result.frequency);
            String cap = result.capabilities == null ? "" : result.capabilities;
            if (cap.contains("WEP")) {
                item.Auth = "WEP";
                item.Encry = "WEP";
            } else if (cap.contains("PSK") || cap.contains("SAE") || cap.contains("EAP")) {
                item.Auth = cap.contains("WPA2") || cap.contains("RSN") ? "WPA2PSK" : "WPAPSK";
                item.Encry = cap.contains("CCMP") ? "AES" : "TKIP";
            } else {
                item.Auth = "OPEN";
                item.Encry = "NONE";
            }
            item.scanResult = result;
            if (selectSsid != null && selectSsid.equals(ByteIntConverter.convertHex2GBK(result.SSID))) {
                select = items.size();
            }
            items.add(item);
        }
        adapter.setDataSet(items);
        adapter.setSelectItem(select);
        vConfirm.setEnabled(select >= 0);
        vEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static int channelOf(int frequency) {
        if (frequency == 2484) {
            return 14;
        }
        if (frequency >= 2412 && frequency <= 2472) {
            return (frequency - 2407) / 5;
        }
        return 0;
    }
}
