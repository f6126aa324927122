package com.renmelio.activity;

import static com.renmelio.activity.MainSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.base.BaseActivity;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.web.ui.WebBaseFragment;
import com.baidu.speaker.Speaker;
import com.renmelio.activity.link.LinkIntent;
import com.renmelio.activity.link.StepLink;
import com.renmelio.device.DevManager;

import com.renmelio.AppSession;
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
 * 首页：有音箱时为单播页和迷你播放器（曲目来自音箱，播放/暂停控制音箱），以及播放列表页（关掉时取下它在音箱上的回调）；没有音箱时为"添加设备"页
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class FragFirstPageTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void withASpeakerTheUnicastPageAndTheMiniPlayer() throws Exception {
        String uid = MainSession.signIn();
        Speaker hall = MainSession.speaker(uid, "cuid-hall-" + uid, "客厅");
        hall.addTrack("t1", "晴天", "周杰伦", "叶惠美");
        hall.addTrack("t2", "稻香", "周杰伦", "魔杰座");
        MainActivity main = MainSession.start();
        View home = main.findViewById(R.id.vFrag);
        until(() -> "晴天".equals(text(home.getRootView(), R.id.main_title)));
        assertEquals("周杰伦", text(main.getWindow().getDecorView(), R.id.sub_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fun_bar_layout).getVisibility());
        WebBaseFragment page = (WebBaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.vFrag);
        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://xiaodu.baidu.com/saiya/unicast/index.html#/"));

        // 播放/暂停切换音箱的播放器
        ImageView play = main.findViewById(R.id.v_song_play);
        play.performClick();
        until(() -> icon(play) == R.mipmap.icon_cur_play);
        play.performClick();
        until(() -> icon(play) == R.mipmap.icon_cur_pause);
        // 首页上播放列表的按钮是有意隐藏的
        assertEquals(View.GONE, main.findViewById(R.id.v_song_list).getVisibility());

        // 播放列表页：音箱的列表，正在播放的一首标红
        LinkIntent.intentToFragment(main, StepLink.FRAG_PLAY_LIST);
        ActivityController<BaseActivity> listPage = Robolectric.buildActivity(BaseActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        BaseActivity playList = listPage.get();
        ListView list = playList.findViewById(R.id.list);
        until(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        TextView first = list.getChildAt(0).findViewById(R.id.vName);
        TextView second = list.getChildAt(1).findViewById(R.id.vName);
        assertEquals("晴天", first.getText().toString());
        assertEquals("稻香", second.getText().toString());
        assertEquals(main.getColor(R.color.red_color), first.getCurrentTextColor());
        assertEquals(main.getColor(R.color.black), second.getCurrentTextColor());
        assertEquals(View.GONE, playList.findViewById(R.id.button_layout).getVisibility());

        // 页面停下后没有了当前音箱：关掉页面时它的回调也从原来的音箱上取下
        listPage.pause().stop();
        DuerDevice speaker = DevManager.getInstance().getDuerDevice();
        DevManager.getInstance().setCurDevice(null);
        listPage.start().resume().pause().stop().destroy();
        List<?> observers = ReflectionHelpers.getField(ReflectionHelpers.getField(speaker.getControllerManager(), "renderPlayListController"), "observers");
        assertFalse(observers.stream().anyMatch(o -> o.getClass().getEnclosingClass() == FragPayList.class));
    }

    @Test
    public void withoutASpeakerTheAddDeviceScreen() throws Exception {
        MainSession.signIn();
        MainActivity main = MainSession.start();
        until(() -> main.getSupportFragmentManager().findFragmentById(R.id.vFrag) instanceof FragAddDevice);
        assertEquals(View.GONE, main.findViewById(R.id.fun_bar_layout).getVisibility());
    }
}
