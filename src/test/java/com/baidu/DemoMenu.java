package com.baidu;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.duer.smartmate.CloudSession;
import com.baidu.speaker.SetUp;
import com.baidu.speaker.Speaker;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import baidu.com.matedemo.R;

/**
 * 测试共用：从开发者菜单 TestMainActivity 起，跟随应用启动的页面；家里网络上的音箱替身
 */
public final class DemoMenu {

    /**
     * 从开发者菜单出发的测试：登录新账号，打开菜单；音箱在“家里的网络”上，测试结束时断电
     */
    public abstract static class Session {
        protected final List<Speaker> speakers = new ArrayList<>();
        protected Activity menu;
        protected String uid;

        @Before
        public void openMenu() throws Exception {
            CloudSession.WebViewCookies.install();
            CloudSession.restart();
            lanOnThisMachine();
            menu = open();
            uid = CloudSession.signInNewAccount(menu);
        }

        @After
        public void switchOffSpeakers() throws Exception {
            for (Speaker s : speakers) {
                s.stop();
            }
        }

        /** 家里网络上的一台音箱（cuid 加上账号以免与其他测试相同），user 为已配对的账号 */
        protected Speaker speaker(String cuid, String user) {
            Speaker s = speakerAtHome(cuid + "-" + uid, user);
            speakers.add(s);
            return s;
        }
    }
    public static final String CLIENT = "client-doss";

    /** 局域网发现的组播指向本机；发现端口与同时运行的其他测试错开 */
    public static void lanOnThisMachine() {
        System.setProperty("duerlink.multicast.group", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("duerlink.discovery.port", "18915");
    }

    /** 家里网络上的一台音箱（已配过网），user 为它已配对的账号 */
    public static Speaker speakerAtHome(String cuid, String user) {
        Speaker speaker = new Speaker(CLIENT, cuid);
        speaker.setUser(user);
        SetUp.onHomeNetwork(speaker);
        return speaker;
    }

    public static TestMainActivity open() {
        return Robolectric.buildActivity(TestMainActivity.class).setup().get();
    }

    /** 点一个控件，进入它打开的页面 */
    public static Activity click(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return follow(from);
    }

    /** 打开 from 启动的下一个页面 */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no page started", next);
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static Fragment fragment(Activity host) {
        return ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.base_content_layout);
    }

    /** 等列表出现文字为 text 的一行并点它 */
    public static void tapRow(Activity page, int listId, final String text) throws Exception {
        int row = row(page, listId, text);
        ((ListView) page.findViewById(listId)).performItemClick(null, row, row);
    }

    /** 等列表出现文字为 text 的一行，返回它的位置 */
    public static int row(Activity page, int listId, final String text) throws Exception {
        final ListView list = (ListView) page.findViewById(listId);
        final int[] row = {-1};
        await(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (text.equals(rowText(list, i))) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    public static String rowText(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) (v instanceof TextView ? v : v.findViewById(R.id.text_view))).getText().toString();
    }

    public static boolean progressShown(Activity page) {
        return page.findViewById(R.id.base_progress_layout).getVisibility() == View.VISIBLE;
    }

    /** SDK 的授权页：用户同意 */
    public static void approveOauthPage() throws Exception {
        CloudSession.approveOauthPage(ShadowDialog.getLatestDialog());
    }
}
