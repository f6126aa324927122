package com.renmelio.activity;

import static com.renmelio.activity.MainSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baidu.speaker.Speaker;
import com.renmelio.util.event.Msg;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import baidu.com.matedemo.R;

/**
 * 主界面：登录后取账号的音箱、连接、标题显示当前音箱的名字和连接状态；切换音箱
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainSession.App.class)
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
}
