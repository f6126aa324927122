package com.renmelio.activity;

import static com.renmelio.activity.MainSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duer.smartmate.CloudSession;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.base.BaseActivity;
import com.baidu.cloud.BaiduCloud;
import com.baidu.speaker.Speaker;
import com.baidu.speaker.SpeakerHttp;
import com.renmelio.AppSession;
import com.renmelio.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import baidu.com.matedemo.R;

/**
 * 设备信息：音箱报来的各项；改名；重新授权；解绑；长按 IP 取系统日志
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class FragDeviceInfoTest {

    private static String value(ListView list, int position) {
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(R.id.vValue)).getText().toString();
    }

    /** 改名对话框里填入名字并确定 */
    private static void rename(ListView list, String name) {
        shadowOf(list).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.valias)).setText(name);
        dialog.findViewById(R.id.vconfirm).performClick();
    }

    @Test
    public void showsRenamesReauthorisesAndUnbindsTheSpeaker() throws Exception {
        SpeakerHttp http = new SpeakerHttp("DOSS DS-1831", "00:22:6C:00:AB:CD", "3.6.7000", "uuid-1", "DS_1831");
        http.start();
        String uid = MainSession.signIn();
        String cuid = "cuid-hall-" + uid;
        Speaker hall = MainSession.speaker(uid, cuid, "客厅");
        MainActivity main = MainSession.start();
        until(() -> ((TextView) main.findViewById(R.id.t_dev_title)).getText().toString().contains("在线"));
        main.findViewById(R.id.v_dev_list).performClick();
        BaseActivity devices = MainSession.follow(main, BaseActivity.class);
        ListView rows = devices.findViewById(R.id.list);
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.info).performClick();
        Intent infoPage = shadowOf(devices).getNextStartedActivity();
        ActivityController<BaseActivity> infoController = Robolectric.buildActivity(BaseActivity.class, infoPage).setup();
        BaseActivity info = infoController.get();

        ListView list = info.findViewById(R.id.list);
        until(() -> cuid.equals(value(list, 2)));
        assertEquals("客厅", value(list, 0));
        assertEquals("00:22:6C:" + cuid.length() + "0:AB:CD", value(list, 1));
        assertEquals("3.6.7000", value(list, 3));
        assertEquals("2.1", value(list, 4));
        assertEquals("127.0.0.1", value(list, 5));

        // 长按 IP：音箱准备好系统日志后用浏览器打开
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(5), 5, 0);
        until(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent browser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/data/sys.log", browser.getDataString());

        // 改名：空名字、非法名字给出错误，合法名字改到云端
        String error = info.getString(R.string.msg_edittext_inputerror, info.getString(R.string.msg_rename_error));
        rename(list, "");
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        rename(list, "客厅!!");
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        rename(list, "书房");
        until(() -> "书房".equals(value(list, 0)));
        assertEquals(info.getString(R.string.dev_changeName_success), ShadowToast.getTextOfLatestToast());
        assertEquals("书房", BaiduCloud.speaker(Constant.cli, cuid).get("name").getAsString());

        // 重新授权：音箱丢了配对，授权码方式重新配对后页面关闭
        hall.setUser(null);
        info.findViewById(R.id.dev_reLogin).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
        CloudSession.approveOauthPage(ShadowDialog.getLatestDialog());
        until(info::isFinishing);
        assertEquals(uid, hall.getUser());
        // 关掉的页面不再留在音箱的设备信息回调里
        infoController.pause().stop().destroy();
        List<?> observers = ReflectionHelpers.getField(ReflectionHelpers.getField(
                DuerSDK.getDuerDevice(cuid, Constant.cli).getControllerManager(), "deviceInfoController"), "observers");
        assertFalse(observers.stream().anyMatch(o -> o instanceof FragDeviceInfo));

        // 解绑
        BaseActivity again = Robolectric.buildActivity(BaseActivity.class, infoPage).setup().get();
        again.findViewById(R.id.dev_unbind).performClick();
        until(again::isFinishing);
        assertEquals(again.getString(R.string.dev_unbind_success), ShadowToast.getTextOfLatestToast());
        assertFalse(BaiduCloud.speaker(Constant.cli, cuid).has("owner_userid"));
        http.stop();
    }
}
