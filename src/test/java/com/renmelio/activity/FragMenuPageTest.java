package com.renmelio.activity;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;

import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.login.LoginActivity;
import com.renmelio.AppSession;
import com.renmelio.constant.Constant;
import com.renmelio.device.DevManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import baidu.com.matedemo.R;

/**
 * “我的”页：版本号、检查更新、解绑所有设备、退出登录
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class FragMenuPageTest {

    private static void toast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void versionUpdateUnbindAllAndLogOut() throws Exception {
        AppSession.startStandIns();
        String uid = BaiduCloud.addAccount("menu", "pw");
        BaiduCloud.addSpeaker(uid, Constant.cli, "cuid-m1", "客厅");
        BaiduCloud.addSpeaker(uid, Constant.cli, "cuid-m2", "卧室");
        MainActivity main = AppSession.signIn(AppSession.start(), "menu", "pw");
        ActivityController<?> mainPage = AppSession.last;
        await(() -> DevManager.getInstance().getmDuerDeviceList().size() == 2);
        main.findViewById(R.id.my_page_button).performClick();
        assertEquals("当前版本：V1.0", ((TextView) main.findViewById(R.id.ver_info)).getText().toString());

        // 检查更新：没有新版本时提示，有新版本时弹出更新框
        main.findViewById(R.id.v_update).performClick();
        toast("当前已是最新版本");
        AppSession.update.offer("1.1", "http://127.0.0.1/doss-1.1.apk", "修复问题");
        main.findViewById(R.id.v_update).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V1.1", ((TextView) dialog.findViewById(R.id.update_util_title)).getText().toString());
        dialog.findViewById(R.id.update_util_later).performClick();

        // 解绑所有设备：云端不再绑定，主页重新取到空的设备列表
        main.findViewById(R.id.v_del_all_dev).performClick();
        toast("已解绑所有设备");
        assertFalse(BaiduCloud.speaker(Constant.cli, "cuid-m1").has("owner_userid"));
        assertFalse(BaiduCloud.speaker(Constant.cli, "cuid-m2").has("owner_userid"));
        await(() -> DevManager.getInstance().getmDuerDeviceList().isEmpty());
        main.findViewById(R.id.v_del_all_dev).performClick();
        toast("没有已绑定的设备");

        // 退出登录：回到登录页，系统销毁关闭的主页后登录页还在
        main.findViewById(R.id.exit_login).performClick();
        assertFalse(DuerSDK.isLogin());
        assertTrue(main.isFinishing());
        Activity login = AppSession.follow(main);
        assertTrue(login instanceof LoginActivity);
        mainPage.pause().stop().destroy();
        assertFalse(login.isFinishing());
        // 关掉的主页不再留着定时任务，音箱也不再留着它的首页
        Handler handler = ReflectionHelpers.getField(main, "handler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(main, "connectRunnable")));
        List<?> listeners = ReflectionHelpers.getField(DuerSDK.getDuerDevice("cuid-m1", Constant.cli), "connectionListeners");
        assertFalse(listeners.stream().anyMatch(l -> l instanceof FragFirstPage));
    }
}
