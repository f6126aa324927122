package com.baidu.duer.smartmate.extension.ui;

import static com.baidu.duer.smartmate.CloudSession.await;
import static com.baidu.duer.smartmate.web.ui.WebViewFragmentTest.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.baidu.duer.smartmate.CloudSession;
import com.baidu.duer.smartmate.extension.OrviboJsInterface;
import com.baidu.duer.smartmate.web.ui.CommonWebActivity;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;

import homateap.orvibo.com.config.OrviboDevice;

import com.renmelio.AppSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 博联页面：智能家居页打开博联页面后，页面经 JS 桥调用 BLLetAsync（家庭、配网、控制、子设备）和手机信息；欧瑞博接口
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class BroadlinkWebFragmentTest {
    private CommonWebActivity activity;
    private WebView webView;
    private ShadowWebView page;
    private int calls;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CloudSession.restart();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebViewFragment smartHome = WebViewFragment.newInstance(com.baidu.duer.smartmate.Config.smartHomeUrl);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, smartHome).commitNow();
        pageCalls(shadowOf(smartHome.getWebView()), smartHome.getWebView(), "[{\"handlerName\":\"openWebView\","
                + "\"data\":{\"url\":\"https://smart.ibroadlink.com/dueros/index.html\"}}]");
        Intent opened = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(CommonWebActivity.class, opened).setup().get();
        WebViewFragment fragment = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BroadlinkWebFragment).map(f -> (WebViewFragment) f).findFirst().get();
        webView = fragment.getWebView();
        page = shadowOf(webView);
        assertEquals("https://smart.ibroadlink.com/dueros/index.html", page.getLastLoadedUrl());
        assertEquals(0, call("sdkInit", "{}").getInt("status"));
    }

    /** 页面调用处理器，等它的应答（responseData 为 JSON 文本，为空时返回 null） */
    private JSONObject call(String handler, String data) throws Exception {
        return answer(send(handler, data));
    }

    private String send(String handler, String data) {
        String id = "cb_" + (++calls);
        answers.add(pageCalls(page, webView,
                "[{\"handlerName\":\"" + handler + "\",\"callbackId\":\"" + id + "\",\"data\":" + data + "}]"));
        return id;
    }

    /** 逐个执行主线程的任务，记下桥发回页面的每条应答，直到有 id 的那条 */
    private JSONObject answer(String id) throws Exception {
        String tag = "\\\"responseId\\\":\\\"" + id + "\\\"";
        long end = System.currentTimeMillis() + 10000;
        while (answers.stream().noneMatch(js -> js.contains(tag))) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
                answers.add(page.getLastEvaluatedJavascript());
            }
        }
        String js = answers.stream().filter(a -> a.contains(tag)).findFirst().get();
        JSONObject message = new JSONObject((String) new JSONTokener(js.substring(js.indexOf('(') + 1,
                js.lastIndexOf(')'))).nextValue());
        return message.has("responseData") ? new JSONObject(message.getString("responseData")) : null;
    }

    private JSONObject call(String handler, String action, Object params) throws Exception {
        JSONObject data = new JSONObject().put("action", action).put("params", params);
        return call(handler, data.toString());
    }

    private static BLDNADevice device(String did, String pid) {
        BLDNADevice device = new BLDNADevice();
        device.b(did);
        device.d(pid);
        device.c("b4:43:0d:" + did.substring(did.length() - 2) + ":00:01");
        device.e("插座" + did);
        return device;
    }

    private JSONObject familyOf(String familyId) throws Exception {
        return call("familyManagement", "GetFamilyDetailInfo", new JSONObject().put("familyId", familyId));
    }

    @Test
    public void familiesRoomsAndEndpoints() throws Exception {
        BLLet.Controller.addLanDevice(device("00000000000000000000780f77fa0001", "sp3"));
        JSONObject created = call("familyManagement", "CreateFamily", new JSONObject().put("name", "我的家"));
        String familyId = created.getJSONObject("familyInfo").getString("familyId");
        JSONArray families = call("familyManagement", "GetFamilyList", new JSONObject()).getJSONArray("familyList");
        assertTrue(families.toString(), families.toString().contains(familyId));

        JSONObject family = new JSONObject().put("familyId", familyId)
                .put("version", familyOf(familyId).getJSONObject("familyInfo").getString("version"));
        assertEquals(0, call("familyManagement", "ManageRoom", new JSONObject().put("familyInfo", family)
                .put("roomInfo", new JSONObject().put("name", "客厅").put("type", 1)).put("action", "add")).getInt("status"));
        JSONObject detail = familyOf(familyId);
        JSONObject room = detail.getJSONArray("roomList").getJSONObject(0);
        assertEquals("客厅", room.getString("name"));

        family.put("version", detail.getJSONObject("familyInfo").getString("version"));
        JSONObject cookie = new JSONObject().put("lock", false).put("type", 1).put("password", 0).put("id", 0)
                .put("key", "").put("extend", "");
        JSONObject deviceInfo = new JSONObject().put("did", "00000000000000000000780f77fa0001").put("pid", "sp3")
                .put("mac", "b4:43:0d:01:00:01").put("name", "插座")
                .put("cookie", android.util.Base64.encodeToString(cookie.toString().getBytes(), android.util.Base64.NO_WRAP));
        assertEquals(0, call("familyManagement", "AddEndpoint", new JSONObject().put("familyInfo", family)
                .put("roomInfo", new JSONObject().put("roomId", room.getString("roomId")))
                .put("endPointInfo", new JSONObject().put("type", 1).put("name", "插座").put("icon", "")
                        .put("deviceInfo", deviceInfo))).getInt("status"));
        detail = familyOf(familyId);
        assertTrue(detail.toString(), detail.getJSONArray("endPointList").toString().contains("插座"));

        JSONObject modified = call("familyManagement", "ModifyFamilyInfo", new JSONObject().put("familyId", familyId)
                .put("name", "新家").put("version", detail.getJSONObject("familyInfo").getString("version")));
        assertEquals("新家", modified.getJSONObject("familyInfo").getString("name"));
        assertEquals(0, call("familyManagement", "DelFamily", new JSONObject().put("familyId", familyId)
                .put("version", modified.getJSONObject("familyInfo").getString("version"))).getInt("status"));
        assertFalse(call("familyManagement", "GetFamilyList", new JSONObject()).toString().contains(familyId));

        assertEquals(-3007, call("familyManagement", "PaintTheHouse", new JSONObject()).getInt("status"));
        assertEquals(-3001, call("familyManagement", "CreateFamily", "not json").getInt("status"));
    }

    @Test
    public void deviceConfigQueriesConfiguresAndListsAps() throws Exception {
        call("sdkDestroy", "{}");
        assertEquals(-3103, call("deviceConfig", "DeviceQuery", new JSONObject()).getInt("status"));
        BLLet.Controller.addLanDevice(device("00000000000000000000780f77fa0002", "sp3"));
        call("sdkInit", "{}");
        JSONObject one = call("deviceConfig", "DeviceQuery", new JSONObject().put("did", "00000000000000000000780f77fa0002"));
        assertEquals(1, one.getJSONArray("list").length());
        assertEquals(-3103, call("deviceConfig", "DeviceQuery", new JSONObject().put("did", "nobody")).getInt("status"));
        assertTrue(call("deviceConfig", "DeviceQuery", new JSONObject()).getJSONArray("list").length() >= 1);

        BLLet.Controller.addUnconfiguredDevice(device("00000000000000000000780f77fa0003", "sp3"));
        JSONObject config = new JSONObject().put("ssid", "home").put("password", "secret"); // 默认超时 10 秒
        JSONObject configured = call("deviceConfig", "DeviceStartConfig", config);
        assertEquals("00000000000000000000780f77fa0003", configured.getJSONObject("deviceInfo").getString("did"));

        // 没有设备等待配网时配网一直进行，这时再开始一次为 -3008，停止后前一次以超时结束
        config.put("pid", new JSONArray().put("sp4")).put("timeout", 60);
        String first = send("deviceConfig", new JSONObject().put("action", "DeviceStartConfig").put("params", config)
                .toString());
        assertEquals(-3008, call("deviceConfig", "DeviceStartConfig", config).getInt("status"));
        call("deviceConfig", "DeviceStopConfig", new JSONObject());
        assertEquals(-4000, answer(first).getInt("status"));

        // 前一次还在 SDK 的配网调用里（占住替身的锁）时停止并再开始：前一次结束时不动后一次，后一次仍在进行
        String start = new JSONObject().put("action", "DeviceStartConfig").put("params", config).toString();
        String second;
        String third;
        synchronized (BLLet.Controller.class) {
            second = send("deviceConfig", start);
            call("deviceConfig", "DeviceStopConfig", new JSONObject());
            third = send("deviceConfig", start);
            assertEquals(-3008, call("deviceConfig", start).getInt("status"));
        }
        assertEquals(-4000, answer(second).getInt("status"));
        assertEquals(-3008, call("deviceConfig", start).getInt("status"));
        call("deviceConfig", "DeviceStopConfig", new JSONObject());
        assertEquals(-4000, answer(third).getInt("status"));

        BLLet.Controller.addAp("home-5g", 4);
        assertTrue(call("deviceConfig", "DeviceGetAPList", new JSONObject()).toString().contains("home-5g"));
    }

    @Test
    public void deviceControlAndSubDevices() throws Exception {
        BLLet.Controller.addLanDevice(device("00000000000000000000780f77fa0004", "gw1"));
        call("sdkInit", "{}");
        JSONObject endPoint = call("deviceConfig", "DeviceQuery",
                new JSONObject().put("did", "00000000000000000000780f77fa0004")).getJSONArray("list").getJSONObject(0);
        JSONObject control = new JSONObject().put("action", "DeviceControl").put("endPointInfo", endPoint)
                .put("params", new JSONObject().put("act", "set").put("params", new JSONArray().put("pwr"))
                        .put("vals", new JSONArray().put(new JSONArray().put(new JSONObject().put("val", 1).put("idx", 1)))));
        assertEquals(0, call("deviceControl", control.toString()).getInt("status"));
        control.put("params", new JSONObject().put("act", "get").put("params", new JSONArray().put("pwr"))
                .put("vals", new JSONArray()));
        JSONObject state = call("deviceControl", control.toString()).getJSONObject("data");
        assertEquals(1, state.getJSONArray("vals").getJSONArray(0).getJSONObject(0).getInt("val"));

        BLLet.Controller.addNearbySubDevice("00000000000000000000780f77fa0004", device("00000000000000000000780f77fa0005", "s1"));
        JSONObject sub = new JSONObject().put("action", "SubDeviceAdd").put("endPointInfo", endPoint)
                .put("params", new JSONObject().put("pid", "s1"));
        assertEquals(0, call("subDeviceManagement", sub.toString()).getInt("status"));
        sub.put("action", "SubDeviceList");
        assertTrue(call("subDeviceManagement", sub.toString()).toString().contains("00000000000000000000780f77fa0005"));
        // 网关身边没有这种子设备：添加以超时结束
        sub.put("action", "SubDeviceAdd").put("params", new JSONObject().put("pid", "s2"));
        assertEquals(-4000, call("subDeviceManagement", sub.toString()).getInt("status"));
    }

    @Test
    public void phoneSsidNavBarAndFinish() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("home", call("getSSID", "{}").getString("ssid"));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(null, call("getSSID", "{}"));

        assertEquals(-1, call("openWebView", "{\"url\":\"https://www.mybaidu.com/\"}").getInt("status"));
        assertEquals(0, call("setNavBar", "{\"left\":\"back\",\"center\":\"博联\"}").getInt("status"));
        assertEquals(0, call("finishCurrentPage", "{}").getInt("status"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orviboPagesTalkToTheDevice() throws Exception {
        OrviboDevice device = new OrviboDevice();
        device.start();
        OrviboJsInterface orvibo = (OrviboJsInterface) page.getJavascriptInterface("orvibo");
        orvibo.homemateConnect();
        await(() -> "javascript:homemateOnConnect()".equals(page.getLastLoadedUrl()));
        orvibo.homemateSend("{\"cmd\":15}");
        await(() -> "javascript:homemateOnMessage(\"{\\\"cmd\\\":15}\")".equals(page.getLastLoadedUrl()));
        orvibo.homemateClose(); // 关闭后发送走错误路径
        await(() -> "javascript:homemateOnClose()".equals(page.getLastLoadedUrl()));
        orvibo.homemateSend("{\"cmd\":15}");
        await(() -> "javascript:homemateOnError('-2')".equals(page.getLastLoadedUrl()));
        device.stop();
        orvibo.homemateConnect();
        await(() -> "javascript:homemateOnError('-1')".equals(page.getLastLoadedUrl()));
    }
}
