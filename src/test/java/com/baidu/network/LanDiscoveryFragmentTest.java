package com.baidu.network;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.baidu.DemoApp;
import com.baidu.DemoMenu;
import com.baidu.SinglePageFragment;
import com.baidu.cloud.BaiduCloud;
import com.baidu.speaker.Speaker;

import com.renmelio.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import baidu.com.matedemo.R;

/**
 * 开发者菜单的局域网发现、局域网发现+授权
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class LanDiscoveryFragmentTest extends DemoMenu.Session {

    @Test
    public void tappingASpeakerMakesItCurrentAndOpensItsDemos() throws Exception {
        Speaker kitchen = speaker("cuid-kitchen", uid);
        speaker("cuid-bedroom", uid);
        Activity page = DemoMenu.click(menu, R.id.demo_lan_discovery);
        DemoMenu.tapRow(page, R.id.base_list_view, kitchen.deviceId);
        assertEquals(kitchen.deviceId, DemoApp.getInstance().getCurreDuerDevice().getDeviceId());
        Activity demos = DemoMenu.follow(page);
        assertTrue(DemoMenu.fragment(demos) instanceof SinglePageFragment);
        ListView list = (ListView) demos.findViewById(R.id.base_list_view);
        assertEquals(6, list.getCount());
        assertEquals("音量控制", DemoMenu.rowText(list, 0));
    }

    @Test
    public void pairsTheTappedSpeakerOrSaysAuthorisationFailed() throws Exception {
        menu.findViewById(R.id.demo_oauth_privilege).performClick();
        Speaker speaker = speaker("cuid-new", null);
        final Activity page = DemoMenu.click(menu, R.id.demo_lan_discovery_oauth);
        DemoMenu.tapRow(page, R.id.base_list_view, speaker.deviceId);
        assertTrue(DemoMenu.progressShown(page));
        await(page::isFinishing);
        assertEquals("帐号绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(uid, BaiduCloud.speaker(DemoMenu.CLIENT, speaker.deviceId).get("owner_userid").getAsString());

        // 账号的 BDUSS 已失效：云端不给绑定
        BaiduCloud.expireBduss(uid);
        Speaker other = speaker("cuid-other", null);
        final Activity again = DemoMenu.click(menu, R.id.demo_lan_discovery_oauth);
        DemoMenu.tapRow(again, R.id.base_list_view, other.deviceId);
        await(() -> !DemoMenu.progressShown(again));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权失败："));
        assertFalse(again.isFinishing());
    }
}
