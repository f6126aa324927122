/*
 * Drives the linking step where the phone looks for open access points of supported devices, lets
 * the user pick one, joins it and then hands off to the next step. onResume does one of three
 * things: it jumps to startConfigRouter when WifiResultsUtil reports isWiimuWifi or isXZXWifi,
 * asks the user to turn Wi-Fi on, or starts scanning with runnable, which repeats startScan every
 * 2.5 seconds after a 3-second first delay. curExecStep gates the phases: startScan works only in
 * step 1, and confirming a device sets step 2, after which retryRunnable polls for the connection.
 * The EventBus subscription and the periodic callbacks live between onResume and onPause. The
 * get_start_btn label doubles as a mode switch between connecting and opening Wi-Fi settings.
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
import android.text.SpannableString;
import android.text.Spanned;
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

public class FragLinkStep4Tmp1 extends BaseFragment {

    /**
     * 1 while scanning and 2 after the user confirms a device. startScan returns at once unless it
     * is 1, and onResume and the enable-Wi-Fi dialog set it back to 1.
     */
    private int curExecStep = 1;
    private TextView get_start_btn;
    private ImageView show_ima;
    private PullLabelListView listView;
    /**
     * Counts scans whose results were null or empty. At 5, startScan stops scanning and shows the
     * open-settings message instead.
     */
    private int waitTime = 0;
    private ApScanAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private TextView msg_info;
    /**
     * Becomes true once more than one matching device is seen and stays true until a scan finds
     * none, so a later single result still keeps the list visible.
     */
    private boolean isShowList = false;
    List<ScanResult> mWifiList;
    /**
     * Only substituted into the failure messages through String.format; scan results are never
     * filtered by it.
     */
    private String search_ssid = "DOSS DS-1831_XXX";
    private Handler handler = new Handler();
    /**
     * Cleared in onPause so that a pending retryRunnable stops without posting itself again.
     */
    private boolean isRunning = true;
    private InfoDialog dialog = null;
    /**
     * The device to join: set by a tap, by auto-selecting a lone result, or kept across scans
     * while its BSSID keeps reappearing.
     */
    private ApScanItem selectItem;
    private WifiConnector wifiConnector;
    private WifiManager mWifiManager;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.frag_link_new_step4, viewGroup, false);
    }

    @Override
    public void onContentViewCreated(final View cView) {
        get_start_btn = (TextView) cView.findViewById(R.id.get_start_btn);
        get_start_btn.setOnClickListener(onClickListener);
        show_ima = (ImageView) cView.findViewById(R.id.show_ima);
        msg_info = (TextView) cView.findViewById(R.id.msg_info);
        listView = (PullLabelListView) cView.findViewById(R.id.content_view);
        pullToRefreshLayout = (PullToRefreshLayout) cView.findViewById(R.id.refresh_view);
        adapter = new ApScanAdapter(getActivity(), true);
        listView.setAdapter(adapter);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnPullableRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                startScan();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up is disabled below, so load-more just completes at once.
                pullToRefreshLayout.loadMoreCompleted();
            }
        });
        listView.setCanPullUp(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ApScanAdapter adapter = (ApScanAdapter) listView.getAdapter();
                selectItem = adapter.getDataSet().get(position);
                // Marks the row on the fragment's own adapter and enables the button; the button
                // label naming the SSID is only written on the next scan.
                FragLinkStep4Tmp1.this.adapter.setSelectItem(position);
                get_start_btn.setEnabled(true);
            }
        });

        // The list stays hidden and the button disabled until a scan produces a selection.
        pullToRefreshLayout.setVisibility(View.INVISIBLE);
        msg_info.setText(R.string.scan_device);
        get_start_btn.setEnabled(false);

        mWifiManager = (WifiManager) MApplication.me().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        wifiConnector = new WifiConnector(getActivity());
    }

    InfoDialog.ILinkWarningListener linkWarningListener = new InfoDialog.ILinkWarningListener() {
        @Override
        public void onConfirm(Dialog dialog) {
            dialog.dismiss();
            // Turns Wi-Fi on and restarts the step-1 scan loop. An empty result from the immediate
            // scan counts toward waitTime, and the runnable only scans once isWifiEnabled is true.
            mWifiManager.setWifiEnabled(true);
            msg_info.setText(R.string.scan_device);
            curExecStep = 1;
            waitTime = 0;
            startScan();
            handler.postDelayed(runnable, 3000);
        }

        @Override
        public void onCancel(Dialog dialog) {
            // Declining to enable Wi-Fi leaves the whole flow by finishing the host activity.
            dialog.dismiss();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        EventBus.getDefault().register(this);
        // Drops callbacks still pending from before a pause, so the loops are not doubled when
        // they are posted again below.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(retryRunnable);
        // The phone already counts as on the device network, so scanning is skipped and the flow
        // moves on.
        if (WifiResultsUtil.isWiimuWifi() || WifiResultsUtil.isXZXWifi()) {
            startConfigRouter();
            return;
        }

        if (mWifiManager != null && !mWifiManager.isWifiEnabled()) {
            msg_info.setText("");
            // Dismisses any earlier prompt so repeated resumes leave only one dialog on screen.
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new InfoDialog(getActivity());
            dialog.setBtnText(R.string.cancel, R.string.enable_wifi);
            dialog.setLinkWarningListener(linkWarningListener);
            dialog.setInfo(R.string.enable_wifi_msg);
            dialog.show();
        } else {
            // Resetting the step and waitTime means that coming back, for example from Wi-Fi
            // settings, restarts scanning from scratch, even after a connect attempt.
            curExecStep = 1;
            show_ima.setVisibility(View.INVISIBLE);
            msg_info.setText(R.string.scan_device);
            waitTime = 0;
            startScan();
            handler.postDelayed(runnable, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(runnable);
    }

    @Override
    public boolean onBack() {
        return super.onBack();
    }


    List<WifiConfiguration> mWifiConfiguration;

    public void startScan() {
        Context context = msg_info.getContext();
        if (curExecStep != 1) {
            return;
        }
        if (context == null) {
            return;
        }
        // Without readable Wi-Fi info, scanning is skipped. A message with a clickable settings
        // link is shown, and the button switches to open-settings mode.
        if (!MApplication.me().isReadableWifi()) {
            String msg = context.getResources().getString(R.string.connect_fail_and_open_setting_2);
            String flag = context.getResources().getString(R.string.connect_fail_and_open_setting_char);
            msg = String.format(msg, search_ssid);

            SpannableString ss = new SpannableString(msg);
            // The flag text must occur in the formatted message, because its index bounds both the
            // clickable span and the colour span. The button gets the same text so that
            // onClickListener recognises settings mode.
            int start = ss.toString().indexOf(flag);
            int end = start + flag.length();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            };
            ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff1c567b);
            ss.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            msg_info.setText(ss);
            msg_info.setMovementMethod(LinkMovementMethod.getInstance());
            get_start_btn.setText(R.string.connect_fail_and_open_setting_char);
            get_start_btn.setEnabled(true);
            show_ima.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.INVISIBLE);
            return;
        }
        // waitTime only grows while below 5, so it stops at exactly 5. From then on every tick
        // returns here and re-applies the failure text without scanning.
        if (waitTime >= 5) {
            if (waitTime == 5) {
                String msg = context.getResources().getString(R.string.connect_fail_and_open_setting_1);
                String flag = context.getResources().getString(R.string.connect_fail_and_open_setting_char);
                msg = String.format(msg, search_ssid);
                SpannableString ss = new SpannableString(msg);
                int start = ss.toString().indexOf(flag);
                int end = start + flag.length();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                };
                ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff1c567b);
                ss.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                msg_info.setText(ss);
                msg_info.setMovementMethod(LinkMovementMethod.getInstance());
                get_start_btn.setText(R.string.connect_fail_and_open_setting_char);
                get_start_btn.setEnabled(true);
                show_ima.setVisibility(View.VISIBLE);
                pullToRefreshLayout.setVisibility(View.INVISIBLE);

            }

            return;
        }
        // startScan only requests a scan; getScanResults returns the latest finished results,
        // which may come from an earlier scan.
        mWifiManager.startScan();
        List<ScanResult> results = mWifiManager.getScanResults();
        mWifiConfiguration = mWifiManager.getConfiguredNetworks();
        if (results == null) {
            waitTime++;
            pullToRefreshLayout.refreshFinish(0, "没有发现设备");
            if (isShowList == false)
                pullToRefreshLayout.setVisibility(View.INVISIBLE);
        } else {
            // An empty list counts as a miss but still runs through below, which empties the
            // adapter and resets the button.
            if (results.size() <= 0) {
                waitTime++;
            }
            mWifiList = new ArrayList<ScanResult>();
            for (ScanResult result : results) {
                // Skips networks with an empty SSID and ad-hoc entries whose capabilities contain
                // [IBSS].
                if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]"))
                    continue;
                boolean exists = false;
                for (ScanResult item : mWifiList) {
                    // A duplicate has the same SSID and the same capabilities string. For example,
                    // two access points that advertise one SSID with identical security collapse
                    // to the first one seen.
                    if (item != null && item.SSID.equals(result.SSID) && item.capabilities.equals(result.capabilities)) {
                        exists = true;
                        break;
                    }
                }
                // Keeps only networks that need no password and whose SSID contains one of the
                // Constant.supDev entries; for example, SSID "abcX1" would pass for an entry "X1".
                if (!exists && !wifiConnector.isWifiNeedPwd(result)) {
                    boolean flag = false;
                    for (String name : Constant.supDev) {
                        if (result.SSID.contains(name)) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag)
                        mWifiList.add(result);
                }
            }
            List<ApScanItem> dataSet = new ArrayList<ApScanItem>();
            if (mWifiList.size() > 0) {
                for (ScanResult result : mWifiList) {
                    ApScanItem item = new ApScanItem();
                    item.SSID = result.SSID;
                    item.BSSID = result.BSSID;
                    // These fields are fixed values whatever the scan reported; the real
                    // ScanResult is kept in scanResult for the connect call.
                    item.RSSI = 100;
                    item.Channel = 1;
                    item.Auth = "OPEN";
                    item.Encry = "NONE";
                    item.scanResult = result;
                    dataSet.add(item);
                }
            }
            adapter.setDataSet(dataSet);
            // A lone match is selected automatically. The find_device text names it unless the
            // list is already showing from an earlier multi-device scan.
            if (dataSet.size() == 1) {
                adapter.setSelectItem(0);
                selectItem = dataSet.get(0);
                if (!isShowList) {
                    pullToRefreshLayout.setVisibility(View.INVISIBLE);
                    String str = context.getResources().getString(R.string.find_device);
                    msg_info.setText(String.format(str, selectItem.SSID));
                } else {
                    msg_info.setText(R.string.select_device_info);
                }
            } else if (dataSet.size() > 1) {
                // Keeps the user's earlier choice only if its BSSID, compared ignoring case, is in
                // the new list, and moves the highlight to its new index; otherwise the selection
                // is cleared.
                boolean containNowSelectWifi = false;
                for (ApScanItem item : dataSet) {
                    if (selectItem != null && selectItem.BSSID.equalsIgnoreCase(item.BSSID)) {
                        containNowSelectWifi = true;
                        adapter.setSelectItem(dataSet.indexOf(item));
                        break;
                    }
                }
                if (!containNowSelectWifi) {
                    adapter.setSelectItem(-1);
                    selectItem = null;
                }
                adapter.notifyDataSetChanged();
                isShowList = true;
                pullToRefreshLayout.setVisibility(View.VISIBLE);
                msg_info.setText(R.string.select_device_info);
            } else {
                // No match resets the list mode, the selection and the button to its initial
                // continue state.
                isShowList = false;
                msg_info.setText(R.string.scan_device);
                get_start_btn.setEnabled(false);
                selectItem = null;
                get_start_btn.setText(R.string.continue_string);
            }
            pullToRefreshLayout.refreshFinish(0, "发现设备：" + mWifiList.size());
            // After every branch the button follows selectItem: enabled with connect text naming
            // the SSID, or else disabled.
            if (selectItem != null) {
                String str = context.getResources().getString(R.string.connect_device);
                get_start_btn.setText(String.format(str, selectItem.SSID));
                get_start_btn.setEnabled(true);
            } else {
                get_start_btn.setEnabled(false);
            }
            if (isShowList) {
                pullToRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                pullToRefreshLayout.setVisibility(View.INVISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private int tryCount = 0;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Posts itself again every 2.5 s whatever happens. Scanning is skipped while Wi-Fi is
            // off, and startScan itself does nothing outside step 1. Only onPause, onResume and
            // startConfigRouter remove it.
            if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
                startScan();
                Log.e("sta", "scan");
            }
            handler.postDelayed(runnable, 2500);
        }
    };

    // Polls once a second until connected to the device's access point; gives up after 15 tries.
    Runnable retryRunnable = new Runnable() {

        @Override
        public void run() {
            // Exits without posting again once paused; onResume removes any leftover post.
            if (!isRunning) {
                return;
            }
            // Removing first keeps at most one pending copy, even when a run was also posted from
            // elsewhere.
            handler.removeCallbacks(retryRunnable);
            tryCount++;
            // tryCount is zeroed when the user confirms, so the sixteenth run, about 16 seconds
            // after confirming at 1 s per run, shows the failure message instead of checking
            // again.
            if (tryCount > 15) {
                String msg = getResources().getString(R.string.connect_fail_and_open_setting);
                String flag = getResources().getString(R.string.connect_fail_and_open_setting_char);
                // Relies on selectItem still being set; startScan leaves it alone while
                // curExecStep is 2.
                msg = String.format(msg, selectItem.SSID);
                SpannableString ss = new SpannableString(msg);
                int start = ss.toString().indexOf(flag);
                int end = start + flag.length();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);                    }
                };
                ss.setSpan(clickableSpan, start, end, Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff1c567b);
                ss.setSpan(colorSpan, start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg_info.setText(ss);
                msg_info.setMovementMethod(LinkMovementMethod.getInstance());
                // The label switches the button into open-settings mode; its enabled state is left
                // as it was.
                get_start_btn.setText(R.string.connect_fail_and_open_setting_char);
                return;
            }
            if (WifiResultsUtil.isWiimuWifi() || WifiResultsUtil.isXZXWifi()) {
                startConfigRouter();
            } else {
                handler.postDelayed(retryRunnable, 1000);
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(get_start_btn)) {
                // The current label picks the action. The open-settings text sends the user to the
                // system Wi-Fi settings; any other text starts the connect confirmation.
                String flag = get_start_btn.getText().toString();
                if (flag.equals(getString(R.string.connect_fail_and_open_setting_char))) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                    return;
                }
                if(selectItem != null) {
                    final InfoDialog dialog = new InfoDialog(getActivity());
                    dialog.setInfo(R.string.connect_device_info);
                    dialog.hideCancelButton();
                    dialog.setConfirmText(getString(R.string.global_confirm));
                    dialog.setLinkWarningListener(new InfoDialog.ILinkWarningListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            if (selectItem != null && getActivity() != null) {
                                // Step 2 freezes the scan loop so the list and selection stay
                                // fixed while joining. The network is joined with an empty
                                // password, in line with the open-only filter in startScan.
                                curExecStep = 2;
                                Wifi.connectToNewNetwork(getActivity(), mWifiManager, selectItem.scanResult, "", 0);
                                tryCount = 0;
                                handler.postDelayed(retryRunnable, 1000);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    };

    @Subscribe
    public void onEventMainThread(MessageUpdateObject event) {
        MsgType type = event.getType();
        // A Wi-Fi on/off change is re-checked with WifiResultsUtil, so the flow can move on even
        // when retryRunnable is not running.
        if (type.equals(MsgType.TYPE_WIFI_ENABLE) || type.equals(MsgType.TYPE_WIFI_DISABLE)) {
            if (WifiResultsUtil.isWiimuWifi() || WifiResultsUtil.isXZXWifi()) {
                startConfigRouter();
            }
        }
    }

    private void startConfigRouter() {
        // Both loops are cancelled first so that no scan or retry fires while the next step
        // starts.
        handler.removeCallbacks(retryRunnable);
        handler.removeCallbacks(runnable);
        showProgressBar();
        WifiInfo curWifiInfo = WifiResultsUtil.getCurrentWifiInfo();
        // The current SSID, converted by ByteIntConverter.convertHex2GBK, is passed to
        // setObjectSsid only when connection info is available.
        if (curWifiInfo != null) {
            WiFiItem.item.setObjectSsid(ByteIntConverter.convertHex2GBK(curWifiInfo.getSSID()));
        }
        // Opens the next step and then finishes this activity, so back navigation does not return
        // here.
        LinkIntent.intentToFragment(getActivity(), StepLink.LINK_NEW_STEP5);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
