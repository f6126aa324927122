package com.baidu.pair;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.baidu.DemoMenu;
import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.speaker.Speaker;

import com.renmelio.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import baidu.com.matedemo.R;

/**
 * 各授权方式、各配网协议版本的配对（经开发者菜单选授权方式，局域网发现+授权页点音箱）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class DevicePairWrapperTest extends DemoMenu.Session {

    /** 选授权方式，在局域网发现+授权页点一台新音箱（version 为它的配网协议版本），返回该页 */
    private Activity pair(int oauthType, String cuid, int version) throws Exception {
        menu.findViewById(oauthType).performClick();
        Speaker speaker = speaker(cuid, null);
        Activity page = DemoMenu.click(menu, R.id.demo_lan_discovery_oauth);
        int row = DemoMenu.row(page, R.id.base_list_view, speaker.deviceId);
        DuerSDK.getDuerDevice(speaker.deviceId, DemoMenu.CLIENT).setConfigNetworkVersion((byte) version);
        ((ListView) page.findViewById(R.id.base_list_view)).performItemClick(null, row, row);
        return page;
    }

    /** 配对成功：页面关闭，音箱绑定到账号 */
    private void paired(final Activity page) throws Exception {
        await(page::isFinishing);
        assertEquals("帐号绑定成功", ShadowToast.getTextOfLatestToast());
        String cuid = speakers.get(speakers.size() - 1).deviceId;
        assertEquals(uid, BaiduCloud.speaker(DemoMenu.CLIENT, cuid).get("owner_userid").getAsString());
    }

    /** 等结束：进度条消失，提示含 text，页面还在 */
    private static void ended(final Activity page, String text) throws Exception {
        await(() -> !DemoMenu.progressShown(page));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(text));
        assertFalse(page.isFinishing());
    }

    /** 设备码：音箱向云端要的码打开百度的设备码页（音量键不算取消），登录的用户确认后音箱绑定到账号；未登录时失败，不绑定 */
    @Test
    public void deviceCode() throws Exception {
        Activity page = pair(R.id.demo_oauth_device_code, "cuid-code-in", 2);
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue("a volume key is no cancel", DemoMenu.progressShown(page));
        DemoMenu.approveOauthPage();
        paired(page);

        ShadowDialog.reset();
        page = pair(R.id.demo_oauth_device_code, "cuid-code-out", 2);
        await(() -> ShadowDialog.getLatestDialog() != null);
        DuerSDK.logout(RuntimeEnvironment.getApplication(), null);
        DemoMenu.approveOauthPage();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ended(page, "授权失败：OAUTH_FAIL");
        assertNull(BaiduCloud.speaker(DemoMenu.CLIENT, speakers.get(1).deviceId));
    }

    /** 授权码 V2、V3 经 SDK 的授权页；免密 V3（免密 V2 见 LanDiscoveryFragmentTest） */
    @Test
    public void authorisationCodeAndPrivilegeOnEachVersion() throws Exception {
        for (int version = 2; version <= 3; version++) {
            ShadowDialog.reset();
            Activity page = pair(R.id.demo_oauth_authorization_code, "cuid-oauth-v" + version, version);
            await(() -> ShadowDialog.getLatestDialog() != null);
            DemoMenu.approveOauthPage();
            paired(page);
        }
        paired(pair(R.id.demo_oauth_privilege, "cuid-privilege-v3", 3));
    }

    /** 免密 V3：授权失败、等待重试时离开页面（停止配对），重试不再进行，音箱不绑定 */
    @Test
    public void privilegeRetryEndsWhenThePairingStops() throws Exception {
        BaiduCloud.stop();
        Activity page = pair(R.id.demo_oauth_privilege, "cuid-retry-v3", 3);
        Object pairing = ReflectionHelpers.getField(ReflectionHelpers.getField(DemoMenu.fragment(page), "pairWrapper"), "mDevicePair");
        await(() -> (int) ReflectionHelpers.getField(pairing, "mRetryCount") == 1);
        DemoMenu.fragment(page).onStop();
        BaiduCloud.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(1000);
        assertNull(BaiduCloud.speaker(DemoMenu.CLIENT, speakers.get(0).deviceId));
    }

    /** 未登录：需要登录的方式提示登录，等待结束 */
    @Test
    public void signedOutTheModesThatNeedSignInSaySo() throws Exception {
        DuerSDK.logout(RuntimeEnvironment.getApplication(), null);
        ended(pair(R.id.demo_oauth_authorization_code, "cuid-out-v3", 3), "请先登录");
        ended(pair(R.id.demo_oauth_privilege, "cuid-out-v2", 2), "请先登录");
        ended(pair(R.id.demo_oauth_privilege, "cuid-out-p3", 3), "请先登录");
    }
}
