/*
 * Scans for open Wi-Fi networks whose SSID contains one of the Constant.supDev substrings, lets
 * the user pick one and join it, and moves to step five once WifiResultsUtil reports that the
 * phone is on a device network. onResume either jumps straight ahead, asks for Wi-Fi to be
 * enabled, or starts scanning, with runnable repeating startScan every 2.5 seconds after a
 * 3-second delay. curExecStep gates scanning: it is 1 while scanning and 2 after the user confirms
 * a connection, when retryRunnable polls once a second instead. waitTime, noDeviceTime and
 * tryCount cap each phase, and once a cap is passed the message becomes a link to the system Wi-Fi
 * settings. startConfigRouter hands off to step five and finishes the activity, guarded by
 * isFinish.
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
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragLinkStep4Tmp2 extends BaseFragment {
    /**
     * Number of scans that find no supported network after which startScan stops and shows the
     * settings link. noDeviceTime is raised up to this value, then pushed once past it so the link
     * is built only one time.
     */
    private static final int MAX_GER_DEVICE_TIME =8;

    /**
     * current execute step,1==scan,2===connect
     */
    private int curExecStep=1;
    private TextView get_start_btn;
    private ImageView show_ima;
    private TextView msg_info;
    private PullToRefreshLayout pullToRefreshLayout;
    private PullLabelListView listView;

    private ApScanAdapter adapter;
    private ApScanItem selectItem;

    List<WifiConfiguration> mWifiConfiguration;
    /**
     * Filtered results from the latest startScan: open networks that are not ad-hoc and have a
     * supported SSID, with one entry per SSID and capabilities pair.
     */
    List<ScanResult> mWifiList;
    private WifiManager mWifiManager;
    /**
     * 等待设备次数
     */
    private int waitTime = 0;
    /**
     * Counts scans that found no supported candidate. startScan caps it at MAX_GER_DEVICE_TIME,
     * then raises it once more when it shows the settings prompt.
     */
    private int noDeviceTime = 0;

    /**
     * Set once a scan finds more than one candidate. While it is set, the list stays visible, and
     * a single result shows the select prompt instead of the found-device message.
     */
    private boolean isShowList = false;
    /**
     * Both runnable and retryRunnable are posted on this handler, so removeCallbacks on it stops
     * either loop.
     */
    private Handler handler = new Handler();
    /**
     * Cleared in onPause so that a queued retryRunnable returns without rescheduling itself.
     */
    private boolean isRunning = true;
    /**
     * Set by the first startConfigRouter call, so a later trigger only finishes the activity
     * instead of opening step five again. onResume resets it.
     */
    private boolean isFinish = false;
    private WifiConnector wifiConnector;
    private InfoDialog dialog = null;
    /**
     * Listener for the enable-Wi-Fi dialog shown by onResume. Cancel closes the whole activity;
     * confirm turns Wi-Fi on and starts the same scan loop as onResume's normal path.
     */
    InfoDialog.ILinkWarningListener linkWarningListener = new InfoDialog.ILinkWarningListener() {
        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
            if (getActivity() != null){
                getActivity().finish();
            }
        }

        @Override
        public void onConfirm(Dialog currentDialog) {
            currentDialog.dismiss();
            mWifiManager.setWifiEnabled(true);
            msg_info.setText(R.string.scan_device);
            curExecStep=1;
            waitTime = 0;
            noDeviceTime = 0;
            startScan();
            // runnable calls startScan only while isWifiEnabled is true, but it keeps rescheduling
            // itself, so scanning resumes on its own once the radio is up.
            handler.postDelayed(runnable,3000);
        }
    };

    /**
     * Poll ticks since the last confirmed connect. From the fourth tick on, retryRunnable asks to
     * connect again on every tick while the phone is not on a device network.
     */
    private int reConnectCount=0;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_link_new_step4, container, false);
    }

    @Override
    public void onContentViewCreated(View cView) {
        // Logs this step and clears any scan result chosen earlier; it is set again only when the
        // user confirms a connection here.
        WiFiItem.item.addStatus(getClass().getSimpleName());
        WiFiItem.item.setScanResult(null);
        get_start_btn = (TextView) cView.findViewById(R.id.get_start_btn);
        get_start_btn.setOnClickListener(onClickListener);
        show_ima = (ImageView) cView.findViewById(R.id.show_ima);
        msg_info = (TextView) cView.findViewById(R.id.msg_info);
        listView = (PullLabelListView) cView.findViewById(R.id.content_view);
        show_ima.setImageResource(Model.item.getWLANImaId());
        pullToRefreshLayout = (PullToRefreshLayout) cView
                .findViewById(R.id.refresh_view);

        adapter=new ApScanAdapter(getActivity(),true);
        listView.setAdapter(adapter);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Later scans keep this choice only when several candidates are found and its
                // BSSID is still among them.
                selectItem=((ApScanAdapter)listView.getAdapter()).getDataSet().get(position);
                adapter.setSelectItem(position);
                get_start_btn.setEnabled(true);
            }
        });
        // The list stays hidden until a scan finds more than one candidate.
        pullToRefreshLayout.setVisibility(View.INVISIBLE);

        msg_info.setText(R.string.scan_device);
        // Stays disabled until a device is selected, either by a tap or automatically when a scan
        // finds exactly one.
        get_start_btn.setEnabled(false);
        mWifiManager = (WifiManager) MApplication.me().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        wifiConnector=new WifiConnector(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        isFinish = false;
        isRunning = true;
        // Registered only between onResume and onPause, so onEventMainThread reacts to Wi-Fi state
        // messages only while the screen is in front.
        EventBus.getDefault().register(this);
        // Drops any tick still queued from before the pause. isRunning is already true again, so a
        // leftover retryRunnable would otherwise resume polling.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(retryRunnable);
        isInRetryCheckWiFi = false;
        dismissProgressBar();
        // If the phone is already on a device network, for example after the user joined it in
        // system settings, go straight to step five.
        if (WifiResultsUtil.isWiimuWifi() || WifiResultsUtil.isXZXWifi()) {
            startConfigRouter();
        } else if (mWifiManager != null && !mWifiManager.isWifiEnabled()) {
            msg_info.setText("");
            // Only one enable-Wi-Fi dialog is kept, so an earlier one is closed before a new one
            // replaces it. Scanning waits for its confirm button.
            if (dialog != null){
                dialog.dismiss();
            }
            dialog = new InfoDialog(getActivity());
            dialog.setBtnText(R.string.cancel, R.string.enable_wifi);
            dialog.setLinkWarningListener(linkWarningListener);
            dialog.setInfo(R.string.enable_wifi_msg);
            dialog.show();
        } else {
            // Normal path: reset the counters, scan now, and let runnable repeat the scan.
            curExecStep=1;
            show_ima.setVisibility(View.INVISIBLE);
            msg_info.setText(R.string.scan_device);
            waitTime = 0;
            noDeviceTime = 0;
            startScan();
            handler.postDelayed(runnable, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // runnable is removed directly, while retryRunnable sees this flag and stops on its next
        // tick.
        isRunning = false;
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(runnable);
    }

    @Override
    public boolean onBack() {
        return super.onBack();
    }
    /**
     * 检测网络设备
     *
     */
    public void startScan() {
        Context mContext=msg_info.getContext();
        // Scans only in step 1. After a connect is confirmed, curExecStep is 2 and the ticks of
        // runnable do nothing here.
        if (curExecStep!=1 || mContext==null){
            return;
        }
        // The prompt is built only on the pass where noDeviceTime equals the limit. Example with
        // limit 8: the eighth empty scan leaves it at 8, the next pass builds the prompt and sets
        // it to 9, and every later pass returns at once.
        if (noDeviceTime >= MAX_GER_DEVICE_TIME) {
            if (noDeviceTime == MAX_GER_DEVICE_TIME) {
                noDeviceTime++;
                String format = mContext.getResources().getString(R.string.connect_fail_and_open_setting_2);
                String char_str = mContext.getResources().getString(R.string.connect_fail_and_open_setting_char);
                String msg_1 = String.format(format, Model.item.getSearchSsid());
                SpannableString spStr = new SpannableString(msg_1);
                // The clickable span and the color span cover just the char_str substring, so the
                // formatted message must contain char_str for the range to be valid.
                int index = spStr.toString().indexOf(char_str);
                int length = char_str.length();
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WiFiItem.item.addStatus("手动选择音箱");
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                };
                spStr.setSpan(span, index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spStr.setSpan(new ForegroundColorSpan(0xFF1C567B), index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg_info.setText(spStr);
                // LinkMovementMethod is what lets the ClickableSpan receive taps.
                msg_info.setMovementMethod(LinkMovementMethod.getInstance());
                // The button gets the same link text, and onClickListener compares its label with
                // that text to choose between opening settings and connecting.
                get_start_btn.setText(R.string.connect_fail_and_open_setting_char);
                get_start_btn.setEnabled(true);
                show_ima.setVisibility(View.VISIBLE);
                pullToRefreshLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // Once five scans have come back null or empty, scanning stops here and the settings
        // prompt is shown instead.
        if (waitTime >= 5) {
            if (waitTime==5) {
                String format = mContext.getResources().getString(R.string.connect_fail_and_open_setting_2);
                String char_str = mContext.getResources().getString(R.string.connect_fail_and_open_setting_char);
                String msg_1 = String.format(format, Model.item.getSearchSsid());
                SpannableString spStr = new SpannableString(msg_1);
                int index = spStr.toString().indexOf(char_str);
                int length = char_str.length();

                spStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WiFiItem.item.addStatus("手动选择音箱");
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spStr.setSpan(new ForegroundColorSpan(0xFF1C567B), index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg_info.setText(spStr);
                msg_info.setMovementMethod(LinkMovementMethod.getInstance());
                get_start_btn.setText(R.string.connect_fail_and_open_setting_char);
                get_start_btn.setEnabled(true);
                show_ima.setVisibility(View.VISIBLE);
                pullToRefreshLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // startScan is asynchronous. getScanResults returns the latest completed results, so each
        // pass shows what an earlier request found.
        mWifiManager.startScan();

        List<ScanResult> results = mWifiManager.getScanResults();
        mWifiConfiguration = mWifiManager.getConfiguredNetworks();

        if (results == null) {// 没有发现设备
            ++waitTime;
            // refreshFinish ends any running pull-to-refresh animation, even when the scan was
            // started by runnable.
            pullToRefreshLayout.refreshFinish(0, "没有发现设备");
            if (!isShowList) {
                pullToRefreshLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // An empty list counts toward waitTime, but it still runs through the filter below,
            // which then yields no items.
            if (results.size() <= 0) {
                ++waitTime;
            }
            mWifiList = new ArrayList<ScanResult>();

            for (ScanResult scanResult : results) {
                // Skips networks with an empty or null SSID and ad-hoc (IBSS) networks.
                if (scanResult.SSID == null || scanResult.SSID.length() == 0 || scanResult.capabilities.contains("[IBSS]")) {
                    continue;
                }
                boolean found = false;
                // The same network seen from several access points appears only once. The first
                // qualifying result in scan order wins.
                for (ScanResult item : mWifiList) {
                    if (item != null && item.SSID.equals(scanResult.SSID)
                            && item.capabilities.equals(scanResult.capabilities)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    boolean isWiimu = false;
                    // Secured networks are dropped. Only open ones are offered, which matches the
                    // empty password passed to Wifi.connectToNewNetwork.
                    boolean isNeedPwd = wifiConnector.isWifiNeedPwd(scanResult);
                    if (isNeedPwd) {
                        continue;
                    }
                    for (String sup : Constant.supDev) {
                        if (scanResult.SSID.contains(sup)) {
                            isWiimu = true;
                            break;
                        }
                    }
                    if (isWiimu) {
                        mWifiList.add(scanResult);
                    }
                }
            }
            List<ApScanItem> itemList=new ArrayList<>();
            if (mWifiList.size()>0){
                for (ScanResult result:mWifiList){
                    // RSSI, Channel, Auth and Encry are filled with fixed values, not read from
                    // the ScanResult. The ScanResult itself is kept for the connect call.
                    ApScanItem item=new ApScanItem();
                    item.SSID=result.SSID;
                    item.BSSID= result.BSSID;
                    item.RSSI=100;
                    item.Channel=1;
                    item.Auth= "OPEN";
                    item.Encry= "NONE";
                    item.scanResult=result;
                    itemList.add(item);
                }
            }
            adapter.setDataSet(itemList);
            // A single candidate is selected automatically. It is named in the found-device
            // message unless a multi-candidate list was shown before, in which case the list and
            // the select prompt stay.
            if (itemList.size()==1){
                adapter.setSelectItem(0);
                selectItem=itemList.get(0);
                if (!isShowList){
                    pullToRefreshLayout.setVisibility(View.INVISIBLE);
                    String format=mContext.getResources().getString(R.string.find_device);
                    msg_info.setText(String.format(format,selectItem.SSID));
                }else {
                    msg_info.setText(R.string.select_device_info);
                }
            }else if (itemList.size()>1){
                // Several candidates: the current selection is kept if its BSSID is still listed,
                // compared ignoring case. Otherwise it is cleared, so the user must pick again.
                boolean has=false;
                for (ApScanItem item:itemList){
                    if (selectItem!=null && selectItem.BSSID.equalsIgnoreCase(item.BSSID)){
                        adapter.setSelectItem(itemList.indexOf(item));
                        has=true;
                        break;
                    }
                }
                if (!has){
                    adapter.setSelectItem(-1);
                    selectItem=null;
                }
                adapter.notifyDataSetChanged();
                isShowList=true;
                pullToRefreshLayout.setVisibility(View.VISIBLE);
                msg_info.setText(R.string.select_device_info);
            }else {
                isShowList=false;

                msg_info.setText(R.string.scan_device);
                get_start_btn.setEnabled(false);
                selectItem=null;

                get_start_btn.setText(R.string.continue_string);
                if (noDeviceTime<MAX_GER_DEVICE_TIME){
                    noDeviceTime++;
                }
            }
            pullToRefreshLayout.refreshFinish(0, "发现设备：" + mWifiList.size());
            // The button follows the final selection: with one it offers to connect to that SSID,
            // and without one it stays disabled.
            if (selectItem!=null){
                String format=mContext.getResources().getString(R.string.connect_device);
                get_start_btn.setText(String.format(format,selectItem.SSID));
                get_start_btn.setEnabled(true);
            }else {
                get_start_btn.setEnabled(false);
            }
            if (isShowList){
                pullToRefreshLayout.setVisibility(View.VISIBLE);
            }else {
                pullToRefreshLayout.setVisibility(View.INVISIBLE);
            }
            adapter.notifyDataSetChanged();

        }
    }

    @Subscribe
    public void onEventMainThread(MessageUpdateObject ob) {
        MsgType type = ob.getType();
        if (type.equals(MsgType.TYPE_WIFI_ENABLE)
                || type.equals(MsgType.TYPE_WIFI_DISABLE)) {
            if (!isInRetryCheckWiFi && (WifiResultsUtil.isWiimuWifi() || WifiResultsUtil.isXZXWifi())) {
                startConfigRouter();
            }
        }
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(get_start_btn)) {
                // The button label picks the action. After a timeout it reads as the settings link
                // and opens Wi-Fi settings; otherwise it asks for confirmation and connects to
                // selectItem.
                String text = get_start_btn.getText().toString();
                if (text.equals(getString(R.string.connect_fail_and_open_setting_char))) {
                    WiFiItem.item.addStatus("手动选择音箱");
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    WiFiItem.item.addStatus("下一步->自动选择音箱");
                    if (selectItem!=null){
                        InfoDialog dialog=new InfoDialog(getActivity());
                        dialog.setInfo(R.string.connect_device_info);
                        dialog.hideCancelButton();
                        dialog.setConfirmText(getString(R.string.global_confirm));
                        dialog.setLinkWarningListener(new InfoDialog.ILinkWarningListener() {
                            @Override
                            public void onCancel(Dialog mDialog) {
                                mDialog.dismiss();
                            }

                            @Override
                            public void onConfirm(Dialog mDialog) {
                                // Checked again because a scan tick can clear selectItem between
                                // showing the dialog and confirming it.
                                if (selectItem!=null && getActivity()!=null){
                                    // Step 2 stops further scans. The counters are reset before
                                    // the first poll runs a second later.
                                    curExecStep=2;

                                    showProgressBar();
                                    isInRetryCheckWiFi=true;
                                    // Joins the open network with an empty password and also
                                    // stores its scan result in WiFiItem.item.
                                    Wifi.connectToNewNetwork(getActivity(), mWifiManager,selectItem.scanResult,"",0);
                                    WiFiItem.item.setScanResult(selectItem.scanResult);
                                    connectConfigure = 0;
                                    reConnectCount = 0;
                                    tryCount = 0;
                                    handler.postDelayed(retryRunnable, 1000);
                                }
                                mDialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }

            }
        }
    };

    /**
     * Scan loop. It reschedules itself every 2.5 seconds whether Wi-Fi is on or not, until it is
     * removed in onPause or startConfigRouter.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
                startScan();
                Log.e("sta", "scan");
            }
            handler.postDelayed(this, 2500);
        }
    };
    private int tryCount=0;
    private boolean isInRetryCheckWiFi=false;
    private int connectConfigure=0;

    /**
     * Polls once a second after a confirmed connect. On the 19th tick it shows the settings prompt
     * and stops. On the sixth tick in a row on a device network it calls startConfigRouter. Any
     * other tick resets that streak and, from the fourth tick on, asks to connect again.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (!isRunning) {
                return;
            }
            // Removes any duplicate copy already in the queue, so only one poll chain runs.
            handler.removeCallbacks(retryRunnable);
            tryCount++;
            if (tryCount>18){
                String format = activity.getResources().getString(R.string.connect_fail_and_open_setting_2);
                String char_str = activity.getResources().getString(R.string.connect_fail_and_open_setting_char);
                String msg_1 = String.format(format, Model.item.getSearchSsid());
                SpannableString spStr = new SpannableString(msg_1);
                int index = spStr.toString().indexOf(char_str);
                int length = char_str.length();

                spStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WiFiItem.item.addStatus("手动选择音箱");
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spStr.setSpan(new ForegroundColorSpan(0xFF1C567B), index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg_info.setText(spStr);
                msg_info.setMovementMethod(LinkMovementMethod.getInstance());
                get_start_btn.setText(R.string.connect_fail_and_open_setting_char);
                get_start_btn.setEnabled(true);
                show_ima.setVisibility(View.VISIBLE);
                pullToRefreshLayout.setVisibility(View.INVISIBLE);
                // Clearing this flag lets Wi-Fi messages trigger startConfigRouter again.
                // curExecStep stays 2, so the ticks of runnable do not scan.
                isInRetryCheckWiFi=false;
                dismissProgressBar();
            }else {
                ++reConnectCount;

                if (WifiResultsUtil.isWiimuWifi() || WifiResultsUtil.isXZXWifi()) {
                    connectConfigure++;
                    // The sixth tick in a row on a device network goes on to step five without
                    // rescheduling.
                    if (connectConfigure > 5) {
                        startConfigRouter();
                        return;
                    }
                    handler.postDelayed(retryRunnable, 1000);
                } else {
                    connectConfigure = 0;
                    handler.postDelayed(retryRunnable, 1000);
                    if (reConnectCount > 3) {
                        // selectItem is still set here because scanning stopped changing it once
                        // curExecStep became 2.
                        Wifi.connectToNewNetwork(getActivity(), mWifiManager, selectItem.scanResult, "", 0);
                    }
                }
            }
        }
    };

    private void startConfigRouter() {
        // A repeat call, for example from a Wi-Fi message after a poll has already gone on, only
        // finishes the activity.
        if (isFinish) {
            if (getActivity()!=null){
                getActivity().finish();
            }

            return;
        }
        // Marks the step as finished and stops both loops before leaving.
        isFinish = true;
        handler.removeCallbacks(retryRunnable);
        handler.removeCallbacks(runnable);
        dismissProgressBar();
        WifiInfo wifiInfo = WifiResultsUtil.getCurrentWifiInfo();
        if(wifiInfo != null) {
            // Records the SSID of the network the phone is now on, passed through
            // ByteIntConverter.convertHex2GBK.
            WiFiItem.item.setObjectSsid(ByteIntConverter.convertHex2GBK(wifiInfo.getSSID()));
        }
        // Opens step five and then finishes this activity, so pressing back does not return to the
        // scan screen.
        LinkIntent.intentToFragment(getActivity(), StepLink.LINK_NEW_STEP5);
        if (getActivity()!=null){
            getActivity().finish();
        }
    }

}
