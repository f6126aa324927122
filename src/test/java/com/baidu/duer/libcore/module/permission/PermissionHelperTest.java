package com.baidu.duer.libcore.module.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 没有人转发onRequestPermissionsResult：申请的结果经不带界面的Fragment到达Listener
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionHelperTest {

    @Test
    public void requestResultReachesListener() {
        final List<String> results = new ArrayList<>();
        PermissionHelper.Listener listener = new PermissionHelper.Listener() {
            @Override
            public void onSucceed() {
                results.add("succeed");
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
        for (int grant : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            PermissionHelper.requestPermission(activity, 7, permissions, 0, listener);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
        }
        assertEquals("[failed, succeed]", results.toString());
    }

    @Test
    public void aRequestRestoredAfterTheProcessDiedIsDropped() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        PermissionHelper.requestPermission(controller.get(), 7,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);

        Activity restored = Robolectric.buildActivity(Activity.class).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(restored.getFragmentManager().findFragmentByTag("PermissionHelper"));
    }
}
