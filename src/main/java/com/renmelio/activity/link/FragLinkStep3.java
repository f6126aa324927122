/*
 * Collects a Wi-Fi network name and password for the setup flow and passes them to the next step.
 * On resume it polls every 500 ms for the current connection until a network is known, hides the
 * keyboard, and runs a chain of checks: fine-location permission, then the system location switch,
 * then a write-settings grant on one release only. The user may instead pick a network from
 * WiFiSelectDialog. Either path fills the password from LocalWifiPwd and sets isSelectWiFi. The
 * start button acts as a network picker until a network is known, then continues once the password
 * has at least 8 characters.
 */
package com.renmelio.activity.link;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import baidu.com.matedemo.R;

import com.baidu.android.common.logging.Log;
import com.baidu.base.BaseFragment;
import com.baidu.duer.libcore.module.permission.PermissionHelper;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.util.DemoUtils;
import com.renmelio.base.MApplication;
import com.renmelio.constant.Constant;
import com.renmelio.db.LocalWifiPwd;
import com.renmelio.dialog.InfoDialog;
import com.renmelio.dialog.WiFiSelectDialog;
import com.renmelio.util.wifi.ByteIntConverter;
import com.renmelio.util.wifi.WifiConnector;
import com.renmelio.util.wifi.WifiResultsUtil;

public class FragLinkStep3 extends BaseFragment {

    public FragLinkStep3(){
        super();
    }
    private ViewHolder viewHolder;

    /**
     * Bound to the looper of the thread that creates the fragment; it runs the findWiFi poll and
     * the delayed keyboard hide.
     */
    private Handler handler=new Handler();
    /**
     * Whether the password is currently shown as plain text; it flips on each tap of viewPassword.
     */
    private boolean isChecked=false;

    /**
     * Saves and reads passwords keyed by network name; it is created in onContentViewCreated, so
     * it is null before the view exists.
     */
    private LocalWifiPwd pwdProxy;

    /**
     * Request codes matched in onActivityResult; LOCATION_REQUEST_CODE goes to
     * ActivityCompat.requestPermissions on the host activity instead.
     */
    private final static int REQUEST_CODE_LOCATION_SETTINGS =1;
    private final static int REQUEST_CODE_ACCESS_COARSE_LOCATION =2;
    private final static int REQUEST_CODE_WRITE_SETTINGS = 3;
    private final static int LOCATION_REQUEST_CODE = 5;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_link_new_step3,container,
                false);
    }

    @Override
    public void onContentViewCreated(final View cView) {

        pwdProxy=new LocalWifiPwd(getActivity());

        viewHolder=new ViewHolder(cView);
        viewHolder.get_start_btn.setOnClickListener(onClickListener);
        viewHolder.change_wifi.setOnClickListener(onClickListener);
        viewHolder.viewPassword.setOnClickListener(onClickListener);
        viewHolder.main_layout.setOnClickListener(onClickListener);

        viewHolder.mEditPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated on every edit, so the start button enables or disables as the
                // password crosses 8 characters.
                checkEnableNextButton();
            }
        });

        WiFiItem.item.addStatus(this.getClass().getSimpleName());
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Until a network is known the start button opens the picker; after that it screens
            // the chosen name and continues.
            if (v.equals(viewHolder.get_start_btn)) {

                boolean isSupDevice=false;
                if (isSelectWiFi) {
                    String shortWiFi = viewHolder.wifi_name.getText().toString().trim();
                    // Substring match: if an entry were "AB", a network named "AB_1234" would
                    // match; the first hit ends the loop.
                    for (String device : Constant.supDev) {
                        if (shortWiFi.contains(device)) {
                            isSupDevice = true;
                            break;
                        }
                    }
                    WiFiItem.item.addStatus("选择：" + shortWiFi);

                    // the chosen network looks like a device hotspot, so warn before continuing
                    if (isSupDevice) {
                        final InfoDialog infoDialog = new InfoDialog(getActivity());
                        infoDialog.setTitle("");
                        infoDialog.setInfo(R.string.maybe_fail_network);
                        infoDialog.setInfoGravity(Gravity.START);
                        infoDialog.setConfirmText(getString(R.string.continue_string));
                        infoDialog.setCancelText(getString(R.string.cancel));
                        infoDialog.setLinkWarningListener(new InfoDialog.ILinkWarningListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                enterNext();
                            }
                        });
                        infoDialog.show();
                    } else {
                        // Names that match no entry go straight to the next step without a dialog.
                        enterNext();
                    }
                } else {
                    selectWiFi();
                }
            } else if (v.equals(viewHolder.change_wifi)) {
                selectWiFi();

            } else if (v.equals(viewHolder.viewPassword)) {
                // After the input type changes, the field takes focus again and the cursor moves
                // past the last character, so typing resumes at the end.
                if (!isChecked) {
                    isChecked = true;
                    viewHolder.mEditPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    isChecked = false;
                    viewHolder.mEditPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                viewHolder.mEditPwd.requestFocus();
                viewHolder.mEditPwd.setSelection(viewHolder.mEditPwd.getText().toString().length());
            } else if (v.equals(viewHolder.main_layout)) {
                // Tapping the background dismisses the keyboard.
                hideSoftKeyboard();
            }

        }
    };

    /**
     * Copies the trimmed password and the displayed name into WiFiItem.item before navigating, so
     * the next step can read them. The password is then saved under that same name, which is how a
     * later visit prefills it. A null pwdProxy only skips the save.
     */
    private void enterNext() {

        WiFiItem.item.setPwd(viewHolder.mEditPwd.getText().toString().trim() );
        WiFiItem.item.setSsid(viewHolder.wifi_name.getText().toString().trim());
        LinkIntent.intentToFragment(getActivity(),StepLink.LINK_NEW_STEP4);

        if (null!=pwdProxy)
        {
            pwdProxy.writePwd(WiFiItem.item.getSsid(), WiFiItem.item.getPwd());
        }
    }

    private void selectWiFi() {

        // Lets the user pick a scanned network; cancelling leaves the current state unchanged
        // apart from a status entry.
        final WiFiSelectDialog wiFiSelectDialog = new WiFiSelectDialog(getActivity());
        wiFiSelectDialog.setLinkWarningListener(new WiFiSelectDialog.ILinkWarningListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                WiFiItem.item.addStatus("取消选择");
            }

            @Override
            public void onConfirm(Dialog dialog, final ScanResult scanResult) {
                dialog.dismiss();

                // The displayed name and the password lookup both use the converted SSID, which
                // matches the key enterNext later writes from the same text.
                viewHolder.wifi_name.setText(ByteIntConverter.convertHex2GBK(scanResult.SSID));
                String pwd = pwdProxy.readPwd(
                        ByteIntConverter.convertHex2GBK(scanResult.SSID));

                WiFiItem.item.addStatus("用户选择：" + viewHolder.wifi_name.getText().toString() +" :"+scanResult.BSSID);

                // With no saved password the field is cleared, so a password typed for another
                // network is not carried over.
                if (null != pwd) {
                    viewHolder.mEditPwd.setText(pwd);
                    viewHolder.mEditPwd.setSelection(pwd.length());
                } else {
                    viewHolder.mEditPwd.setText("");
                }

                // Setting this ends the findWiFi poll on its next run and makes showCurNetwork
                // return early from then on.
                isSelectWiFi = true;
                checkEnableNextButton();
            }
        });
        wiFiSelectDialog.show();
    }

    /**
     * Caches view lookups from the inflated layout, so the click listener can compare the clicked
     * view by reference.
     */
    public static class ViewHolder {

        public ViewHolder(View view) {
            rootView = view;
            main_layout = view.findViewById(R.id.main_layout);
            wifi_name = (TextView) view.findViewById(R.id.wifi_name);
            mEditPwd = (EditText) view.findViewById(R.id.edit_router_pwd);
            viewPassword = (ImageView) view.findViewById(R.id.viewPassword);
            get_start_btn = (TextView) view.findViewById(R.id.get_start_btn);
            enter_password_layout = view.findViewById(R.id.enter_password_layout);

            change_wifi = (TextView) view.findViewById(R.id.change_wifi);
        }

        View rootView;
        View main_layout;
        TextView wifi_name;
        EditText mEditPwd;
        ImageView viewPassword;
        TextView get_start_btn;
        View enter_password_layout;
        TextView change_wifi;

    }

    @Override
    public boolean onBack() {
        return super.onBack();
    }

    /**
     * Clears focus from the root and the field, then asks InputMethodManager to hide the keyboard
     * for the field's window; a null manager is ignored.
     */
    public void hideSoftKeyboard() {
        viewHolder.rootView.clearFocus();
        viewHolder.mEditPwd.clearFocus();

        InputMethodManager imm = (InputMethodManager) viewHolder.mEditPwd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(viewHolder.mEditPwd.getWindowToken(), 0);
        }
    }

    /**
     * True once a network name is known, either from the current connection or from the picker;
     * nothing here sets it back to false.
     */
    private boolean isSelectWiFi = false;

    /**
     * Each run tries showCurNetwork. While no network is known it keeps the picker label and
     * reschedules itself, removing any pending copy first so only one stays queued. Once a network
     * is known it switches to the continue label and runs checkEnableNextButton, which only acts
     * after that label change.
     */
    Runnable findWiFi=new Runnable() {
        @Override
        public void run() {
            // Stops when detached; since it does not reschedule, this also ends the poll.
            if (getActivity()==null)
            {
                return;
            }
            showCurNetwork();
            if (!isSelectWiFi) {
                viewHolder.get_start_btn.setText(R.string.select_wifi);

                handler.removeCallbacks(findWiFi);
                handler.postDelayed(findWiFi,500);

            } else {
                viewHolder.get_start_btn.setText(R.string.continue_string);
                checkEnableNextButton();
            }
        }
    };


    @SuppressLint("NewApi")
    private void showCurNetwork() {
        // A network that is already chosen is never overwritten by the current connection.
        if (isSelectWiFi) {
            return;
        }

        WifiManager wifiManager;
        WifiInfo info;
        String curWiFi;
        if (WifiResultsUtil.isWiFiNetwork()) {

            wifiManager = (WifiManager) MApplication.me()
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (null!=wifiManager) {
                info = wifiManager.getConnectionInfo();
                if (null!=info) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        // On API 21 and later, a connection at 3000 MHz or above, such as a 5 GHz
                        // one at 5180, is shown as unsupported and leaves isSelectWiFi false, so
                        // polling goes on.
                        if (info.getFrequency() >= 3000) {

                            viewHolder.wifi_name.setText(R.string.unsupported_network);
                            return;
                        }
                    }
                    curWiFi = info.getSSID();
                    // UNKNOWN_SSID is what the framework reports when the name can't be read; that
                    // case, like a non-Wi-Fi network, falls through to the unknown label.
                    if (null!=curWiFi && !WifiManager.UNKNOWN_SSID.equals(curWiFi)) {
                        viewHolder.wifi_name.setText(WifiConnector.makeSSIDNoneQuoted(curWiFi));
                        isSelectWiFi=true;

                        String pwd = pwdProxy.readPwd(WifiConnector.makeSSIDNoneQuoted(curWiFi));

                        if (null != pwd) {
                            viewHolder.mEditPwd.setText(pwd);
                            viewHolder.mEditPwd.setSelection(pwd.length());
                        } else {
                            viewHolder.mEditPwd.setText("");
                        }

                        // This call usually does nothing, because the button still shows the
                        // picker label; findWiFi runs the check again after relabelling.
                        checkEnableNextButton();

                        return;
                    }
                }
            }
        }

        viewHolder.wifi_name.setText(R.string.unknown_network);
    }

    /**
     * Acts only when a network is known, the fragment is attached and the button shows the
     * continue label. It then enables the button for a trimmed password of 8 or more characters;
     * for example, "  abcdefg " trims to 7 and stays disabled. In every other state the enabled
     * flag is left as it was.
     */
    private void checkEnableNextButton() {
        if (isSelectWiFi && getActivity()!=null && MApplication.me().getResources().getString(R.string.continue_string)
                .equals(viewHolder.get_start_btn.getText().toString())) {
            String pwd = viewHolder.mEditPwd.getText().toString().trim();
            viewHolder.get_start_btn.setEnabled(pwd.length() >= 8);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the keyboard now and again after 700 ms, to catch one that appears after resume;
        // the delayed run is skipped if the fragment is detached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity()==null)
                {
                    return;
                }
                hideSoftKeyboard();
            }
        },700);

        hideSoftKeyboard();

        // Starts polling only while no network is known; a known network skips it.
        if (!isSelectWiFi) {
            handler.postDelayed(findWiFi,500);
        }

        // Start of the permission chain: fine location, then the location switch, then write
        // settings.
        if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestFineLocationPermission();
        } else {
            Log.i("WifiConfigurationActivity", "already has location permission");
            onGotLocationPermission();
        }

    }

    /**
     * With permission granted but location switched off, the user is asked to turn it on.
     */
    private void onGotLocationPermission() {
        if (DemoUtils.isLocationEnabled(getActivity())) {
            onLocationSettingEnabled();
        } else {
            showReqPermission();
        }
    }

    private void onLocationSettingEnabled() {

        // The write-settings check runs only on API 23 when the release string is exactly "6.0";
        // every other device goes straight on.
        if (Build.VERSION.SDK_INT == 23 && "6.0".equals(Build.VERSION.RELEASE)) {
            if (!android.provider.Settings.System.canWrite(getActivity())) {
                requestWriteSettingsPermission();
            } else {
                onGotWriteSettingsPermission();
            }
        } else {
            onGotWriteSettingsPermission();
        }

    }

    private void onGotWriteSettingsPermission() {

    }

    /**
     * Opens the system location page; its result comes back as REQUEST_CODE_LOCATION_SETTINGS.
     */
    private void enableLocationSetting() {
        Intent locationSettingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationSettingsIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If location is still off, nothing happens here; returning to the fragment also triggers
        // onResume, which runs the permission chain again.
        if (requestCode==REQUEST_CODE_LOCATION_SETTINGS)
        {
            if (DemoUtils.isLocationEnabled(getActivity()))
            {
                onLocationSettingEnabled();
            }
        }
        else if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            // Re-checks the grant after the write-settings page returns; canWrite exists only from
            // API 23, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (android.provider.Settings.System.canWrite(getActivity())) {
                    onGotWriteSettingsPermission();
                }
            }
        }
    }

    /**
     * Explains the write-settings need. Cancel ends this activity and opens the main screen.
     * Confirm opens the manage-write-settings page for this package, under the same release
     * condition, and logs the error if no activity can handle it.
     */
    @SuppressLint("NewApi")
    private void requestWriteSettingsPermission() {

        final InfoDialog infoDialog = new InfoDialog(getActivity());
        infoDialog.setTitle(R.string.enable_write_setting_title);
        infoDialog.setInfo(R.string.enable_write_setting_info);
        infoDialog.setInfoGravity(Gravity.START);
        infoDialog.setConfirmText(getString(R.string.goto_open_location));
        infoDialog.setCancelText(getString(R.string.cancel));
        infoDialog.setLinkWarningListener(new InfoDialog.ILinkWarningListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();

                getActivity().finish();

                MApplication.me().gotoMainActivity();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();

                if (Build.VERSION.SDK_INT == 23 && "6.0".equals(Build.VERSION.RELEASE)) {
                    if (!android.provider.Settings.System.canWrite(getActivity())) {
                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            FragLinkStep3.this.startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
                        } catch (ActivityNotFoundException e) {
                            ConsoleLogger.printException(getClass(), e);
                        }
                    }
                }
            }
        });
        infoDialog.show();

    }


    /**
     * Time of the last confirmed location request, 0 until the first one;
     * requestFineLocationPermission measures against it.
     */
    private long preRequestFineLocationTime = 0;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestFineLocationPermission()
    {
        // a request that returns almost at once was denied permanently, so open the settings page instead
        if (preRequestFineLocationTime != 0 && System.currentTimeMillis() - preRequestFineLocationTime <= 300)
        {
            // For example, a confirm at 10,000 ms and a resume at 10,150 ms give 150, within 300,
            // so settings open; a resume at 12,000 ms shows the dialog again.
            enterSetting();
        }
        else
        {
            final InfoDialog infoDialog = new InfoDialog(getActivity());
            infoDialog.setTitle(R.string.enable_location_title);
            infoDialog.setInfo(R.string.enable_location_info);
            infoDialog.setInfoGravity(Gravity.START);
            infoDialog.setConfirmText(getString(R.string.goto_open_location));
            infoDialog.setCancelText(getString(R.string.cancel));
            infoDialog.setLinkWarningListener(new InfoDialog.ILinkWarningListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();

                    // Declining location access ends this activity and returns to the main screen.
                    getActivity().finish();

                    MApplication.me().gotoMainActivity();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    // Stamped just before the system prompt, so the next call can measure how fast
                    // it came back.
                    preRequestFineLocationTime = System.currentTimeMillis();

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            LOCATION_REQUEST_CODE);
                }
            });
            infoDialog.show();

        }
    }

    /**
     * Asks the user to turn on the system location switch; cancel leaves the flow the same way the
     * other dialogs do.
     */
    private void showReqPermission() {
        final InfoDialog infoDialog = new InfoDialog(getActivity());
        infoDialog.setTitle(R.string.open_location_title);
        infoDialog.setInfo(R.string.open_location_info);
        infoDialog.setInfoGravity(Gravity.START);
        infoDialog.setConfirmText(getString(R.string.goto_open_location));
        infoDialog.setCancelText(getString(R.string.cancel));
        infoDialog.setLinkWarningListener(new InfoDialog.ILinkWarningListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();

                getActivity().finish();

                MApplication.me().gotoMainActivity();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                enableLocationSetting();

            }
        });
        infoDialog.show();
    }

    /**
     * Chooses a settings screen by the lowercased Build.BRAND. Three brand groups get their own
     * routes, and any other brand gets the standard app-details page.
     */
    private void enterSetting() {
        android.util.Log.e("tag", "enterSetting");
        String phoneType = Build.BRAND;
        String brand = phoneType.toLowerCase();
        if (TextUtils.equals(brand, "redmi") || TextUtils.equals(brand, "xiaomi"))
        {
            gotoMiuiPermission();
        }
        else if (TextUtils.equals(brand, "meizu"))
        {
            gotoMeizuPermission();
        }
        else if (TextUtils.equals(brand, "huawei") || TextUtils.equals(brand, "honor"))
        {
            gotoHuaweiPermission();
        }
        else {
            startActivity(getAppDetailSettingIntent());
        }
    }

    /**
     * Tries two vendor permission-editor activities in turn, each given this package's name, and
     * falls back to app details if both throw.
     */
    private void gotoMiuiPermission() {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", getActivity().getPackageName());
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", getActivity().getPackageName());
                startActivity(intent);
            } catch (Exception e1) { // 否则跳转到应用详情
                startActivity(getAppDetailSettingIntent());
            }
        }
    }
    /**
     * Opens a vendor security screen for a fixed package name; any exception is logged and falls
     * back to app details.
     */
    private void gotoMeizuPermission() {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", "com.renmelio.dossmusic");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(getAppDetailSettingIntent());
        }
    }

    /**
     * Uses the standard app-details page directly.
     */
    private void gotoHuaweiPermission() {
        startActivity(getAppDetailSettingIntent());
    }

    /**
     * Builds the standard app-details intent for this package as a "package:" URI, with
     * FLAG_ACTIVITY_NEW_TASK set.
     */
    private Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));

        return intent;
    }


}
