package com.baidu.duer.libcore.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.baidu.duer.libcore.bridge.inter.BroadcastModuleBridge;
import com.baidu.duer.libcore.bridge.inter.ModuleBridge;
import com.baidu.duer.libcore.bridge.inter.ServiceModuleBridge;
import com.baidu.duer.libcore.bridge.intent.IntentType;
import com.baidu.duer.libcore.bridge.model.BroadCastModuleBundler;
import com.baidu.duer.libcore.bridge.model.ModuleBundler;
import com.baidu.duer.libcore.bridge.model.ServiceModuleBundler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * findAllModuleBridge在包中找到各模块的bridge，intentTo经activity、service、broadcast三种跳转送达
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleBridgeManagerTest {
    static final String ACTION = "com.baidu.duer.libcore.bridge.TEST";
    static final List<Intent> received = new ArrayList<>();
    static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static class PageBridge implements ModuleBridge {
        @Override
        public String build() {
            return "page";
        }

        @Override
        public Intent buildIntent(Context context, String name, Bundle bundle) {
            return new Intent(context, Activity.class).putExtra("target", name).putExtras(bundle);
        }
    }

    public static class PlayerBridge extends PageBridge implements ServiceModuleBridge {
        @Override
        public String build() {
            return "player";
        }

        @Override
        public ServiceConnection getServiceConnection(String name) {
            return connection;
        }
    }

    public static class MessageBridge extends PageBridge implements BroadcastModuleBridge {
        private final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };

        @Override
        public String build() {
            return "message";
        }

        @Override
        public Intent buildIntent(Context context, String name, Bundle bundle) {
            return new Intent(ACTION).putExtra("target", name);
        }

        @Override
        public BroadcastReceiver getBroadcastReceiver(String name) {
            return receiver;
        }

        @Override
        public String getBroadCastAction(String name) {
            return ACTION;
        }
    }

    @Test
    public void findsBridgesAndIntentsThroughEachStack() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleBridgeManager manager = ModuleBridgeManager.getInstance();
        manager.findAllModuleBridge(app, "com.baidu.duer.libcore");
        ModuleBundlerFactory factory = new ModuleBundlerFactory();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleBundler page = factory.create();
        page.setName("page");
        page.setTargetKey("detail");
        page.setRequestCode(3);
        page.setSourceContext(activity);
        manager.intentTo(page);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals("detail", started.intent.getStringExtra("target"));

        ServiceModuleBundler player = factory.createService();
        player.setName("player");
        player.setTargetKey("play");
        player.setType(IntentType.service);
        player.setBindService(true);
        player.setSourceContext(app);
        manager.intentTo(player);
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(connection));

        BroadCastModuleBundler message = factory.createBroadCast();
        message.setName("message");
        message.setTargetKey("news");
        message.setType(IntentType.broadcast);
        message.setSourceContext(app);
        message.setBroadCastType(BroadCastModuleBundler.BroadCastType.register);
        manager.intentTo(message);
        message.setBroadCastType(BroadCastModuleBundler.BroadCastType.send);
        manager.intentTo(message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("news", received.get(0).getStringExtra("target"));
    }
}
