/*
 * Drives one step of a device-linking flow: it repeatedly scans for open Wi-Fi networks whose SSID
 * contains one of the names in Constant.supDev, shows them, and lets the user join one. A
 * self-reposting scan runnable calls startScan every 2.5 s while curExecStep is 1. After the user
 * confirms, curExecStep becomes 2, which turns startScan into a no-op, and a one-second retry
 * runnable polls WifiResultsUtil until the phone is on a recognized device network.
 * startConfigRouter then stops both runnables, records the current SSID in WiFiItem.item and moves
 * to LINK_NEW_STEP5. onResume and onPause start and stop this polling, and EventBus Wi-Fi events
 * can also trigger the jump ahead.
 */
package com.renmelio.activity.link;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.baidu.base.BaseFragment;
import com.renmelio.adapter.ApScanAdapter;
import com.renmelio.base.MApplication;
import com.renmelio.constant.Constant;
import com.renmelio.constant.model.ApScanItem;
import com.renmelio.dialog.InfoDialog;
import com.renmelio.message.MessageUpdateObject;
import com.renmelio.message.MsgType;
import com.renmelio.util.wifi.ByteIntConverter;
import com.renmelio.util.wifi.WifiConnector;
import com.renmelio.util.wifi.WifiResultsUtil;
import com.renmelio.util.wifi.wifiConfig.Wifi;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullLabelListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The class shares all state through its fields: the runnables, click listeners and startScan read
 * and write the same step, counters and selection, all on the main-thread Handler.
 */
public class FragLinkStep4Tmp extends BaseFragment {

    private ApScanAdapter adapter;
    private TextView get_start_btn;
    private PullLabelListView listView;
    private PullToRefreshLayout pullToRefreshLayout;
    private TextView msg_info;
    private WifiConnector wifiConnector;
    private ImageView show_ima;

    /**
     * Phase flag: 1 means scanning is allowed; 2 is set once a connection attempt starts, and
     * startScan ignores every value but 1.
     */
    private int curExecStep = 1;
    /**
     * Counts scans that returned null or an empty list. It is not raised by non-empty scans that
     * simply match no device. At 5 the failure message is shown and scanning stops.
     */
    private int waitTime = 0;
    /**
     * Becomes true once more than one device is found and stays true until a scan finds none, so
     * the list stays visible while a single match remains.
     */
    private boolean isShowList = false;
    /**
     * Only used as the %s argument of the failure messages.
     */
    private String search_ssid = "DOSS DS-1831_XXX";
    private Handler handler = new Handler();
    /**
     * Cleared in onPause so a pending retryRunnable stops reposting itself.
     */
    private boolean isRunning = true;
    /**
     * The device the connect button acts on; it is null whenever the button should be disabled.
     */
    private ApScanItem selectItem;
    private WifiManager mWifiManager;
    /**
     * Rebuilt on each scan with the filtered, de-duplicated open device networks.
     */
    List<ScanResult> mWifiList;
    List<WifiConfiguration> mWifiConfiguration;
    private InfoDialog dialog = null;

    /**
     * Listener for the enable-Wi-Fi dialog shown by onResume: declining closes the whole activity,
     * accepting turns Wi-Fi on and starts the same scan loop onResume would.
     */
    InfoDialog.ILinkWarningListener linkWarningListener = new InfoDialog.ILinkWarningListener() {
        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onConfirm(Dialog dialog) {
            dialog.dismiss();
            mWifiManager.setWifiEnabled(true);
            msg_info.setText(R.string.scan_device);
            curExecStep = 1;
            waitTime = 0;
            // Scans once right away, then the runnable takes over after 3 s and re-posts itself.
            startScan();
            handler.postDelayed(runnable, 3000);
        }
    };


    /**
     * The start button has two roles, chosen by its current label: after a failure it carries the
     * settings text and opens system Wi-Fi settings; otherwise it confirms and connects to
     * selectItem.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.equals(get_start_btn)) {
                if (get_start_btn.getText().toString().equals(getString(R.string.connect_fail_and_open_setting_char))) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    // With no selection the click does nothing.
                    if(selectItem != null) {
                        InfoDialog dialog = new InfoDialog(getActivity());
                        dialog.setInfo(R.string.connect_device_info);
                        dialog.hideCancelButton();
                        dialog.setConfirmText(getString(R.string.global_confirm));
                        dialog.setLinkWarningListener(new InfoDialog.ILinkWarningListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // selectItem is checked again because a scan may have cleared it
                                // while the dialog was open.
                                if(selectItem != null && getActivity() != null) {
                                    curExecStep = 2;
                                    // Joins the selected network with an empty password and 0 as
                                    // the last argument, as the scan only keeps networks that need
                                    // no password. Setting curExecStep to 2 first stops startScan
                                    // from changing the list during the attempt.
                                    Wifi.connectToNewNetwork(getActivity(),mWifiManager,selectItem.scanResult,"", 0);
                                    // tryCount is reset so each attempt gets its own 15 polls.
                                    tryCount = 0;
                                    handler.postDelayed(retryRunnable,1000);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        }
    };

    /**
     * Periodic scan loop. It always re-posts itself, even while Wi-Fi is off, so it must be
     * removed with removeCallbacks, as onPause and startConfigRouter do; posting it again without
     * removing it would run two chains.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(mWifiManager != null && mWifiManager.isWifiEnabled()) {
                startScan();
                Log.e("sta", "scan");
            }
            handler.postDelayed(this, 2500);
        }
    };

    private int tryCount = 0;
    /**
     * Polls once a second after a connect attempt. The first post comes 1 s after confirming, so
     * tryCount reaches 16 and the attempt is reported failed about 16 s later unless a device
     * network is detected first.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning here without reposting ends the chain while the fragment is paused.
            if(!isRunning) {return;}
            // Drops any other pending copy so only one poll chain exists.
            handler.removeCallbacks(retryRunnable);
            tryCount++;
            // On failure the message gets the settings text as a blue clickable span, and the
            // button label is switched to the same text so onClickListener routes the next click
            // to Wi-Fi settings.
            if(tryCount > 15) {
                String format = getResources().getString(R.string.connect_fail_and_open_setting);
                String char1 = getResources().getString(R.string.connect_fail_and_open_setting_char);
                String msg = String.format(format,selectItem.SSID);
                SpannableString ss = new SpannableString(msg);
                // The span covers the first place where the settings text appears inside the
                // formatted message.
                int start = ss.toString().indexOf(char1);
                int end = start + char1.length();
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(0xff1c567b), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg_info.setText(ss);
                // LinkMovementMethod is required for the ClickableSpan to receive taps.
                msg_info.setMovementMethod(LinkMovementMethod.getInstance());
                get_start_btn.setText(R.string.connect_fail_and_open_setting_char);
            } else if(WifiResultsUtil.isWiimuWifi() || WifiResultsUtil.isXZXWifi()) {
                startConfigRouter();
            } else {
                // Not connected yet: poll again in 1 s.
                handler.postDelayed(retryRunnable, 1000);
            }
        }
    };

    @Override
    public View onCreateContentViewCompat(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.frag_link_new_step4, viewGroup, false);
    }

    @Override
    public void onContentViewCreated(View cView) {
        get_start_btn = (TextView) cView.findViewById(R.id.get_start_btn);
        get_start_btn.setOnClickListener(onClickListener);
        show_ima = (ImageView) cView.findViewById(R.id.show_ima);
        msg_info = (TextView) cView.findViewById(R.id.msg_info);
        listView = (PullLabelListView) cView.findViewById(R.id.content_view);
        pullToRefreshLayout = (PullToRefreshLayout) cView.findViewById(R.id.refresh_view);
        // The same adapter instance is read back in the item click listener through
        // listView.getAdapter().
        adapter = new ApScanAdapter(getActivity(), true);
        listView.setAdapter(adapter);
        // Pull-to-refresh runs an extra scan. Load-more is finished at once because pulling up is
        // disabled below.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnPullableRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadMoreCompleted();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                startScan();
            }
        });
        listView.setCanPullUp(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A manual pick enables the button, but the button label is only updated by the
                // next startScan.
                selectItem = ((ApScanAdapter) listView.getAdapter()).getDataSet().get(position);
                adapter.setSelectItem(position);
                get_start_btn.setEnabled(true);
            }
        });
        // The list stays hidden until a scan finds more than one device.
        pullToRefreshLayout.setVisibility(View.INVISIBLE);
        msg_info.setText(R.string.scan_device);
        get_start_btn.setEnabled(false);

        // The WifiManager is taken from the application context, not the activity.
        mWifiManager = (WifiManager) MApplication.me().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiConnector = new WifiConnector(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms retryRunnable, which stops itself while isRunning is false.
        isRunning = true;
        // Registration here and unregistration in onPause keep EventBus delivery limited to the
        // resumed state.
        EventBus.getDefault().register(this);
        // Both loops are cleared before any new post, so a resume never adds a second scan or
        // retry chain.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(retryRunnable);
        // Already on a device network, for example after returning from system settings: skip
        // scanning.
        if (WifiResultsUtil.isWiimuWifi()||WifiResultsUtil.isXZXWifi()) {
            startConfigRouter();
        } else if(mWifiManager != null && !mWifiManager.isWifiEnabled()) {
            msg_info.setText("");
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new InfoDialog(getActivity());
            dialog.setBtnText(R.string.cancel, R.string.enable_wifi);
            dialog.setLinkWarningListener(linkWarningListener);
            dialog.setInfo(R.string.enable_wifi_msg);
            dialog.show();
        } else {
            // Normal start: counters reset, one scan now and the loop from 3 s on.
            curExecStep = 1;
            show_ima.setVisibility(View.INVISIBLE);
            msg_info.setText(R.string.scan_device);
            waitTime =0;
            startScan();
            handler.postDelayed(runnable, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // retryRunnable is not removed here; the isRunning check ends it at its next run instead.
        isRunning = false;
        EventBus.getDefault().unregister(this);
        // The scan loop is removed so no scan runs while paused.
        handler.removeCallbacks(runnable);
    }

    @Override
    public boolean onBack() {
        return super.onBack();
    }

    public void startScan() {
        // Context is taken from a view so resources can be read.
        final Context context = msg_info.getContext();
        if (curExecStep == 1 && context != null) {
            // When MApplication reports Wi-Fi as not readable, a link to system settings is shown
            // instead of scanning, and the button switches to its settings role.
            if (!MApplication.me().isReadableWifi()) {
                String format = context.getResources().getString(R.string.connect_fail_and_open_setting_2);
                String char1 = context.getResources().getString(R.string.connect_fail_and_open_setting_char);
                String msg = String.format(format, search_ssid);
                SpannableString ss = new SpannableString(msg);
                int start = ss.toString().indexOf(char1);
                int end = start + char1.length();
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(0xff1c567b), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg_info.setText(ss);
                msg_info.setMovementMethod(LinkMovementMethod.getInstance());
                get_start_btn.setText(R.string.connect_fail_and_open_setting_char);
                get_start_btn.setEnabled(true);
                show_ima.setVisibility(View.VISIBLE);
                pullToRefreshLayout.setVisibility(View.INVISIBLE);
            } else {

                // With waitTime at 5 no more scans start. waitTime is not raised in this branch,
                // so it stays 5 and each later call re-applies the same settings message.
                if (waitTime >= 5) {
                    if (waitTime == 5) {
                        String format = context.getResources().getString(R.string.connect_fail_and_open_setting_1);
                        String char1 = context.getResources().getString(R.string.connect_fail_and_open_setting_char);
                        String msg = String.format(format, search_ssid);
                        SpannableString ss = new SpannableString(msg);
                        int start = ss.toString().indexOf(char1);
                        int end = start + char1.length();
                        ss.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xff1c567b), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msg_info.setText(ss);
                        msg_info.setMovementMethod(LinkMovementMethod.getInstance());
                        get_start_btn.setText(R.string.connect_fail_and_open_setting_char);
                        get_start_btn.setEnabled(true);
                        show_ima.setVisibility(View.VISIBLE);
                        pullToRefreshLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // startScan only requests a scan; getScanResults returns whatever list the
                    // system holds at that moment, which may be from an earlier scan.
                    mWifiManager.startScan();
                    List<ScanResult> scanResultList = mWifiManager.getScanResults();
                    mWifiConfiguration = mWifiManager.getConfiguredNetworks();
                    // A null list counts as an empty scan toward the limit of 5.
                    if (scanResultList == null) {
                        waitTime++;
                        pullToRefreshLayout.refreshFinish(0, "没有发现设备");
                        if (!isShowList) {
                            pullToRefreshLayout.setVisibility(View.INVISIBLE);
                        }


                    } else {

                        // Example: five calls in a row that each get an empty list raise waitTime
                        // from 0 to 5, and the sixth call shows the failure message.
                        if (scanResultList.size() <= 0) {
                            waitTime++;
                        }
                        mWifiList = new ArrayList<ScanResult>();
                        for (ScanResult scanResult : scanResultList) {
                            // Hidden SSIDs and ad hoc (IBSS) networks are skipped.
                            if (scanResult.SSID == null || scanResult.SSID.length() == 0 || scanResult.capabilities.contains("[IBSS]"))
                                continue;
                            // Duplicates are found by SSID plus capabilities, so the same name
                            // with different security settings is kept twice, and two entries with
                            // the same SSID and capabilities keep only the first.
                            boolean flag = false;
                            for (ScanResult tmp : mWifiList) {
                                if (tmp != null && tmp.SSID.equals(scanResult.SSID) && tmp.capabilities.equals(scanResult.capabilities)) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                // Only networks that need no password can be device networks here.
                                if (!wifiConnector.isWifiNeedPwd(scanResult))//不需要密码
                                {
                                    // Kept if the SSID contains any supDev name as a substring;
                                    // the first match is enough.
                                    for (String apName : Constant.supDev) {
                                        if (scanResult.SSID.contains(apName))//筛选出需要配置的设备
                                        {
                                            mWifiList.add(scanResult);
                                            break;
                                        }
                                    }
                                }
                            }
                        }


                        // Each match is wrapped with fixed values: RSSI 100, channel 1, OPEN auth
                        // and no encryption, not values read from the scan.
                        final List<ApScanItem> mApItem = new ArrayList<ApScanItem>();
                        if (mWifiList.size() > 0) {
                            for (ScanResult scanResult : mWifiList) {
                                ApScanItem apScanItem = new ApScanItem();
                                apScanItem.SSID = scanResult.SSID;
                                apScanItem.BSSID = scanResult.BSSID;
                                apScanItem.RSSI = 100;
                                apScanItem.Channel = 1;
                                apScanItem.Auth = "OPEN";
                                apScanItem.Encry = "NONE";
                                apScanItem.scanResult = scanResult;
                                mApItem.add(apScanItem);
                            }
                        }

                        // The adapter always gets the new list, even an empty one, so stale
                        // devices disappear.
                        adapter.setDataSet(mApItem);//显示到页面
                        // Exactly one device is picked automatically. The list stays hidden unless
                        // it was already shown for an earlier multi-device scan.
                        if (mApItem.size() == 1) {
                            adapter.setSelectItem(0);
                            selectItem = mApItem.get(0);
                            if (!isShowList) {
                                pullToRefreshLayout.setVisibility(View.INVISIBLE);
                                String format = context.getResources().getString(R.string.find_device);
                                msg_info.setText(String.format(format, selectItem.SSID));
                            } else {
                                msg_info.setText(R.string.select_device_info);
                            }
                        } else if (mApItem.size() > 1) {
                            // Several devices: the earlier choice is kept if its BSSID, compared
                            // without case, is still in the list, otherwise the selection is
                            // cleared.
                            boolean flag = false;
                            for (ApScanItem apScanItem : mApItem) {
                                if (selectItem != null && selectItem.BSSID.equalsIgnoreCase(apScanItem.BSSID)) {
                                    flag = true;
                                    int idx = mApItem.indexOf(apScanItem);
                                    adapter.setSelectItem(idx);
                                    break;
                                }
                            }
                            if (flag == false) {
                                adapter.setSelectItem(-1);
                                selectItem = null;
                            }
                            adapter.notifyDataSetChanged();
                            // From now on the list stays visible until a scan returns no devices.
                            isShowList = true;
                            pullToRefreshLayout.setVisibility(View.VISIBLE);
                            msg_info.setText(R.string.select_device_info);
                        } else {
                            // No devices: everything is reset and the button is disabled.
                            isShowList = false;
                            msg_info.setText(R.string.scan_device);
                            get_start_btn.setEnabled(false);
                            selectItem = null;
                            get_start_btn.setText(R.string.continue_string);
                        }

                        // Ends any pull-to-refresh animation with the match count.
                        pullToRefreshLayout.refreshFinish(0, "发现设备：" + mWifiList.size());
                        // The button reflects the final selection: labelled with the SSID and
                        // enabled if one exists, disabled otherwise.
                        if (selectItem != null) {
                            String format = context.getResources().getString(R.string.connect_device);
                            get_start_btn.setText(String.format(format, selectItem.SSID));
                            get_start_btn.setEnabled(true);
                        } else {
                            get_start_btn.setEnabled(false);
                        }
                        // The final visibility follows isShowList, overriding the earlier settings
                        // in this call.
                        if (isShowList) {
                            pullToRefreshLayout.setVisibility(View.VISIBLE);
                        } else {
                            pullToRefreshLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(MessageUpdateObject msgObject) {
        MsgType type = msgObject.getType();
        if (type.equals(MsgType.TYPE_WIFI_ENABLE) || type.equals(MsgType.TYPE_WIFI_DISABLE)) {
            if(WifiResultsUtil.isWiimuWifi() || WifiResultsUtil.isXZXWifi()) {
                startConfigRouter();
            }
        }
    }

    private void startConfigRouter() {
        // Both loops are stopped first so no scan or retry runs while leaving this step.
        handler.removeCallbacks(retryRunnable);
        handler.removeCallbacks(runnable);
        showProgressBar();
        // The current SSID is run through ByteIntConverter.convertHex2GBK before being stored; if
        // there is no WifiInfo, WiFiItem.item keeps whatever SSID it already had.
        WifiInfo mWifiInfo = WifiResultsUtil.getCurrentWifiInfo();
        if (mWifiInfo != null) {
            String ssid = mWifiInfo.getSSID();
            WiFiItem.item.setObjectSsid(ByteIntConverter.convertHex2GBK(ssid));
        }
        // Opens the next step and closes this activity so the user cannot go back to scanning.
        LinkIntent.intentToFragment(getActivity(), StepLink.LINK_NEW_STEP5);
        if(getActivity() != null) {
            getActivity().finish();
        }
    }
}
