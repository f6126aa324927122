package com.baidu.duer.net.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.duer.libcore.api.BaseApi;
import com.baidu.duer.net.image.cache.DoubleCache;
import com.baidu.duer.smartmate.util.BaiduCookieStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;


/**
 * ImageLoder 从本地服务加载图片，再次加载时取内存缓存，换新缓存（内存为空）后取磁盘缓存；设定的缓存目录已有的加载器也用
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoderTest {

    @Test
    public void loadsFromTheNetThenFromMemoryThenFromDisk() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
        Application app = RuntimeEnvironment.getApplication();
        BaseApi.initialize(app, new BaiduCookieStore());

        ImageView fromNet = new ImageView(app);
        ImageLoder.getInstance().displayImage(fromNet, url, android.R.drawable.ic_delete, true);
        for (int i = 0; i < 500 && fromNet.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("40x30", size(fromNet));
        int netHits = hits.get();

        ImageView fromMemory = new ImageView(app);
        ImageLoder.getInstance().displayImage(fromMemory, url, android.R.drawable.ic_delete, true);
        assertEquals("40x30", size(fromMemory));

        ImageLoder.getInstance().setImageCache(new DoubleCache());
        ImageView fromDisk = new ImageView(app);
        ImageLoder.getInstance().displayImage(fromDisk, url, android.R.drawable.ic_delete, true);
        assertEquals("40x30", size(fromDisk));
        assertEquals(netHits, hits.get());

        // 设定的缓存目录记在设置里，下一个磁盘缓存用它
        String dir = new File(app.getCacheDir(), "bar-images").getPath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageLoder.getInstance().setCachDir(dir);
        assertEquals(dir, ImageConfig.getCacheDir());
        // 已有的加载器也把图片存进这个目录（目录名不带结尾的'/'）
        ImageView intoDir = new ImageView(app);
        ImageLoder.getInstance().displayImage(intoDir, url + "?b", android.R.drawable.ic_delete, true);
        for (int i = 0; i < 500 && intoDir.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, new File(dir).list().length);
        server.stop(0);
    }

    private static String size(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}
