/*
 * Drives one step of a device-linking flow: it finds nearby open Wi-Fi access points whose SSID
 * contains one of the Constant.supDev markers, lets the user pick one, joins it with an empty
 * password, and hands off to the next link step once the phone reports it is on a device network.
 * Scanning runs through startScan, triggered by pull-to-refresh and by the repeating runnable, and
 * only while curExecStep is 1. Confirming a device sets curExecStep to 2 and starts retryRunnable,
 * which checks the connection once a second. onResume, retryRunnable and the EventBus Wi-Fi
 * messages all lead to startConfigRouter, whose isFinish guard makes it navigate once before
 * closing the activity. Whenever scanning or joining gives up, the message becomes a clickable
 * prompt and the start button switches to opening the system Wi-Fi settings.
 */
package com.renmelio.activity.link;

import android.app.Activity;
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
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The scan counters waitTime and noDeviceTime are never reset in this class, so their limits count
 * across every scan for the life of the fragment instance.
 */
public class FragLinkStep4 extends BaseFragment {

    /**
     * Number of scans that find no matching device before startScan stops scanning; after eight
     * empty scans, the ninth call shows the settings prompt.
     */
    private static final int MAX_GER_DEVICE_TIME = 8;

    /**
     * 1 lets startScan run and 2 makes it return at once. It becomes 2 in onResume when Wi-Fi is
     * on but no device network is joined, and when a join is confirmed; nothing here sets it back
     * to 1.
     */
    private int curExecStep = 1;

    private TextView msg_info;
    private TextView get_start_btn;
    /**
     * Counts scans whose result list was null or empty, and scanning stops at 5. The value never
     * passes 5, so every later call rebuilds the settings prompt.
     */
    private int waitTime = 0;
    /**
     * Capped at MAX_GER_DEVICE_TIME by the scan code; startScan bumps it one past the cap so the
     * prompt appears only once.
     */
    private int noDeviceTime = 0;
    /**
     * Set once a scan lists more than one device. It keeps the list and the list prompt on later
     * single-device scans, and only a scan that finds nothing clears it.
     */
    private boolean isShowList = false;
    private PullLabelListView listView;
    private PullToRefreshLayout pullToRefreshLayout;

    private ApScanAdapter adapter;
    /**
     * Device the start button joins. It survives rescans while its BSSID is still listed, and is
     * cleared when it is not or when nothing is found.
     */
    private ApScanItem selectItem;
    private Handler handler = new Handler();
    /**
     * Cleared in onPause so a pending retryRunnable returns without rescheduling itself.
     */
    private boolean isRunning = true;

    private WifiManager mWifiManager;
    private WifiConnector wifiConnector;
    List<ScanResult> mWifiList;
    List<WifiConfiguration> mWifiConfiguration;

    private ImageView show_ima;

    // Set once the flow has moved on to the router configuration step
    private boolean isFinish = false;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_link_new_step4, container, false);
    }

    @Override
    public void onContentViewCreated(View cView) {
        // Records this step in the shared WiFiItem status trail and clears any scan result stored
        // there earlier.
        WiFiItem.item.addStatus(this.getClass().getSimpleName());
        WiFiItem.item.setScanResult(null);
        get_start_btn = (TextView) cView.findViewById(R.id.get_start_btn);
        get_start_btn.setOnClickListener(onClickListener);
        show_ima = (ImageView) cView.findViewById(R.id.show_ima);
        msg_info = (TextView) cView.findViewById(R.id.msg_info);
        listView = (PullLabelListView) cView.findViewById(R.id.content_view);

        show_ima.setImageResource(Model.item.getWLANImaId());
        pullToRefreshLayout = (PullToRefreshLayout) cView.findViewById(R.id.refresh_view);


        // 设置下拉刷新监听器
        adapter = new ApScanAdapter(getActivity(), true);
        listView.setAdapter(adapter);
        // Pull-down runs a manual scan. Pull-up is disabled below, and the load-more callback just
        // closes the footer at once.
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ApScanAdapter apscanadapter = (ApScanAdapter) listView.getAdapter();
                // The adapter's data set is replaced on every scan, so the tapped position is
                // looked up in the current list.
                selectItem = apscanadapter.getDataSet().get(position);
                adapter.setSelectItem(position);
                get_start_btn.setEnabled(true);
            }
        });
        pullToRefreshLayout.setVisibility(View.INVISIBLE);
        msg_info.setText(R.string.scan_device);

        // The button starts disabled, but below it is re-enabled with the open-settings text, so
        // the screen first offers manual selection.
        get_start_btn.setEnabled(false);
        mWifiManager = (WifiManager) MApplication.me().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiConnector = new WifiConnector(getActivity());

        // When the fragment is detached the views stay wired and only the prompt text is skipped.
        Context context = getContext();
        if(context == null){
            return;
        }

        // The formatted message must contain the link text, because its index sets the span range
        // and setSpan rejects the -1 that indexOf returns otherwise.
        String fmat = context.getResources().getString(R.string.connect_fail_and_open_setting_2);
        String speakStr = String.format(fmat, Model.item.getSearchSsid());
        String linkstr = context.getResources().getString(R.string.connect_fail_and_open_setting_char);
        SpannableString ss = new SpannableString(speakStr);
        int start = ss.toString().indexOf(linkstr);
        int end = start + linkstr.length();

        // Tapping the highlighted words logs manual selection and opens the system Wi-Fi settings,
        // the same action as the start button when it shows the link text.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WiFiItem.item.addStatus("手动选择音箱");
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff1c567b);
        ss.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        msg_info.setText(ss);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan.
        msg_info.setMovementMethod(LinkMovementMethod.getInstance());
        // onClickListener compares the button text with this same string to choose between opening
        // settings and joining, so the two must stay identical.
        get_start_btn.setText(R.string.connect_fail_and_open_setting_char);
        get_start_btn.setEnabled(true);
        show_ima.setVisibility(View.VISIBLE);
        pullToRefreshLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The Wi-Fi enable prompt from onResume is kept here so a later resume can dismiss it before
     * showing a new one.
     */
    private InfoDialog dialog = null;

    /**
     * Cancel leaves the link flow by finishing the activity. Confirm turns Wi-Fi on, scans at once
     * and starts the polling runnable after 3 s.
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
            // setWifiEnabled returns before the radio is up, so the immediate scan may find
            // nothing. The runnable waits 2.5 s at a time while Wi-Fi is off and scans once it is
            // on.
            mWifiManager.setWifiEnabled(true);
            msg_info.setText(R.string.scan_device);
            startScan();
            handler.postDelayed(runnable, 3000);
        }

    };

    /**
     * True from confirming a device until retryRunnable gives up or onResume resets it. While it
     * is set, Wi-Fi messages are ignored so that retryRunnable alone decides when the join has
     * settled.
     */
    private boolean isInRetryCheckWiFi = false;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears the finish guard and the retry state, so returning from the settings
        // screen re-checks the current network from scratch.
        isFinish = false;
        isRunning = true;
        EventBus.getDefault().register(this);
        // Callbacks queued before the pause are cancelled so they cannot fire after it.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(retryRunnable);
        isInRetryCheckWiFi = false;
        dismissProgressBar();
        // Already being on a device network, for example after joining it by hand in settings,
        // means this step is done.
        if ((WifiResultsUtil.isWiimuWifi() || WifiResultsUtil.isXZXWifi())) {
            startConfigRouter();
        } else if (mWifiManager != null && !mWifiManager.isWifiEnabled()) {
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
            // Wi-Fi is on but no device network is joined. Step 2 makes pull-to-refresh scans do
            // nothing.
            curExecStep = 2;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
        EventBus.getDefault().unregister(this);
        // retryRunnable is not removed here; it stops itself through isRunning.
        handler.removeCallbacks(runnable);
    }

    @Override
    public boolean onBack() {
        return super.onBack();
    }

    /**
     * Counts retry ticks since the join was confirmed.
     */
    private int reConnectCount = 0;
    /**
     * Repeating scan poll every 2.5 s. Only the Wi-Fi enable dialog starts it, and it runs until
     * onPause or startConfigRouter removes it.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (mWifiManager == null || !mWifiManager.isWifiEnabled()) {
                handler.postDelayed(runnable, 2500);
                return;
            }
            startScan();
            Log.e("sta", "scan");
            handler.postDelayed(runnable, 2500);
        }
    };

    /**
     * Runs one scan pass and updates the list, message and button. The two give-up checks come
     * first, then the scan, then filtering, then selection and button state.
     */
    public void startScan() {
        Context context = msg_info.getContext();
        // Outside step 1 (a device confirmed, or Wi-Fi already on at resume) no scan is made.
        if (curExecStep != 1 || context == null) {
            return;
        }

        if (noDeviceTime >= MAX_GER_DEVICE_TIME) {
            // Only the first call at the cap builds the prompt; the increment makes every later
            // call return quietly.
            if (noDeviceTime == MAX_GER_DEVICE_TIME) {
                noDeviceTime++;
                String fmat = context.getResources().getString(R.string.connect_fail_and_open_setting_2);
                String speakStr = String.format(fmat, Model.item.getSearchSsid());
                String linkstr = context.getResources().getString(R.string.connect_fail_and_open_setting_char);
                SpannableString ss = new SpannableString(speakStr);
                int start = ss.toString().indexOf(linkstr);
                int end = start + linkstr.length();

                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WiFiItem.item.addStatus("手动选择音箱");
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff1c567b);
                ss.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                msg_info.setText(ss);
                msg_info.setMovementMethod(LinkMovementMethod.getInstance());
                get_start_btn.setText(R.string.connect_fail_and_open_setting_char);
                get_start_btn.setEnabled(true);
                show_ima.setVisibility(View.VISIBLE);
                pullToRefreshLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }

        // After five null or empty scan results, scanning stops.
        if (waitTime >= 5) {
            if (waitTime == 5) {
                String fmat = context.getResources().getString(R.string.connect_fail_and_open_setting_2);
                String speakStr = String.format(fmat, Model.item.getSearchSsid());
                String linkstr = context.getResources().getString(R.string.connect_fail_and_open_setting_char);
                SpannableString ss = new SpannableString(speakStr);
                int start = ss.toString().indexOf(linkstr);
                int end = start + linkstr.length();

                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WiFiItem.item.addStatus("手动选择音箱");
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff1c567b);
                ss.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                msg_info.setText(ss);
                msg_info.setMovementMethod(LinkMovementMethod.getInstance());
                get_start_btn.setText(R.string.connect_fail_and_open_setting_char);
                get_start_btn.setEnabled(true);
                show_ima.setVisibility(View.VISIBLE);
                pullToRefreshLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }

        // startScan only requests a new scan; getScanResults returns the latest results the system
        // holds, which may predate this request.
        mWifiManager.startScan();
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        mWifiConfiguration = mWifiManager.getConfiguredNetworks();

        // A null list counts toward waitTime and ends the refresh animation with the no-device
        // label.
        if (scanResults == null) {
            waitTime++;
            pullToRefreshLayout.refreshFinish(0, "没有发现设备");
            if (!isShowList) {
                pullToRefreshLayout.setVisibility(View.INVISIBLE);
            }
            return;
        } else {
            // An empty list also counts toward waitTime, but the pass continues so the UI is reset
            // to the no-device state.
            if (scanResults.size() > 0) {

            } else {
                waitTime++;
            }
        }

        mWifiList = new ArrayList<ScanResult>();
        for (ScanResult scanResult : scanResults) {
            // Hidden networks with an empty SSID and ad-hoc [IBSS] networks are skipped.
            if (scanResult.SSID == null || scanResult.SSID.length() == 0 || scanResult.capabilities.contains("[IBSS]")) {
                continue;
            }
            // see if this AP is already in the list
            boolean found = false;
            for (ScanResult item : mWifiList) {
                // A duplicate is an entry with the same SSID and capabilities, as when one network
                // has several access points; only the first seen is kept.
                if (item != null && item.SSID.equals(scanResult.SSID) && item.capabilities.equals(scanResult.capabilities)) {
                    found = true;
                    break;
                }
            }
            // Only open networks whose SSID contains a Constant.supDev substring are kept, so a
            // secured network with a matching name is dropped.
            if (!found && !wifiConnector.isWifiNeedPwd(scanResult)) {
                for (String s : Constant.supDev) {
                    if (scanResult.SSID.contains(s)) {
                        mWifiList.add(scanResult);
                        break;
                    }
                }
            }
        }


        List<ApScanItem> sList = new ArrayList<ApScanItem>();
        if (mWifiList.size() > 0) {
            for (ScanResult scanResult : mWifiList) {
                ApScanItem apScanItem = new ApScanItem();
                apScanItem.SSID = scanResult.SSID;
                apScanItem.BSSID = scanResult.BSSID;
                // RSSI, Channel, Auth and Encry are fixed values, not read from the scan; OPEN and
                // NONE agree with the password filter above.
                apScanItem.RSSI = 100;
                apScanItem.Channel = 1;
                apScanItem.Auth = "OPEN";
                apScanItem.Encry = "NONE";
                apScanItem.scanResult = scanResult;
                sList.add(apScanItem);
            }
        }

        adapter.setDataSet(sList);
        // A single device is selected automatically. If a multi-device list was shown before, the
        // list prompt stays instead of naming the device.
        if (sList.size() == 1) {
            adapter.setSelectItem(0);
            selectItem = sList.get(0);

            if (!isShowList) {
                pullToRefreshLayout.setVisibility(View.INVISIBLE);
                String fmat = context.getResources().getString(R.string.find_device);
                String speakStr = String.format(fmat, selectItem.SSID);
                msg_info.setText(speakStr);
            } else {
                msg_info.setText(R.string.select_device_info);
            }

        } else if (sList.size() > 1) {

            // With several devices the earlier choice is kept if its BSSID is still listed
            // (case-insensitive); otherwise the selection is cleared and the user must tap one.
            boolean set = false;
            for (ApScanItem apScanItem : sList) {
                if (selectItem != null && selectItem.BSSID.equalsIgnoreCase(apScanItem.BSSID)) {
                    adapter.setSelectItem(sList.indexOf(apScanItem));
                    set = true;
                    break;
                }
            }
            if (!set) {
                adapter.setSelectItem(-1);
                selectItem = null;
            }
            adapter.notifyDataSetChanged();
            isShowList = true;
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            msg_info.setText(R.string.select_device_info);
        } else {
            isShowList = false;
            msg_info.setText(R.string.scan_device);
            get_start_btn.setEnabled(false);
            selectItem = null;
            get_start_btn.setText(R.string.continue_string);
            // Counting stops at the cap so the check at the top of startScan fires its prompt
            // exactly once.
            if (noDeviceTime < MAX_GER_DEVICE_TIME) {
                noDeviceTime++;
            }
        }
        // Ends any pull-to-refresh animation with a label giving the number of matches.
        pullToRefreshLayout.refreshFinish(0, "发现设备：" + mWifiList.size());

        // The button follows the final selection: named and enabled when there is one, disabled
        // when there is none.
        if (selectItem != null) {
            String fmat = context.getResources().getString(R.string.connect_device);
            String speakStr = String.format(fmat, selectItem.SSID);
            get_start_btn.setText(speakStr);
            get_start_btn.setEnabled(true);
        } else {
            get_start_btn.setEnabled(false);
        }

        if (!isShowList) {
            pullToRefreshLayout.setVisibility(View.INVISIBLE);
        } else {
            pullToRefreshLayout.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The button's text, not a separate flag, tells whether a tap opens settings or joins the
     * selected device.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(get_start_btn)) {
                if (get_start_btn.getText().toString().equals(getString(R.string.connect_fail_and_open_setting_char))) {
                    WiFiItem.item.addStatus("手动选择音箱");
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    WiFiItem.item.addStatus("下一步->自动选择音箱");
                    // Without a selection the tap does nothing beyond logging.
                    if (selectItem != null) {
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
                                if (selectItem != null && getActivity() != null) {

                                    // Step 2 keeps the scan poll from changing the list during the
                                    // join, and isInRetryCheckWiFi keeps Wi-Fi messages from
                                    // ending the step before retryRunnable does.
                                    curExecStep = 2;
                                    showProgressBar();
                                    isInRetryCheckWiFi = true;
                                    // The chosen network is open, so it is joined with an empty
                                    // password.
                                    Wifi.connectToNewNetwork(getActivity(), mWifiManager, selectItem.scanResult, "", 0);
                                    WiFiItem.item.setScanResult(selectItem.scanResult);
                                    connectConfigure = 0;
                                    reConnectCount = 0;
                                    tryCount = 0;
                                    // The counters are reset so each join attempt gets the full
                                    // retry budget.
                                    handler.postDelayed(retryRunnable, 1000);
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
     * Above 18 ticks, about 19 s at one tick per second, the join is abandoned.
     */
    private int tryCount = 0;
    /**
     * Consecutive ticks that found a device network; it resets to 0 whenever a tick finds the
     * phone elsewhere.
     */
    private int connectConfigure = 0;
    Runnable retryRunnable = new Runnable() {
        public void run() {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Returning before reposting ends the chain while paused; onResume does not restart
            // it.
            if (!isRunning) {
                return;
            }
            // Removes any duplicate queued copy so at most one tick is pending.
            handler.removeCallbacks(retryRunnable);
            tryCount++;
            // On giving up, show the settings prompt, hand the Wi-Fi messages back to the event
            // handler, and stop without rescheduling.
            if (tryCount > 18) {
                String fmat = activity.getResources().getString(R.string.connect_fail_and_open_setting_2);
                String speakStr = String.format(fmat, Model.item.getSearchSsid());
                String linkstr = activity.getResources().getString(R.string.connect_fail_and_open_setting_char);
                SpannableString ss = new SpannableString(speakStr);
                int start = ss.toString().indexOf(linkstr);
                int end = start + linkstr.length();

                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WiFiItem.item.addStatus("手动选择音箱");
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff1c567b);
                ss.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                msg_info.setText(ss);
                msg_info.setMovementMethod(LinkMovementMethod.getInstance());
                get_start_btn.setText(R.string.connect_fail_and_open_setting_char);
                get_start_btn.setEnabled(true);
                show_ima.setVisibility(View.VISIBLE);
                pullToRefreshLayout.setVisibility(View.INVISIBLE);
                isInRetryCheckWiFi = false;
                dismissProgressBar();
            } else {
                reConnectCount++;
                if (WifiResultsUtil.isWiimuWifi() || WifiResultsUtil.isXZXWifi()) {
                    connectConfigure++;
                    // The device network must be seen on six ticks in a row before moving on. For
                    // example, if it is joined from tick 3, ticks 3 to 8 count 1 to 6 and the
                    // hand-off happens on tick 8.
                    if (connectConfigure > 5) {
                        startConfigRouter();
                        return;
                    }
                    handler.postDelayed(retryRunnable, 1000);
                } else {
                    connectConfigure = 0;
                    handler.postDelayed(retryRunnable, 1000);
                    // From the fourth tick on, every tick off the device network issues the
                    // connect call again.
                    if (reConnectCount > 3) {
                        Wifi.connectToNewNetwork(getActivity(), mWifiManager, selectItem.scanResult, "", 0);
                    }
                }
            }
        }
    };

    /**
     * Receives messages only between onResume and onPause, where it is registered and
     * unregistered.
     */
    @Subscribe
    public void onEventMainThread(MessageUpdateObject messageUpdate) {
        MsgType type = messageUpdate.getType();
        // Outside a join attempt, a Wi-Fi enable or disable message moves the flow on when the
        // phone is already on a device network.
        if ((type.equals(MsgType.TYPE_WIFI_ENABLE) || type.equals(MsgType.TYPE_WIFI_DISABLE)) && !isInRetryCheckWiFi) {
            if (WifiResultsUtil.isWiimuWifi() || WifiResultsUtil.isXZXWifi()) {
                startConfigRouter();
            }
        }
    }

    /**
     * The isFinish guard makes the navigation happen once per resume; a repeat call only finishes
     * the activity.
     */
    private void startConfigRouter() {
        if (isFinish) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        isFinish = true;
        // Both polls are stopped first so neither calls back into this fragment after the
        // hand-off.
        handler.removeCallbacks(retryRunnable);
        handler.removeCallbacks(runnable);
        dismissProgressBar();
        WifiInfo wifiInfo = WifiResultsUtil.getCurrentWifiInfo();
        if (wifiInfo != null) {
            // Stores the current SSID in the shared WiFiItem after converting it with
            // ByteIntConverter.convertHex2GBK.
            WiFiItem.item.setObjectSsid(ByteIntConverter.convertHex2GBK(wifiInfo.getSSID()));
        }

        // Navigation starts before the activity is finished, while getActivity still returns it.
        LinkIntent.intentToFragment(getActivity(), StepLink.LINK_NEW_STEP5);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
