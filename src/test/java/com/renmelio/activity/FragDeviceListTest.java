package com.renmelio.activity;

import static com.renmelio.activity.MainSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.base.BaseActivity;
import com.baidu.speaker.Speaker;
import com.renmelio.activity.link.FragLinkStep1_1;

import com.renmelio.AppSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import baidu.com.matedemo.R;

/**
 * 设备列表：每台音箱及其状态；点名字设为当前，点详情进设备信息，"添加设备"进配网第一步
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class FragDeviceListTest {

    private static String row(ListView list, int position, int id) {
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSpeakersWithTheirStatus() throws Exception {
        String uid = MainSession.signIn();
        MainSession.speaker(uid, "cuid-hall-" + uid, "客厅");
        Speaker room = MainSession.speaker(uid, "cuid-room-" + uid, "卧室");
        room.setOnline(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView title = main.findViewById(R.id.t_dev_title);
        until(() -> title.getText().toString().contains("在线"));

        main.findViewById(R.id.v_dev_list).performClick();
        BaseActivity page = MainSession.follow(main, BaseActivity.class);
        ListView list = page.findViewById(R.id.list);
        assertEquals("客厅", row(list, 0, R.id.vName));
        assertEquals("在线", row(list, 0, R.id.vStatus));
        assertEquals("卧室", row(list, 1, R.id.vName));
        assertEquals("连接中...", row(list, 1, R.id.vStatus));
        until(() -> "离线".equals(row(list, 1, R.id.vStatus)));
        room.setOnline(true);
        until(() -> "在线".equals(row(list, 1, R.id.vStatus)));

        // 详情 → 设备信息页
        list.getChildAt(0).findViewById(R.id.info).performClick();
        Intent info = shadowOf(page).getNextStartedActivity();
        assertEquals(FragDeviceInfo.class.getName(), info.getStringExtra(BaseActivity.EXTRA_FRAGMENT_TYPE));
        assertEquals("设备信息", info.getStringExtra(BaseActivity.EXTRA_TITLE));
        // 添加设备 → 配网第一步（选型号）
        page.findViewById(R.id.add_device).performClick();
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(FragLinkStep1_1.class.getName(), link.getStringExtra(BaseActivity.EXTRA_FRAGMENT_TYPE));
        assertTrue(page.isFinishing());

        // 点名字：设为当前音箱，回到主界面
        main.findViewById(R.id.v_dev_list).performClick();
        BaseActivity again = MainSession.follow(main, BaseActivity.class);
        ListView list2 = again.findViewById(R.id.list);
        shadowOf(list2).populateItems();
        list2.getChildAt(1).findViewById(R.id.vName).performClick();
        assertTrue(again.isFinishing());
        controller.pause().resume();
        until(() -> title.getText().toString().startsWith("卧室") && title.getText().toString().contains("在线"));
    }
}
