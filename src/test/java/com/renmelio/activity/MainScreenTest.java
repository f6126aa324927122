package com.renmelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.base.BaseActivity;
import com.baidu.duer.smartmate.CloudSession;
import com.baidu.duer.smartmate.extension.bean.SkillStoreType;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.renmelio.AppSession;
import com.renmelio.base.MApplication;
import com.renmelio.util.view.ScrollViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import baidu.com.matedemo.R;

/**
 * 主页：四个标签页切换；回到主页（gotoMainActivity）与退出 App（exitApp）关闭的页面
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class MainScreenTest {
    private MainActivity main;
    private ActivityController<? extends Activity> mainController;

    @Before
    public void setUp() throws Exception {
        AppSession.startStandIns();
        CloudSession.signInNewAccount(AppSession.start());
        main = AppSession.start();
        mainController = AppSession.last;
    }

    /** 点标签按钮，返回显示出来的页 */
    private Fragment tab(int button, int position) {
        main.findViewById(button).performClick();
        ScrollViewPager pager = main.findViewById(R.id.main_pager);
        assertEquals(position, pager.getCurrentItem());
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + position);
    }

    private static String url(Fragment page) {
        return shadowOf(((WebViewFragment) page).getWebView()).getLastLoadedUrl();
    }

    @Test
    public void fourTabs() {
        assertEquals(SkillStoreType.MAIN.getUrl(), url(tab(R.id.function_page_button, 1)));
        assertEquals(View.GONE, main.findViewById(R.id.title_bar).getVisibility());
        assertEquals(com.baidu.duer.smartmate.Config.smartHomeUrl, url(tab(R.id.smart_page_button, 2)));
        assertTrue(tab(R.id.my_page_button, 3) instanceof FragMenuPage);
        assertTrue(tab(R.id.first_page_button, 0) instanceof FragFirstPage);
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_bar).getVisibility());
    }

    /** System.exit 不真的退出 JVM，记下退出码 */
    private static class NoExit extends SecurityManager {
        Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void gotoMainActivityAndExitApp() throws Exception {
        main.findViewById(R.id.v_dev_list).performClick();
        BaseActivity devList = AppSession.follow(main);
        List<Activity> open = new ArrayList<>(MApplication.me().getActivities());
        assertTrue(open.contains(main) && open.contains(devList));

        // 回到主页：主页以外的页面都关闭
        MApplication.me().gotoMainActivity();
        assertTrue(devList.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals(List.of(main), MApplication.me().getActivities());

        // 主页关闭时退出 App：关闭全部页面并结束进程
        main.findViewById(R.id.v_dev_list).performClick();
        devList = AppSession.follow(main);
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            mainController.pause().stop().destroy();
        } catch (RuntimeException e) {
            // System.exit 在 onDestroy 中被拦下
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), noExit.status);
        assertTrue(devList.isFinishing());
        assertTrue(MApplication.me().getActivities().isEmpty());
    }
}
