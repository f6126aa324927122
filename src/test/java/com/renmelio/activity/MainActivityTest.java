package com.renmelio.activity;

import static com.renmelio.activity.MainSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.speaker.Speaker;
import com.renmelio.constant.Constant;
import com.renmelio.server.LogServer;
import com.renmelio.util.event.Msg;

import com.renmelio.AppSession;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import baidu.com.matedemo.R;

/**
 * 主界面：登录后取账号的音箱、连接、标题显示当前音箱的名字和连接状态；切换音箱；在线音箱上报日志服务器
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class MainActivityTest {

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.t_dev_title)).getText().toString();
    }

    @Test
    public void listsConnectsAndShowsTheCurrentSpeaker() throws Exception {
        String uid = MainSession.signIn();
        Speaker hall = MainSession.speaker(uid, "cuid-hall-" + uid, "客厅");
        hall.setOnline(false);
        MainActivity main = MainSession.start();
        // 音箱还没上线：正在连接，连接时限过后为离线；上线后重连成功
        until(() -> title(main).startsWith("客厅") && title(main).contains("正在连接中"));
        assertEquals(View.GONE, main.findViewById(R.id.more_dev).getVisibility());
        until(() -> title(main).contains("离线"));
        hall.setOnline(true);
        until(() -> title(main).contains("在线"));

        // 第二台音箱绑定后，Msg(1) 重新取列表：仍是第一台为当前，出现切换箭头
        MainSession.speaker(uid, "cuid-room-" + uid, "卧室");
        EventBus.getDefault().post(new Msg(1));
        until(() -> main.findViewById(R.id.more_dev).getVisibility() == View.VISIBLE);
        until(() -> title(main).startsWith("客厅") && title(main).contains("在线"));
    }

    @Test
    public void theSelectorSwitchesSpeakersAndRemembersTheChoice() throws Exception {
        String uid = MainSession.signIn();
        MainSession.speaker(uid, "cuid-hall-" + uid, "客厅");
        MainSession.speaker(uid, "cuid-room-" + uid, "卧室");
        MainActivity main = MainSession.start();
        until(() -> title(main).startsWith("客厅") && title(main).contains("在线"));

        main.findViewById(R.id.dev_select).performClick();
        PopupWindow selector = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView list = selector.getContentView().findViewById(R.id.list);
        shadowOf(list).populateItems();
        assertEquals("客厅", ((TextView) list.getChildAt(0).findViewById(R.id.vName)).getText().toString());
        assertEquals("卧室", ((TextView) list.getChildAt(1).findViewById(R.id.vName)).getText().toString());
        shadowOf(list).performItemClick(1);
        assertFalse(selector.isShowing());
        until(() -> title(main).startsWith("卧室") && title(main).contains("在线"));

        // 重启 App：记住的是卧室
        AppSession.forget();
        DuerSDK.initialize(main.getApplication());
        MainActivity again = MainSession.start();
        until(() -> title(again).startsWith("卧室") && title(again).contains("在线"));
    }

    @Test
    public void anOnlineSpeakerIsReportedToTheLogServer() throws Exception {
        LogServer log = new LogServer();
        log.start();
        String uid = MainSession.signIn();
        Speaker hall = MainSession.speaker(uid, "cuid-hall-" + uid, "客厅");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> log.reports().stream().anyMatch(r -> r.contains("\"firmwareVersion\":\"3.6.7000\"")));
        JSONObject report = null;
        for (String r : log.reports()) {
            if (r.contains("3.6.7000")) {
                report = new JSONObject(r);
            }
        }
        assertEquals("ping-test", report.getString("cmd"));
        JSONObject data = report.getJSONObject("data");
        assertEquals(hall.deviceId, data.getString("deviceId"));
        assertEquals("00:22:6C:" + hall.deviceId.length() + "0:AB:CD", data.getString("mac"));
        assertEquals("127.0.0.1", data.getString("ip"));
        assertEquals("DS-1831", data.getString("model"));
        log.stop();

        // 退出登录后关掉的主页不再留在音箱的设备信息回调里
        DuerSDK.logout(main.get(), null);
        main.pause().stop().destroy();
        List<?> observers = ReflectionHelpers.getField(ReflectionHelpers.getField(
                DuerSDK.getDuerDevice(hall.deviceId, Constant.cli).getControllerManager(), "deviceInfoController"), "observers");
        assertFalse(observers.stream().anyMatch(o -> o.getClass().getEnclosingClass() == MainActivity.class));
    }
}
