/*
 * Runs the last step of linking a speaker to Wi-Fi, as a small state machine driven by the
 * main-thread handler. onResume starts two repeating tasks. mainRun moves curStep from reading the
 * speaker's status, to an optional firmware-update prompt or an access-point scan, then to sending
 * the chosen SSID and password. checkConnectIsRight keeps the phone on the right network and
 * refreshes the shown network name. After configuration succeeds, an account pairing runs, and
 * upLoadJson with logList builds one report that upLoadStatus sends at most once, even if the
 * screen stops early.
 */
package com.renmelio.activity.link;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.baidu.DemoApp;
import com.baidu.base.BaseActivity;
import com.baidu.base.BaseFragment;
import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.config.DuerlinkConfigManager;
import com.baidu.duer.smartmate.duerlink.config.DuerlinkConfigState;
import com.baidu.duer.smartmate.duerlink.config.IDuerlinkConfigListener;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkApDiscoveryError;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkApDiscoveryListener;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.pair.DevicePairWrapper;
import com.baidu.pair.OauthType;
import com.renmelio.base.MApplication;
import com.renmelio.constant.Constant;
import com.renmelio.db.LocalWifiPwd;
import com.renmelio.device.DevManager;
import com.renmelio.device.DeviceProperty;
import com.renmelio.dialog.UpdateDialog;
import com.renmelio.message.MessageUpdateObject;
import com.renmelio.message.MsgType;
import com.renmelio.update.UpdateUtil;
import com.renmelio.util.event.Msg;
import com.renmelio.util.network.BaiduHTTPRequestAction;
import com.renmelio.util.network.DirectApCallBack;
import com.renmelio.util.network.HttpUtil;
import com.renmelio.util.wifi.ByteIntConverter;
import com.renmelio.util.wifi.WifiIPUtil;
import com.renmelio.util.wifi.WifiResultsUtil;
import com.renmelio.util.wifi.wifiConfig.Wifi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The fragment keeps its own progress in curStep, so a paused and resumed screen carries on from
 * the step it had reached, not from the start.
 */
public class FragLinkStep5 extends BaseFragment {

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater,
                                          ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_link_new_step5, viewGroup, false);
    }

    /**
     * Holds the views found in the step-five layout so the runnables and callbacks can switch
     * between the ready, connecting and update panels without looking them up again.
     */
    public static class ViewHolder {
        View rootView;
        TextView get_start_btn;
        View connect_layout;
        View update_layout;
        View ready_info;
        ImageView progressBar;
        TextView connect_status;
        TextView connect_sid;
        ImageView progressIma;

        public ViewHolder(View view) {
            this.rootView = view;
            // The button read from the v_help id is used only as the start-update button, and it
            // is enabled only when mainRun reaches UPDATE_DEV.
            this.get_start_btn = (TextView) view.findViewById(R.id.v_help);
            this.connect_layout = view.findViewById(R.id.connect_layout);
            this.update_layout = view.findViewById(R.id.update_layout);
            this.ready_info = view.findViewById(R.id.ready_info);
            this.progressBar = (ImageView) view.findViewById(R.id.progressBars);
            this.connect_status = (TextView) view.findViewById(R.id.connect_status);
            this.connect_sid = (TextView) view.findViewById(R.id.connect_sid);
            this.progressIma = (ImageView) view.findViewById(R.id.progressIma);
        }
    }

    ViewHolder viewHolder;
    private WifiManager mWifiManager;
    private DuerlinkDiscoveryManager duerlinkDiscoveryManager = null;
    /**
     * Remains true until the user starts an update or an access point matching the target SSID is
     * found; while true, checkConnectIsRight may reconnect the phone to the stored scan result.
     */
    private boolean reqConnectWifi = true;
    /**
     * The values of these step codes only need to differ from each other, because they are used as
     * the case labels of mainRun's switch.
     */
    private final int GET_DEV_STATUS = 0;
    private final int GET_NETWORK_LIST = 1;
    private final int UPDATE_DEV = 2;
    private final int START_PAIR_DEV = 3;

    private DuerlinkConfigManager duerlinkConfigManager = null;
    private DuerlinkDiscoveryManager mDiscoveryManager = null;
    private DevicePairWrapper pairWrapper = null;
    private DuerApDevice connectDev = null;
    /**
     * Read and written both by mainRun and by the network callbacks; every step change is followed
     * by a repost of mainRun so the new step gets handled.
     */
    private int curStep = GET_DEV_STATUS;
    /**
     * Reset on every onResume, so the 30-second status timeout is counted from the latest resume,
     * not from when the fragment was created.
     */
    private long startTime;
    Handler handler = new Handler();
    /**
     * Set true in onResume and false in onPause; both runnables return early or stop reposting
     * when it is false, so no step runs while the fragment is paused.
     */
    private boolean isRunning = false;
    private DeviceProperty deviceProperty = null;
    /**
     * Set once per view creation, so the page-run time that onStop writes to the report is in
     * whole seconds; for example, 95400 ms gives 95.
     */
    private long enterTime;
    /**
     * Guards upLoadStatus so that the success, failure, timeout and onStop paths together send the
     * report at most once.
     */
    private boolean isSend = false;
    /**
     * Gains a data object only after the speaker status is read or the timeout runs; onStop and
     * all the result callbacks add to data only when it exists.
     */
    private JSONObject upLoadJson;
    /**
     * Collects progress and configuration-state messages in order; the failure paths and onStop
     * append them, one per line, to the report's otherInfo text.
     */
    private List<String> logList = new ArrayList<>();

    @Override
    public void onContentViewCreated(View rootView) {
        // Appends this fragment's simple class name to the shared status trail before anything
        // else is recorded.
        WiFiItem.item.addStatus(getClass().getSimpleName());
        try {
            upLoadJson = new JSONObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isSend = false;
        enterTime = System.currentTimeMillis();
        // Two separate discovery managers are created: mDiscoveryManager is only stopped for LAN
        // discovery in onStop, while duerlinkDiscoveryManager runs the access-point scan.
        mDiscoveryManager = new DuerlinkDiscoveryManager(MApplication.me());
        duerlinkConfigManager = new DuerlinkConfigManager(MApplication.me());
        duerlinkDiscoveryManager = new DuerlinkDiscoveryManager(MApplication.me());
        mWifiManager = (WifiManager) MApplication.me().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        // Clears any error code left from an earlier attempt; the failure paths later set it to 1,
        // 2 or 3 before they open the retry screen.
        WiFiItem.item.setError(0);

        viewHolder = new ViewHolder(rootView);
        viewHolder.progressIma.setImageResource(Model.item.getProductImaId());
        viewHolder.get_start_btn.setOnClickListener(onClickListener);
        // If no target SSID was picked in an earlier step, the phone's current Wi-Fi SSID is
        // converted with convertHex2GBK and used as the target.
        if (WiFiItem.item.getObjectSsid() == null) {
            WifiInfo wifiInfo = WifiResultsUtil.getCurrentWifiInfo();
            if (wifiInfo != null) {
                WiFiItem.item.setObjectSsid(ByteIntConverter.convertHex2GBK(wifiInfo.getSSID()));
            }
        }
    }

    @Override
    public boolean onBack() {
        return super.onBack();
    }

    /**
     * The handler is cleared with removeCallbacksAndMessages(null) before mainRun is posted again,
     * so a resume never leaves two copies of either runnable running.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        isRunning = true;
        startTime = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(mainRun, 50);
        handler.removeCallbacks(checkConnectIsRight);
        showCurNetwork();
        // The wrong-network check is restarted only while reconnecting is still wanted; after the
        // user chooses to update or an access point is matched, it stays off.
        if (reqConnectWifi) {
            handler.postDelayed(checkConnectIsRight, 1000);
        }
    }

    /**
     * Stopping both runnables here, together with isRunning being false, keeps handler posts from
     * touching views after the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(mainRun);
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(checkConnectIsRight);
    }

    /**
     * Stops the pairing, discovery and configuration work first; then, if no report has been sent
     * yet, it adds the page-run time and logs to the report and sends it.
     */
    @Override
    public void onStop() {
        if (pairWrapper != null) {
            pairWrapper.stopPair();
        }
        if (mDiscoveryManager != null) {
            mDiscoveryManager.stopLanDiscovery();
        }
        if (duerlinkConfigManager != null) {
            duerlinkConfigManager.stopConfig();
        }
        if (duerlinkDiscoveryManager != null) {
            duerlinkDiscoveryManager.stopApDiscovery();
        }

        // A report exists only once data was built. For example, leaving during the first polls,
        // before the status reply, sends nothing, because upLoadJson is still empty.
        if (!isSend) {
            try {
                if (upLoadJson.has("data")) {
                    JSONObject obj = upLoadJson.getJSONObject("data");
                    String logInfo = "配网页面关闭->页面运行:" + (System.currentTimeMillis() - enterTime) / 1000;
                    for (String log : logList) {
                        logInfo += "\n" + log;
                    }
                    obj.put("otherInfo", logInfo);
                    obj.put("mobileInfo", WiFiItem.item.getMobileInfo(getActivity()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (upLoadJson.has("data")) {
                // The report text is also stored in WiFiItem; upLoadStatus then sets that stored
                // value to an empty string once it sends the report.
                WiFiItem.item.setUploadDevice(upLoadJson.toString());
                upLoadStatus();
            }
        }
        super.onStop();
    }

    /**
     * EventBus delivers the Wi-Fi enable and disable messages here only between onResume and
     * onPause, because those methods register and unregister this fragment.
     */
    @Subscribe
    public void onEventMainThread(MessageUpdateObject messageUpdateObject) {
        MsgType type = messageUpdateObject.getType();
        if (type.equals(MsgType.TYPE_WIFI_ENABLE) || type.equals(MsgType.TYPE_WIFI_DISABLE)) {
            showCurNetwork();
        }
    }

    /**
     * Handles the current step one time per post. Only the GET_DEV_STATUS branch reschedules
     * itself; the other steps wait for a callback to change curStep and post this runnable again.
     */
    private Runnable mainRun = new Runnable() {
        @Override
        public void run() {
            if (!isRunning) {
                return;
            }
            switch (curStep) {
                case GET_DEV_STATUS:
                    // Checked before each poll. With polls about 500 ms apart, roughly 60 tries
                    // fit in the 30 seconds before the timeout sends the user to the retry screen.
                    if (System.currentTimeMillis() - startTime > 30 * 1000) {

                        if (getActivity() != null) {
                            WiFiItem.item.setError(1);
                            // If the status was never read, the report is filled with empty fields
                            // and the device id unknown; if the status was read, the speaker's
                            // real values are used.
                            if(!upLoadJson.has("data")){
                                try {
                                    upLoadJson.put("cmd", "active");
                                    JSONObject data = new JSONObject();
                                    if (deviceProperty != null) {
                                        data.put("deviceName", deviceProperty.DeviceName);
                                        data.put("mac", deviceProperty.MAC);
                                        data.put("firmwareVersion", deviceProperty.firmware + "." + deviceProperty.mcu_ver + "." + deviceProperty.dsp_ver);
                                        data.put("ip", deviceProperty.ra0);
                                        data.put("deviceId", deviceProperty.uuid);
                                        data.put("model", deviceProperty.project);
                                    } else {
                                        data.put("deviceName", "");
                                        data.put("mac", "");
                                        data.put("firmwareVersion", "");
                                        data.put("ip", "");
                                        data.put("deviceId", "unknown");
                                        data.put("model", "");
                                    }

                                    data.put("clientId", "");
                                    data.put("tokenValid", 0);
                                    data.put("mobileInfo", WiFiItem.item.getMobileInfo(getContext()));
                                    upLoadJson.put("data", data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            logList.add("连接超时！！！");
                            // Goes to the main activity, then opens the retry fragment, then
                            // finishes this activity; the timeout branch records error code 1
                            // first.
                            MApplication.me().gotoMainActivity();
                            LinkIntent.intentToFragment(getActivity(),
                                    StepLink.LINK_RETRY);
                            getActivity().finish();
                        }
                        break;
                    }
                    // After the status reply arrives, this step does nothing more here; the reply
                    // callback changes curStep and posts mainRun itself.
                    if (deviceProperty == null) {
                        boolean ret = getSpeakerStatus();
                        if (ret) {//当前的step还没有改变，那500ms后在调用一次
                            handler.removeCallbacks(mainRun);
                            handler.postDelayed(mainRun, 500);
                        }
                    }
                    break;
                case GET_NETWORK_LIST:
                    // Shows the connecting panel, then starts the access-point scan; each time
                    // mainRun runs in this step it starts a new scan with a new listener.
                    viewHolder.ready_info.setVisibility(View.GONE);
                    viewHolder.connect_layout.setVisibility(View.VISIBLE);
                    viewHolder.update_layout.setVisibility(View.GONE);
                    if (duerlinkDiscoveryManager != null) {
                        duerlinkDiscoveryManager.startApDiscovery(getApDiscoveryListener());
                    }
                    break;
                // No work is done here: configListener moves things forward from this step.
                case START_PAIR_DEV:
                    break;
                // Shows the update panel and enables the start button; the click handler then
                // opens the update dialog.
                case UPDATE_DEV:
                    viewHolder.ready_info.setVisibility(View.GONE);
                    viewHolder.connect_layout.setVisibility(View.GONE);
                    viewHolder.update_layout.setVisibility(View.VISIBLE);
                    viewHolder.get_start_btn.setEnabled(true);
                    break;
            }
        }

    };

    /**
     * Returns true when the caller should poll again in 500 ms. It returns false when it has
     * already moved the step and reposted mainRun, or when it has just sent the status request.
     */
    private boolean getSpeakerStatus() {
        if (getContext() == null) {
            return false;
        }
        String curSSID = WifiIPUtil.getConnectWifiSSID(getContext());
        // If the phone's current SSID contains any of the names in Constant.xzxDev, the status
        // request is skipped and the access-point scan starts straight away.
        for (String s : Constant.xzxDev) {
            if (curSSID != null && curSSID.contains(s)) {
                curStep = GET_NETWORK_LIST;
                handler.removeCallbacks(mainRun);
                handler.postDelayed(mainRun, 500);
                return false;
            }
        }
        // Only one status request may be waiting at a time; while one is, each poll returns true
        // and just waits.
        if (!isGettingStatus) {
            String ip = WifiIPUtil.makeDHCPIP(getContext());
            if ("0.0.0.0".equals(ip)) {
                Log.e("tag", "ip error:" + ip);
                return true;
            }
            isGettingStatus = true;
            if (!"10.10.10.254".equals(ip)) {
                curStep = GET_NETWORK_LIST;
                handler.removeCallbacks(mainRun);
                handler.postDelayed(mainRun, 500);
                return false;
            }
            // The callback stores the parsed DeviceProperty, sets the activity title to its uuid,
            // and saves the uuid with its project name in LocalWifiPwd.
            BaiduHTTPRequestAction.getInstance().getStatusEx(ip, new DirectApCallBack() {
                @Override
                public void onSuccess(Object object) {
                    if (object instanceof DeviceProperty) {
                        deviceProperty = (DeviceProperty) object;
                        WiFiItem.item.addStatus("获取音箱信息成功");
                        if (getActivity() instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) getActivity();
                            activity.setTitle(deviceProperty.uuid);
                            LocalWifiPwd.saveModeName(activity, deviceProperty.uuid,
                                    deviceProperty.project);
                        }

                        // The step is changed only if the fragment is still in GET_DEV_STATUS, so
                        // a late reply cannot undo a step that a timeout or other path has already
                        // set.
                        if (curStep == GET_DEV_STATUS) {
                            // An update is offered only for projects DS_1831_SC189, DS_1831 or any
                            // name starting with DS_1828, and only when compareVersion of 3.6.6623
                            // against the firmware is positive.
                            if (("DS_1831_SC189".equals(deviceProperty.project) || "DS_1831".equals(deviceProperty.project) ||
                                    (deviceProperty.project != null && deviceProperty.project.startsWith("DS_1828"))) && UpdateUtil.compareVersion("3.6.6623", deviceProperty.firmware) > 0) {
                                deviceProperty.setReqUpdateNewVer(true);
                                curStep = UPDATE_DEV;
                                WiFiItem.item.addStatus("提示用户升级，当前版本：" + deviceProperty.firmware + " uuid:" + deviceProperty.uuid);
                            } else {
                                // Building the report data here lets the later success, failure or
                                // onStop paths add clientId, tokenValid and otherInfo to an object
                                // that already exists.
                                curStep = GET_NETWORK_LIST;
                                try {
                                    upLoadJson.put("cmd", "active");
                                    JSONObject data = new JSONObject();
                                    data.put("deviceName", deviceProperty.DeviceName);
                                    data.put("mac", deviceProperty.MAC);
                                    // The firmware version is the firmware, mcu_ver and dsp_ver
                                    // fields joined with dots; for example 3.6.7000, 12 and 5 give
                                    // 3.6.7000.12.5.
                                    data.put("firmwareVersion", deviceProperty.firmware + "." + deviceProperty.mcu_ver + "." + deviceProperty.dsp_ver);
                                    data.put("ip", deviceProperty.ra0);
                                    data.put("deviceId", deviceProperty.uuid);
                                    data.put("model", deviceProperty.project);
                                    data.put("clientId", "");
                                    data.put("tokenValid", 0);
                                    data.put("mobileInfo", WiFiItem.item.getMobileInfo(getContext()));
                                    upLoadJson.put("data", data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        WiFiItem.item.addStatus("获取音箱信息失败");
                    }
                    // Cleared on success and on failure so that a later poll in GET_DEV_STATUS can
                    // send a new request.
                    isGettingStatus = false;
                    // mainRun is posted again only while the fragment is resumed, which keeps a
                    // late reply from restarting the steps on a paused screen.
                    if (isResumed()) {
                        handler.removeCallbacks(mainRun);
                        handler.postDelayed(mainRun, 500);
                    }
                }
            });

        } else {
            return true;//当前的step还没有改变，那500ms后在调用一次
        }

        return false;
    }

    /**
     * Fills the now_connect_network format string with the network text from WiFiItem; it is
     * called on resume, on Wi-Fi enable and disable events, and once a second by
     * checkConnectIsRight.
     */
    private void showCurNetwork() {
        String showStr = String.format(
                viewHolder.connect_sid.getContext().getString(R.string.now_connect_network),
                WiFiItem.item.getNetworkInfo(getActivity()));
        viewHolder.connect_sid.setText(showStr);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.equals(viewHolder.get_start_btn)) {
                // Starting an update turns off the automatic reconnect, so the phone is not pulled
                // back to the stored network while the update dialog works.
                reqConnectWifi = false;
                handler.removeCallbacks(checkConnectIsRight);
                WiFiItem.item.addStatus("用户选择开始升级");
                new UpdateDialog(getActivity()).show();
            }
        }
    };

    /**
     * Returns a new listener each time. Only onDiscovery does anything, and it ignores devices
     * unless curStep is still GET_NETWORK_LIST.
     */
    private IDuerlinkApDiscoveryListener getApDiscoveryListener() {
        return new IDuerlinkApDiscoveryListener() {

            @Override
            public void onDiscovery(DuerApDevice apDevice) {
                if (curStep == GET_NETWORK_LIST) {
                    String dev = apDevice.getSsid();
                    // The target SSID is converted with convertHex2GBK before it is compared, the
                    // same way the SSID is handled in onContentViewCreated.
                    String ob = ByteIntConverter.convertHex2GBK(WiFiItem.item.getObjectSsid());
                    Log.e("tag", "dev:" + dev + "  ob:" + ob);
                    // The first access point whose SSID equals the target moves the step to
                    // START_PAIR_DEV, so later discoveries in the same scan are ignored.
                    if (dev != null && dev.equals(ob)) {
                        connectDev = apDevice;
                        curStep = START_PAIR_DEV;
                        viewHolder.progressBar.setImageResource(R.drawable.anim_wifi_icon);
                        viewHolder.connect_status.setText(R.string.transPassword);
                        AnimationDrawable anim = (AnimationDrawable) viewHolder.progressBar.getDrawable();
                        anim.start();
                        String logInfo = "开始配网 ssid:'" + WiFiItem.item.getSsid() + "' -->" + connectDev.getSsid();
                        Log.e("tag", logInfo);
                        logList.add(logInfo);
                        // Reconnecting is stopped before configuration starts, because from here
                        // on the phone must not be moved to another network.
                        reqConnectWifi = false;
                        handler.removeCallbacks(checkConnectIsRight);
                        // Sends the SSID and password kept in WiFiItem to the matched device; the
                        // result comes back through configListener.
                        duerlinkConfigManager.startConfig(connectDev, WiFiItem.item.getSsid(), WiFiItem.item.getPwd(),
                                configListener);
                    }
                }
            }

            @Override
            public void onDiscoveryComplete(List<DuerApDevice> devices) {
            }

            @Override
            public void onDiscoveryFail(DuerlinkApDiscoveryError error) {
            }
        };
    }

    /**
     * Counts the runs of checkConnectIsRight since the last reconnect try.
     */
    int delayCheckWifi = 0;
    /**
     * Runs about once a second. With the first post 1000 ms after resume, the count passes 3 on
     * the fourth run, about 4 s in; it is then reset, so a reconnect is tried about every 4 s.
     */
    private Runnable checkConnectIsRight = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }
            delayCheckWifi += 1;
            //连接到错的wifi上去，重新连接到正确的wifi上去
            if (reqConnectWifi && delayCheckWifi > 3) {
                delayCheckWifi = 0;
                // A reconnect is tried only when a scan result is stored and isWiimuWifi and
                // isXZXWifi both return false.
                if (WiFiItem.item.getScanResult() != null && !WifiResultsUtil.isWiimuWifi() && !WifiResultsUtil.isXZXWifi()) {
                    Wifi.connectToNewNetwork(getActivity(), mWifiManager, WiFiItem.item.getScanResult(), "", 0);
                }
            }
            showCurNetwork();

            // Reposts itself only while the fragment is running; onPause also removes any post
            // that is waiting.
            if (isRunning) {
                handler.postDelayed(checkConnectIsRight, 1000);
            }
        }
    };

    /**
     * Set while a status request is waiting, so that getSpeakerStatus does not send a second
     * request.
     */
    boolean isGettingStatus = false;

    /**
     * Receives the result of startConfig. State changes are only logged; success starts account
     * pairing, and failure reports the error, sets error code 3 and opens the retry screen.
     */
    private IDuerlinkConfigListener configListener = new IDuerlinkConfigListener() {
        @Override
        public void onStateChanged(DuerlinkConfigState state) {
            Log.e("tag", "状态：" + state.toString());
            logList.add("百度SDK 状态改变：" + state.toString());
        }

        // On success it saves the Wi-Fi password under the SSID converted with convertHex2GBK,
        // records the device as the last and current device, posts Msg(1), and then starts
        // authorization pairing.
        @Override
        public void onSuccess(final DuerDevice device) {
            if (getActivity() == null) {
                return;
            }
            ToastUtil.toastSuccess(getActivity(), "配网成功");
            Log.e("tag", "配网成功");
            logList.add("配网成功，等待帐号授权");
            viewHolder.connect_status.setText(R.string.transLogin);
            LocalWifiPwd wifiPwd = new LocalWifiPwd(getActivity());
            wifiPwd.writePwd(ByteIntConverter.convertHex2GBK(WiFiItem.item.getSsid()), WiFiItem.item.getPwd());
            DevManager.getInstance().setLastDeviceId(getActivity(), device.getDeviceId());
            DemoApp.getInstance().setCurrentDevice(device);
            EventBus.getDefault().post(new Msg(1));

            // Both outcomes hide the progress bar and send the report. On success the report gets
            // tokenValid 1 and the user goes to the rename screen; on error it gets code 2 and the
            // retry screen.
            IResponseCallback callback = new IResponseCallback() {
                @Override
                public void onSuccess() {
                    dismissProgressBar();
                    Log.e("tag", "帐号授权成功");
                    device.getClientId();
                    try {
                        if (upLoadJson.has("data")) {
                            JSONObject obj = upLoadJson.getJSONObject("data");
                            obj.put("clientId", device.getClientId());
                            String info = "绑定完成\n ssid:" + WiFiItem.item.getSsid();
                            ScanResult result = WiFiItem.item.getScanResult();
                            // The access point's BSSID is added to the report text only when a
                            // scan result exists and its BSSID is not empty.
                            if (result != null && !TextUtils.isEmpty(result.BSSID)) {
                                info += " mac:" + result.BSSID;
                            }
                            obj.put("tokenValid", 1);
                            obj.put("otherInfo", info);
                            obj.put("mobileInfo", WiFiItem.item.getMobileInfo(getActivity()));
                            WiFiItem.item.addStatus("绑定完成");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    upLoadStatus();
                    enterChangeName(device);
                }

                @Override
                public void onError(long code, String msg) {
                    dismissProgressBar();
                    Log.e("tag", "帐号授权失败:" + code + " msg:" + msg);
                    try {
                        if (upLoadJson.has("data")) {
                            JSONObject obj = upLoadJson.getJSONObject("data");
                            obj.put("clientId", device.getClientId());
                            String info = "绑定失败->status:" + code + " msg:" + msg + "\n ssid:" + WiFiItem.item.getSsid();
                            ScanResult result = WiFiItem.item.getScanResult();
                            if (result != null && !TextUtils.isEmpty(result.BSSID)) {
                                info += " mac:" + result.BSSID;
                            }
                            for (String log : logList) {
                                info += "\n" + log;
                            }
                            obj.put("otherInfo", info);
                            obj.put("mobileInfo", WiFiItem.item.getMobileInfo(getActivity()));
                            WiFiItem.item.addStatus("授权失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    upLoadStatus();
                    WiFiItem.item.setError(2);
                    MApplication.me().gotoMainActivity();
                    LinkIntent.intentToFragment(getActivity(),
                            StepLink.LINK_RETRY);
                    getActivity().finish();
                }
            };
            // Kept in a field so that onStop can stop an authorization that is still running when
            // the screen goes away.
            pairWrapper = new DevicePairWrapper();
            pairWrapper.startPair(getActivity(), OauthType.AUTHORIZATION_CODE, device, callback);
        }

        // On a configuration failure the report gets the error, the SSID, an optional BSSID and
        // the whole log list before it is sent.
        @Override
        public void onFail(DuerlinkError error) {
            dismissProgressBar();
            Log.e("tag", "配网失败:" + error);
            WiFiItem.item.addStatus("配网失败");
            try {
                if (upLoadJson.has("data")) {
                    JSONObject obj = upLoadJson.getJSONObject("data");
                    String info = "配网失败->error:" + error + "\n ssid:" + WiFiItem.item.getSsid();
                    ScanResult result = WiFiItem.item.getScanResult();
                    if (result != null && !TextUtils.isEmpty(result.BSSID)) {
                        info += " mac:" + result.BSSID;
                    }
                    for (String log : logList) {
                        info += "\n" + log;
                    }
                    obj.put("otherInfo", info);
                    obj.put("mobileInfo", WiFiItem.item.getMobileInfo(getActivity()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            upLoadStatus();
            WiFiItem.item.setError(3);
            MApplication.me().gotoMainActivity();
            LinkIntent.intentToFragment(getActivity(),
                    StepLink.LINK_RETRY);
            getActivity().finish();
        }
    };

    /**
     * Sends the JSON captured at call time; isSend is set first, so a second call from any path,
     * onStop included, returns without sending.
     */
    private void upLoadStatus() {
        if (!isSend) {
            isSend = true;
            String jsonStr = upLoadJson.toString();
            // The stored copy is set to an empty string before the send, since the report is now
            // being sent from here.
            WiFiItem.item.setUploadDevice("");
            HttpUtil.uploadDeviceInfo(jsonStr, null);
        }
    }

    /**
     * Adds the device to the app's list and posts Msg(1). Then, if still attached, it finishes
     * this activity, marks an update request and opens the rename fragment.
     */
    private void enterChangeName(DuerDevice device) {
        DemoApp.getInstance().addDuerDevice(device);
        EventBus.getDefault().post(new Msg(1));
        if (getActivity() != null) {
            getActivity().finish();
            MApplication.me().gotoMainActivity();
            WiFiItem.item.setDevice(device);
            DevManager.getInstance().setReqUpdate(true);
            LinkIntent.intentToFragment(getActivity(),
                    StepLink.FRAG_CHANGE_NAME);
        }
    }
}
