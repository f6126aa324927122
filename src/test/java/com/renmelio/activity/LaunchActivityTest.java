package com.renmelio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.baidu.duer.smartmate.CloudSession;
import com.baidu.login.LoginActivity;
import com.renmelio.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import baidu.com.matedemo.R;

/**
 * 启动页：版本号、首次启动的权限说明与申请、按登录状态进入登录页或主页
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class LaunchActivityTest {

    @Before
    public void setUp() throws Exception {
        AppSession.startStandIns();
    }

    /** 点对话框的确认按钮，返回对话框标题 */
    private static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.v_title)).getText().toString();
        dialog.findViewById(R.id.v_confirm).performClick();
        return title;
    }

    /** 如用户在系统权限框里点“允许”：权限框盖住启动页，关闭后交回结果，启动页回到前台 */
    private static void allow(ActivityController<LaunchActivity> controller, int requestCode, String... expected) {
        LaunchActivity splash = controller.pause().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(expected, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(expected);
        int[] granted = new int[expected.length];
        splash.onRequestPermissionsResult(requestCode, expected, granted);
        controller.resume();
    }

    @Test
    public void firstBootAsksPermissionsThenSignInOrMain() throws Exception {
        ActivityController<LaunchActivity> controller = AppSession.launch();
        LaunchActivity splash = controller.get();
        assertEquals("V1.0", ((TextView) splash.findViewById(R.id.version)).getText().toString());

        // 首次启动：先说明，再申请存储与粗略位置，然后说明并申请精确位置
        assertEquals(splash.getString(R.string.start_doss_music), confirm());
        allow(controller, 100, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(splash.getString(R.string.permission_request_title), confirm());
        allow(controller, 101, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(PackageManager.PERMISSION_GRANTED, splash.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));

        // 启动页停留 1 秒，未登录时进入登录页
        AppSession.idle(999);
        assertFalse(splash.isFinishing());
        AppSession.idle(1);
        assertTrue(splash.isFinishing());
        LoginActivity login = AppSession.follow(splash);

        // 已登录时再启动（不再是首次启动，不再说明权限）进入主页
        CloudSession.signInNewAccount(login);
        assertTrue(AppSession.start() instanceof MainActivity);
    }
}
