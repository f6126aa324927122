/*
 * Splash screen that shows the app version, takes the user through runtime permission prompts on
 * API 23 and later, and then, after a one-second delay, opens the main screen if DuerSDK reports a
 * login or the login screen otherwise. onResume drives the flow. On first boot it asks for storage
 * and coarse location together; on later boots, or once that result returns, it checks fine
 * location and shows a request dialog each time that permission is still missing. Prompt results
 * come back through onRequestPermissionsResult and doNext, which record storage writability on
 * MApplication and re-enter the fine-location check. The callbacks share the isShwoPermissions
 * flag and the preTime timestamp.
 */
package com.renmelio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import baidu.com.matedemo.R;

import cn.feng.skin.manager.util.PreferencesUtils;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.login.LoginActivity;
import com.renmelio.base.MApplication;
import com.renmelio.dialog.InfoDialog;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends Activity {

    /**
     * Request codes are matched in doNext: 100 marks the combined storage and coarse-location
     * request, 101 the fine-location request.
     */
    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
    private final int LOCATION_REQUEST_CODE = 101;
    private InfoDialog infoDialog;
    private TextView tvVersion;
    /**
     * Cleared in onDestroy so that an enterRun still pending on the handler does nothing once the
     * activity is gone.
     */
    private boolean isOpen = true;
    private Handler handler = new Handler();
    /**
     * Posted by EnterApp. It routes by login state, then calls finish() so the splash leaves the
     * back stack and Back from the next screen does not land here.
     */
    private Runnable enterRun = new Runnable() {

        @Override
        public void run() {
            if (!isOpen) {
                return;
            }
            if (DuerSDK.isLogin()) {
                // 已经登陆
                Intent intent = new Intent(getApplication(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                // 没有登陆
                Intent intent = new Intent(getApplication(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        tvVersion = ((TextView) findViewById(R.id.version));
        showVersion();
        isOpen = true;

    }

    @Override
    protected void onDestroy() {
        isOpen = false;
        super.onDestroy();
    }

    /**
     * Set to true just before a system prompt or the settings screen opens. The next onResume,
     * caused by returning from it, skips the permission checks once and resets the flag.
     */
    private boolean isShwoPermissions = false;
    /**
     * Time of the last confirm tap in the fine-location dialog, compared against 390 ms in
     * showLocationDialog.
     */
    private long preTime = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 23 permissions are granted at install time, so storage is marked writable and
        // the app is entered directly.
        if (Build.VERSION.SDK_INT < 23) {
            MApplication.me().setWritable(true);
            EnterApp();
        } else {
            if (!isShwoPermissions) {
                // Resetting to 0 makes the elapsed time in showLocationDialog huge, so a fresh
                // resume shows the dialog rather than jumping to settings.
                preTime = 0;
                // Defaults to true when the key is absent. EnterApp and showLocationDialog both
                // store false, so later resumes go straight to the fine-location check.
                if (PreferencesUtils.getBoolean(MApplication.me(), "isFirstBoot", true)) {
                    checkPermissionMe();
                } else {
                    showLocationDialog();
                }
            } else {
                // This resume came from a prompt or the settings screen closing; the result is
                // handled in onRequestPermissionsResult, so only the flag is consumed here.
                isShwoPermissions = false;
            }


        }
    }

    /**
     * Prefixes "V" to the package's versionName. If the package lookup fails, the label keeps
     * whatever text the layout gave it.
     */
    private void showVersion() {//显示当前的软件版本号
        PackageManager packageManager = getPackageManager();
        String packageName = this.getPackageName();
        String versionName = "";
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo != null) {
            versionName = "V" + packInfo.versionName;
            tvVersion.setText(versionName);
        }
    }

    /**
     * Removing any pending enterRun first means repeated calls, for example from several resumes,
     * leave exactly one launch scheduled 1000 ms after the last call.
     */
    private void EnterApp() {
        PreferencesUtils.putBoolean(MApplication.me(), "isFirstBoot", false);
        handler.removeCallbacks(enterRun);
        handler.postDelayed(enterRun, 1000);
    }

    /**
     * Back is swallowed so the splash cannot be dismissed while the permission flow or the delayed
     * launch is pending.
     */
    @Override
    public void onBackPressed() {

    }

    //动态获取写SD卡的权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * Both known codes end in showLocationDialog. For code 100 the storage state is re-read with
     * checkSelfPermission rather than from grantResults. Any other code is ignored.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                MApplication.me().setWritable(false);
            } else {
                MApplication.me().setWritable(true);
            }
            showLocationDialog();
        } else if (requestCode == LOCATION_REQUEST_CODE) {
            showLocationDialog();
        }
    }

    private void showLocationDialog() {
        // Clearing first boot here means the intro path in checkPermissionMe runs at most once.
        PreferencesUtils.putBoolean(MApplication.me(), "isFirstBoot", false);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 快速点击不能给弹第二次dialog
            if (System.currentTimeMillis() - preTime < 390) {
                Log.e("tag", "tag");
                enterSetting();
            } else {
                // Any earlier dialog is dismissed before it is replaced, so only one is on screen.
                if (infoDialog != null) {
                    infoDialog.dismiss();
                }
                infoDialog = new InfoDialog(this);


                // With the cancel button hidden, the confirm action is the only way forward.
                infoDialog.hideCancelButton();
                infoDialog.setTitle(R.string.permission_request_title);
                infoDialog.setTitleColor(getResources().getColor(R.color.black));
                infoDialog.setInfo(R.string.permission_request_info);
                infoDialog.setInfoGravity(Gravity.START);
                infoDialog.setConfirmText(getString(R.string.permission_request_btn));
                infoDialog.setLinkWarningListener(new InfoDialog.ILinkWarningListener() {

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Stamped before the request so the result's arrival time can be compared
                        // in showLocationDialog.
                        preTime = System.currentTimeMillis();
                        // Prevents a second request while one prompt is already pending.
                        if (!isShwoPermissions) {
                            isShwoPermissions = true;
                            ActivityCompat.requestPermissions(LaunchActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
                        }
                        dialog.dismiss();
                    }
                });
                infoDialog.show();
            }
        } else {
            // Fine location is granted, so any open dialog is dropped and the delayed launch is
            // scheduled.
            if (infoDialog != null) {
                infoDialog.dismiss();
                infoDialog = null;
            }

            EnterApp();
        }
    }

    /**
     * Reused across calls and refilled by getPermission with the permissions that are still
     * missing.
     */
    private List<String> permissions = null;

    /**
     * Collects the missing permissions and records storage writability from the current grant. For
     * example, with storage granted and coarse location denied, the list is
     * [ACCESS_COARSE_LOCATION] and writable is true.
     */
    private void getPermission() {
        if (permissions != null) {
            permissions.clear();
        } else {
            permissions = new ArrayList<>();
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MApplication.me().setWritable(false);
        } else {
            MApplication.me().setWritable(true);
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * Copies the list into an array and requests it under code 100, even when storage is not among
     * the entries.
     */
    private void showPermissionMe() {
        String[] permission = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            permission[i] = permissions.get(i);
        }
        if (!isShwoPermissions) {
            isShwoPermissions = true;
            ActivityCompat.requestPermissions(this,
                    permission, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
    }

    /**
     * First-boot entry point. It gathers the missing permissions and either enters at once or
     * explains them in an intro dialog before requesting them.
     */
    private void checkPermissionMe() {
        // 无权限时
        if (Build.VERSION.SDK_INT < 23) {
            MApplication.me().setWritable(true);
            EnterApp();
        } else {
            getPermission();
            // With nothing missing, the app is entered directly and the fine-location step is not
            // run.
            if (permissions.size() <= 0) {
                EnterApp();
            } else {
                // On first boot, an intro dialog comes first. Cancel and confirm both clear
                // infoDialog, but only confirm goes on to request the permissions.
                if (PreferencesUtils.getBoolean(MApplication.me(), "isFirstBoot", true)) {
                    if (infoDialog != null) {
                        infoDialog.dismiss();
                    }

                    infoDialog = new InfoDialog(this);

                    infoDialog.hideCancelButton();

                    infoDialog.setTitle(R.string.start_doss_music);
                    infoDialog.setInfo(R.string.permissionInfo);
                    infoDialog.setInfoGravity(Gravity.START);
                    infoDialog.setConfirmText(getString(R.string.global_next));
                    infoDialog.setLinkWarningListener(new InfoDialog.ILinkWarningListener() {

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                            infoDialog = null;
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                            infoDialog = null;
                            showPermissionMe();
                        }
                    });
                    infoDialog.show();
                } else {
                    showPermissionMe();
                }
            }

        }

    }

    /**
     * 跳入应用设置界面
     */
    private void enterSetting() {
        // Setting the flag makes the resume after returning from settings skip the checks once.
        isShwoPermissions = true;
        Log.e("tag", "enterSetting");
        String brand = Build.BRAND;
        // The brand name is lowercased before comparison. Certain vendor brands get their own
        // permission screens; every other device gets the standard app-details screen.
        if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
            gotoMiuiPermission();
        } else if (TextUtils.equals(brand.toLowerCase(), "meizu")) {
            gotoMeizuPermission();
        } else if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")) {
            gotoHuaweiPermission();
        } else {
            startActivity(getAppDetailSettingIntent());
        }
    }

    /**
     * Tries two vendor permission-editor activities in turn. When no activity matches,
     * startActivity throws, so the fallback chain ends at the app-details settings screen.
     */
    private void gotoMiuiPermission() {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", getPackageName());
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", getPackageName());
                startActivity(intent);
            } catch (Exception e1) {
                startActivity(getAppDetailSettingIntent());
            }
        }
    }

    /**
     * Opens the vendor security app's screen for a fixed package name, falling back to the
     * app-details settings screen if launching fails.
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

    private void gotoHuaweiPermission() {
        startActivity(getAppDetailSettingIntent());
    }

    /**
     * Builds the platform app-details settings intent for this package as a "package:" URI.
     * FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    private Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));

        return intent;
    }
}
