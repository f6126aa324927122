/*
 * Lets the user pick a nearby BLE device, send it the Wi-Fi name and password typed on screen, and
 * then authorize it. On setup the SSID field is filled from the current Wi-Fi connection and
 * Bluetooth must be on. Location permission and the location setting are then obtained before BLE
 * discovery starts. Found devices fill one list, and config progress fills a log list. Tapping a
 * device stops discovery and starts config; a successful config hands the returned DuerDevice to
 * DevicePairWrapper, whose success records it in DemoApp and closes the screen. onStop stops
 * discovery, config and any pairing in progress.
 */
package com.baidu.network;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import baidu.com.matedemo.R;

import com.baidu.DemoApp;
import com.baidu.android.common.logging.Log;
import com.baidu.base.BaseActivity;
import com.baidu.base.Utils;
import com.baidu.duer.libcore.adapter.CommonAdapter;
import com.baidu.duer.libcore.adapter.ViewHolder;
import com.baidu.duer.libcore.module.permission.PermissionHelper;
import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.config.DuerlinkConfigManager;
import com.baidu.duer.smartmate.duerlink.config.DuerlinkConfigState;
import com.baidu.duer.smartmate.duerlink.config.IDuerlinkConfigListener;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkBleDiscoveryError;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkBleDiscoveryListener;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.pair.DevicePairWrapper;
import com.baidu.pair.OauthType;
import com.baidu.util.DemoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi配置控制类.
 * 1. 通过device sdk初始化配网SDK。开始配网。
 * 2. 拿到配网结果，进行授权。
 */
public class BLEConfigurationActivity extends BaseActivity {
    /**
     * Created in onContentViewCreated before the Bluetooth check, so onStop finds it set even when
     * the activity finishes early; the null checks cover calls made before creation.
     */
    private DuerlinkDiscoveryManager duerlinkDiscoveryManager = null;
    /**
     * Used without a null check in the item click handler; clicks can only arrive after
     * onContentViewCreated has set this field.
     */
    private DuerlinkConfigManager duerlinkConfigManager = null;
    private EditText ssidEditText = null;
    private EditText passwordEditText = null;
    /**
     * Log lines appended by the config listener's callbacks; nothing clears them, so they
     * accumulate across repeated configs on the same screen.
     */
    private ArrayList<String> logList = null;
    private CommonAdapter<String> logAdapter = null;
    private ListView logListView = null;

    /**
     * The discovery callback appends to this list and the click handler indexes it by list
     * position, so its order must match the rows shown.
     */
    private ArrayList<DuerBleDevice> bleDeviceList = null;
    private CommonAdapter<DuerBleDevice> bleDeviceAdapter = null;
    private ListView bleDeviceListView = null;

    /**
     * Matched in onActivityResult to detect the return from the system location settings screen.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 1;
    /**
     * Passed to PermissionHelper as the request code for the location permission request.
     */
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 2;

    /**
     * Replaced on every successful config so that onStop can stop the most recent pairing.
     */
    private DevicePairWrapper pairWrapper = null;

    /**
     * 界面初始化工作
     */

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {

        return inflater.inflate(R.layout.wifi_configuration, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);

        final TextView oauthTextView = (TextView) findViewById(R.id.oauth_view);
        // Header text naming the OAuth type chosen in DemoApp; a type matching none of the three
        // branches leaves only the prefix.
        oauthTextView.setText("当前选择为");
        OauthType mCurrentOauthType = DemoApp.getInstance().getOauthType();
        if (OauthType.AUTHORIZATION_CODE.equals(mCurrentOauthType)) {
            oauthTextView.append("合作对接产品，采用oauth标准授权方式，请确定已向度秘团队申请开通授权");
        } else if (OauthType.PRIVILEGE_OAUTH.equals(mCurrentOauthType)) {
            oauthTextView.append("百度自有产品，采用privilege授权方式，请确定已向度秘团队申请开通授权");
        } else if (OauthType.DEVICE_CODE.equals(mCurrentOauthType)) {
            oauthTextView.append("普通开发者产品，采用device code授权方式");
        }

        ssidEditText = (EditText) findViewById(R.id.ssid_edit_text);
        passwordEditText = (EditText) findViewById(R.id.password_edit_text);
        bleDeviceListView = (ListView) findViewById(R.id.device_list_view);
        logListView = (ListView) findViewById(R.id.log_list_view);
        duerlinkDiscoveryManager = new DuerlinkDiscoveryManager(getApplicationContext());
        duerlinkConfigManager = new DuerlinkConfigManager(getApplicationContext());
        bleDeviceList = new ArrayList<>();

        // WifiInfo.getSSID() wraps a UTF-8 SSID in double quotes, so the value passes through
        // Utils.removeQuote before it fills the SSID field.
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        ssidEditText.setText(Utils.removeQuote(connectionInfo.getSSID()));

        // With no adapter or Bluetooth off, the activity finishes before permission, discovery and
        // both list adapters are set up.
        if (BluetoothAdapter.getDefaultAdapter() == null
                || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            ToastUtil.toastWarnning(this, "请先打开蓝牙，才能使用");
            finish();
            return;
        }

        // 代码先判断是否已有定位权限
        if (!PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // On grant the flow continues to the location setting check; onFailed does nothing, so
            // a refusal leaves discovery unstarted and the device list empty.
            PermissionHelper.requestPermission(this,
                    REQUEST_CODE_ACCESS_COARSE_LOCATION,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    R.string.request_location_permission,
                    new PermissionHelper.Listener() {
                        @Override
                        public void onSucceed() {
                            Log.i("BLEConfigurationActivity", "got location permission");
                            onGotLocationPermission();
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
        } else {
            Log.i("BLEConfigurationActivity", "already has location permission");
            onGotLocationPermission();
        }

        // Each discovered device is shown by its BLE name in a single text row.
        bleDeviceAdapter = new CommonAdapter<DuerBleDevice>(this, R.layout.item_function, bleDeviceList) {
            @Override
            protected void convert(ViewHolder holder, DuerBleDevice duerDevice, int position) {
                holder.setText(R.id.text_view, duerDevice.getBleDeviceName());
            }
        };
        bleDeviceListView.setAdapter(bleDeviceAdapter);
        bleDeviceAdapter.notifyDataSetChanged();
        // The click listener is attached only on this path, so the early-finish branch above never
        // gets item clicks.
        bleDeviceListView.setOnItemClickListener(getBleListener());

        logList = new ArrayList<>();
        logAdapter = new CommonAdapter<String>(this, R.layout.item_function, logList) {
            @Override
            protected void convert(ViewHolder holder, String log, int position) {
                holder.setText(R.id.text_view, log);
            }
        };
        logListView.setAdapter(logAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (duerlinkDiscoveryManager != null) {
            duerlinkDiscoveryManager.stopBleDiscovery();
        }
        if (duerlinkConfigManager != null) {
            duerlinkConfigManager.stopConfig();
        }
        if (pairWrapper != null) {
            pairWrapper.stopPair();
        }
    }

    /**
     * Ble设备扫描监听
     *
     * @return device discovery listener
     */
    private IDuerlinkBleDiscoveryListener getBleDiscoveryListener() {
        // Only onDiscovery acts, appending each device and refreshing the list; the complete and
        // failure callbacks ignore their data, so a failed scan shows no message.
        return new IDuerlinkBleDiscoveryListener() {

            @Override
            public void onDiscovery(DuerBleDevice bleDevice) {
                Log.i("BLEConfigurationActivity", "onDiscovery:" + bleDevice.getBleDeviceName());
                bleDeviceList.add(bleDevice);
                bleDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDiscoveryComplete(List<DuerBleDevice> allDuerDevice) {
            }

            @Override
            public void onDiscoveryFail(DuerlinkBleDiscoveryError duerlinkBleDiscoveryError) {
            }
        };
    }

    /**
     * 设备选择监听
     * 1、选择一个device作为配网设备
     * 2、配网成功获得device之后，请求授权
     *
     * @return listView item click listener
     */
    private AdapterView.OnItemClickListener getBleListener() {

        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Both fields must be non-blank after trimming, yet the values passed to
                // startConfig below are the untrimmed text.
                if (TextUtils.isEmpty(ssidEditText.getText().toString().trim())) {
                    Toast.makeText(BLEConfigurationActivity.this, "请填写wifi名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
                    Toast.makeText(BLEConfigurationActivity.this, "请填写wifi密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress bar stays up through config and pairing; it is dismissed on config
                // failure, pairing success or pairing error.
                showProgressBar();
                final DuerBleDevice duerDevice = bleDeviceList.get(position);
                if (duerlinkDiscoveryManager != null) {
                    // Discovery is stopped once a device is chosen and is not restarted here, even
                    // if config or pairing later fails.
                    duerlinkDiscoveryManager.stopBleDiscovery(); // 选中设备后停止发现
                }
                // 开始配网
                duerlinkConfigManager.startConfig(duerDevice, ssidEditText.getText().toString(),
                        passwordEditText.getText().toString(), new IDuerlinkConfigListener() {

                            @Override
                            public void onSuccess(final DuerDevice device) {

                                logList.add("wifi  config success");
                                logAdapter.notifyDataSetChanged();
                                ToastUtil.toastSuccess(BLEConfigurationActivity.this, "配网成功");
                                // 配网成功后进行授权
                                IResponseCallback callback = new IResponseCallback() {
                                    @Override
                                    public void onSuccess() {
                                        dismissProgressBar();
                                        // The authorized device is added to the app-wide list
                                        // before the screen closes.
                                        DemoApp.getInstance().addDuerDevice(device);
                                        ToastUtil.toastSuccess(BLEConfigurationActivity.this, "授权成功");
                                        finish();
                                    }

                                    @Override
                                    public void onError(long statusCode, String msg) {
                                        // On authorization error the screen stays open so another
                                        // device can be tapped.
                                        dismissProgressBar();
                                        ToastUtil.toastWarnning(BLEConfigurationActivity.this, "授权失败");
                                    }
                                };
                                pairWrapper = new DevicePairWrapper();
                                pairWrapper.startPair(BLEConfigurationActivity.this,
                                        DemoApp.getInstance().getOauthType(), device, callback);
                            }

                            @Override
                            public void onFail(DuerlinkError duerlinkError) {
                                // Failure ends the flow here: the progress bar is removed and the
                                // error's string form is logged.
                                dismissProgressBar();
                                logList.add("config fail " + duerlinkError);
                                logAdapter.notifyDataSetChanged();

                            }

                            @Override
                            public void onStateChanged(DuerlinkConfigState configState) {
                                // Every state change is logged through toString, giving a
                                // step-by-step trace of the config run.
                                logList.add(configState.toString());
                                logAdapter.notifyDataSetChanged();
                            }
                        });
            }
        };
    }

    /**
     * 定位权限处理相关
     */

    private void onGotLocationPermission() {
        // If location is already on, discovery starts now; otherwise the system settings screen
        // opens and discovery waits for onActivityResult.
        if (DemoUtils.isLocationEnabled(this)) {
            onLocationSettingEnabled();
        } else {
            enableLocationSetting();
        }
    }

    /**
     * method to jump to setting page if location is not enabled.
     */
    private void enableLocationSetting() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result comes back to onActivityResult under REQUEST_CODE_LOCATION_SETTINGS.
        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    private void onLocationSettingEnabled() {
        if (duerlinkDiscoveryManager != null) {
            duerlinkDiscoveryManager.startBleDiscovery(getBleDiscoveryListener());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is ignored; the location setting is read again instead, and if it is still
        // off nothing happens and discovery never starts.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS && DemoUtils.isLocationEnabled(this)) {
            onLocationSettingEnabled();
        }
    }
}
