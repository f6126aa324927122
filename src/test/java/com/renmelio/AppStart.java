package com.renmelio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cloud.BaiduCloud;
import com.baidu.login.LoginActivity;
import com.renmelio.activity.MainSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * 启动 App（不是测试，surefire 默认不收）：mvn -B -q test -Dtest=AppStart，设置见 README “Start the app”。
 * 创建 MApplication，如桌面图标一样启动 LaunchActivity，运行主线程并跟随 App 打开的页面，
 * 打印显示中的页面的文字，并把它存为 target/app-start.png
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppSession.startStandIns();
        String[] account = System.getProperty("app.account", "doss:doss").split(":", 2);
        String uid = BaiduCloud.addAccount(account[0], account[1]);
        for (String speaker : System.getProperty("app.speakers", "").split(",")) {
            String[] s = speaker.split(":", 2);
            if (!speaker.isEmpty()) {
                // 通电的音箱：经云端中转可达
                MainSession.speaker(uid, s[0], s.length > 1 ? s[1] : s[0]);
            }
        }
        if (System.getProperty("app.update") != null) {
            AppSession.update.offer(System.getProperty("app.update"), "http://127.0.0.1/doss.apk", "");
        }
        if (!Boolean.getBoolean("app.firstBoot")) {
            // 用户早先已允许了 App 要的权限
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Activity shown = AppSession.launch().get();
        for (int i = 0; i < 30; i++) {
            AppSession.idle(100);
            Thread.sleep(100);
            Intent next = shadowOf(shown).peekNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shown = AppSession.follow(shown);
                if (shown instanceof LoginActivity && Boolean.getBoolean("app.signIn")) {
                    shown = AppSession.signIn((LoginActivity) shown, account[0], account[1]);
                }
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        System.out.println("== " + shown.getClass().getName());
        List<String> texts = new ArrayList<>();
        texts(shown.getWindow().getDecorView(), texts);
        if (screen != null) {
            texts.add("-- dialog");
            texts(screen, texts);
        }
        texts.forEach(System.out::println);
        File png = new File("target/app-start.png");
        ImageIO.write(draw(shown.getWindow().getDecorView(), screen), "png", png);
        System.out.println("== " + png.getAbsolutePath());
    }

    /** 显示中的文字（不在屏幕内的页，如 ViewPager 的其它页，不算） */
    private static void texts(View view, List<String> out) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (view.getVisibility() != View.VISIBLE || at[0] >= view.getRootView().getWidth() || at[0] + view.getWidth() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Robolectric 在这台机器上没有原生绘图：按视图的位置画出背景色、文字与图片框 */
    private static BufferedImage draw(View window, View dialog) {
        BufferedImage image = new BufferedImage(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        paint(g, window);
        if (dialog != null) {
            paint(g, dialog);
        }
        g.dispose();
        return image;
    }

    private static void paint(Graphics2D g, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (view.getBackground() instanceof ColorDrawable) {
            g.setColor(new Color(((ColorDrawable) view.getBackground()).getColor(), true));
            g.fillRect(at[0], at[1], view.getWidth(), view.getHeight());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            g.setColor(new Color(text.getCurrentTextColor(), true));
            g.setFont(g.getFont().deriveFont(text.getTextSize()));
            g.drawString(text.getText().toString(), at[0] + text.getPaddingLeft(),
                    at[1] + (view.getHeight() + (int) text.getTextSize()) / 2);
        } else if (view instanceof android.widget.ImageView) {
            g.setColor(Color.LIGHT_GRAY);
            g.drawRect(at[0], at[1], view.getWidth() - 1, view.getHeight() - 1);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                paint(g, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
