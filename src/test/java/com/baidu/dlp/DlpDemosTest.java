package com.baidu.dlp;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.DemoMenu;
import com.baidu.duer.smartmate.CloudSession;
import com.baidu.speaker.Speaker;

import com.renmelio.AppSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import baidu.com.matedemo.R;

/**
 * 当前音箱的六个演示：经开发者菜单的局域网发现选中音箱，从演示列表进入
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class DlpDemosTest {
    private Speaker speaker;
    private Activity demos;

    @After
    public void tearDown() throws Exception {
        speaker.stop();
    }

    /** 点演示列表的第 row 行（首次先连上音箱），打开演示页 */
    private Activity demo(int row) throws Exception {
        ((ListView) demos.findViewById(R.id.base_list_view)).performItemClick(null, row, row);
        await(() -> shadowOf(demos).peekNextStartedActivity() != null);
        return DemoMenu.follow(demos);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** 点按钮，等 id 的文字含全部 parts */
    private static void press(final Activity page, int button, final int id, final String... parts) throws Exception {
        if (button != 0) {
            page.findViewById(button).performClick();
        }
        await(() -> {
            for (String p : parts) {
                if (!text(page, id).contains(p)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void everyDemoOnTheCurrentSpeaker() throws Exception {
        CloudSession.WebViewCookies.install();
        CloudSession.restart();
        DemoMenu.lanOnThisMachine();
        Activity menu = DemoMenu.open();
        String uid = CloudSession.signInNewAccount(menu);
        speaker = DemoMenu.speakerAtHome("cuid-demo-" + uid, uid);
        Activity lan = DemoMenu.click(menu, R.id.demo_lan_discovery);
        DemoMenu.tapRow(lan, R.id.base_list_view, speaker.deviceId);
        demos = DemoMenu.follow(lan);

        // 音量控制
        Activity page = demo(0);
        press(page, R.id.getstatus, R.id.edittext, "\"volume\": 30", "Status");
        press(page, R.id.mute, R.id.edittext, "\"mute\": true", "MuteChanged");
        press(page, R.id.cancel_mute, R.id.edittext, "\"mute\": false");
        press(page, R.id.setAdjustVolume_plus, R.id.edittext, "\"volume\": 40");
        press(page, R.id.setAdjustVolume_sub, R.id.edittext, "\"volume\": 30");
        press(page, R.id.setVolume, R.id.edittext, "\"volume\": 50");

        // 语音与卡片：音箱听到的话和回答的卡片
        page = demo(1);
        speaker.hear("今天天气怎么样", "晴，25度");
        press(page, 0, R.id.text_view, "query::", "今天天气怎么样", "response::", "晴，25度");

        // 音色信息：取得后改一项再更新
        page = demo(2);
        press(page, R.id.getstatus, R.id.edittext, "\"tts_speaker\": \"0\"");
        ((TextView) page.findViewById(R.id.edittext)).setText("{\"tts_speaker\":");
        page.findViewById(R.id.updateTts).performClick();
        assertEquals("内容不是有效的JSON", ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.edittext)).setText("{\"tts_speaker\":\"3\"}");
        press(page, R.id.updateTts, R.id.edittext, "\"tts_speaker\": \"3\"", "\"tts_speed\": \"5\"");

        // 测试：媒体按键经 MusicIntentReceiver 列出
        page = demo(3);
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_NEXT)));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("\n" + KeyEvent.KEYCODE_MEDIA_NEXT, text(page, R.id.info));
        page.findViewById(R.id.start_link_button).performClick();
        assertEquals("", text(page, R.id.info));

        // 第三方：发出的数据由音箱发回
        page = demo(4);
        press(page, R.id.send_btn, R.id.text_view, "event:ThirdPartyData", "hello dueros");

        // 电视投屏
        page = demo(5);
        press(page, R.id.start_link_button, R.id.edittext, "\"connected_status\": \"CONNECTED\"");
        press(page, R.id.start_unlink_button, R.id.edittext, "\"connected_status\": \"DISCONNECTED\"");
    }
}
