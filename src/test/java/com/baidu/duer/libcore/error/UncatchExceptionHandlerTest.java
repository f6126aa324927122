package com.baidu.duer.libcore.error;

import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 如MApplication所用：init之后线程中未捕获的异常到达crashHandle，再交还给原来的默认处理者
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UncatchExceptionHandlerTest {

    @Test
    public void uncaughtExceptionReachesCrashHandle() throws Exception {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        final AtomicReference<Throwable> handled = new AtomicReference<>();
        final AtomicReference<Throwable> forwarded = new AtomicReference<>();
        final RuntimeException crash = new RuntimeException("crash");
        try {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    forwarded.set(e);
                }
            });
            new UncatchExceptionHandler().init(RuntimeEnvironment.getApplication(), new OnCrashHandle() {
                @Override
                public void crashHandle(Throwable exception) {
                    handled.set(exception);
                }
            });
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw crash;
                }
            });
            thread.start();
            thread.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertSame(crash, handled.get());
        assertSame(crash, forwarded.get());
    }
}
