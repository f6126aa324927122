package com.baidu.duer.libcore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.cache.NetCachManager;
import com.baidu.duer.net.cache.NetDiskCache;
import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.result.ErrorResult;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.net.result.SyncResponse;
import com.baidu.duer.smartmate.util.BaiduCookieStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;


/**
 * BaseApi 经 NetTool 请求本地服务：{status,msg,data} 由 BaseParser 解析后回调
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseApiTest {

    public static class Item implements Serializable {
        String name;
    }

    static class Api extends BaseApi {
        void get(Context c, String url, NetResultCallBack cb, boolean cache) {
            requestGet(c, url, params(), new BaseParser<Item>(Item.class), cache, cb);
        }

        void post(Context c, String url, Map<String, String> params, BaseParser parser, NetResultCallBack cb) {
            requestPost(c, url, params, parser, cb);
        }

        void content(Context c, String url, String content, NetResultCallBack cb) {
            requestPost(c, null, 0, url, content, null, ParamType.string, new BaseParser<Item>(Item.class), cb);
        }
    }

    /** 同 MApplication：应用实现 IBdussExpiredCallback */
    static class App extends ContextWrapper implements IBdussExpiredCallback {
        String expired;

        App(Context base) {
            super(base);
        }

        @Override
        public void bdussHasExpired(int errno, String error) {
            expired = errno + ":" + error;
        }
    }

    /** 读出时等门闩打开的缓存项 */
    public static class Slow implements Serializable {
        static final CountDownLatch opened = new CountDownLatch(1);

        private void readObject(ObjectInputStream in) throws Exception {
            in.defaultReadObject();
            opened.await();
        }
    }

    static class Result extends NetResultCallBack<Object> {
        String result;
        boolean after;

        @Override
        public void doSuccess(int requestCode, boolean fromCache, Object o) {
            result = "fromCache=" + fromCache + " " + (o instanceof List ? names((List<Item>) o) : ((Item) o).name);
        }

        @Override
        public void doError(int requestCode, int errno, String error) {
            result = errno + ":" + error;
        }

        @Override
        public void doAfter(int requestCode) {
            after = true;
        }

        Result await() throws InterruptedException {
            for (int i = 0; i < 500 && !after; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    private HttpServer server;
    private String base;
    private String contentType;
    private App app;
    private final Api api = new Api();

    @Before
    public void setUp() throws Exception {
        // /{model|list}/{status}：data 里回显请求的参数（GET 的 query，POST 的 body，按参数排序）
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String[] path = ex.getRequestURI().getPath().split("/");
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String got = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getQuery()
                    : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject item = new JsonObject();
            item.addProperty("name", String.join("&", new TreeSet<String>(Arrays.asList(got.split("&")))));
            JsonObject res = new JsonObject();
            res.addProperty("status", Integer.parseInt(path[2]));
            res.addProperty("msg", "msg" + path[2]);
            if ("list".equals(path[1])) {
                JsonArray list = new JsonArray();
                list.add(item);
                list.add(item);
                res.add("data", list);
            } else {
                res.add("data", item);
            }
            byte[] out = res.toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = new App(RuntimeEnvironment.getApplication());
        BaseApi.initialize(app, new BaiduCookieStore());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", "speaker");
        return params;
    }

    /** 在另一线程里执行，卡住时按超时失败 */
    private static void within(Callable<Void> body) throws Throwable {
        FutureTask<Void> task = new FutureTask<Void>(body);
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        try {
            task.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }

    private static String names(List<Item> items) {
        return items.size() + " " + items.get(0).name;
    }

    @Test
    public void getAndPostParseTheEnvelope() throws Exception {
        Result get = new Result();
        api.get(app, base + "/model/0", get, false);
        assertEquals("fromCache=false app_version=1.0&name=speaker&operation_system=android", get.await().result);

        Result post = new Result();
        api.post(app, base + "/list/0", params(), new BaseParser<Item>(Item.class, BaseParser.Builder.Type.list), post);
        assertTrue(post.await().result, post.result.matches("fromCache=false 2 .*name=speaker.*"));
    }

    @Test
    public void nonZeroStatusIsAnErrorAndStatus2ReportsExpiredBduss() throws Exception {
        Result one = new Result();
        api.get(app, base + "/model/1", one, false);
        assertEquals("1:msg1", one.await().result);
        assertNull(app.expired);

        Result two = new Result();
        api.get(app, base + "/model/2", two, false);
        assertEquals("2:msg2", two.await().result);
        assertEquals("2:msg2", app.expired);
    }

    @Test
    public void localChecksGiveTheirErrorResult() {
        Result badUrl = new Result();
        api.get(app, "not a url", badUrl, false);
        Result noParams = new Result();
        api.post(app, base + "/model/0", null, new BaseParser<Item>(Item.class), noParams);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Result offline = new Result();
        api.get(app, base + "/model/0", offline, false);

        assertEquals(ErrorResult.TYPE_URL_INVALID.getCode() + ":" + ErrorResult.TYPE_URL_INVALID.getMsg(), badUrl.result);
        assertEquals(ErrorResult.TYPE_PARAM_EMPTY.getCode() + ":" + ErrorResult.TYPE_PARAM_EMPTY.getMsg(), noParams.result);
        assertEquals(ErrorResult.TYPE_NET_NOT_CONNECT.getCode() + ":" + ErrorResult.TYPE_NET_NOT_CONNECT.getMsg(), offline.result);
        assertTrue(badUrl.after && noParams.after && offline.after);
    }

    @Test
    public void syncRequestsReturnTheParsedData() {
        SyncResponse get = api.syncRequestGet(app, base + "/model/0", params(), new BaseParser<Item>(Item.class));
        assertEquals("app_version=1.0&name=speaker&operation_system=android",
                ((Item) ((EntryResponse) get.getData()).getTarget()).name);
        SyncResponse post = api.syncRequestPostWithStrParam(app, base + "/model/0", params(), null,
                new BaseParser<Item>(Item.class));
        assertEquals(JsonParser.parseString("{app_version:'1.0',operation_system:android,name:speaker}"),
                JsonParser.parseString(((Item) ((EntryResponse) post.getData()).getTarget()).name));
    }

    @Test
    public void strPostsAreLabelledJsonAndContentPostsAreSent() throws Exception {
        api.syncRequestPostWithStrParam(app, base + "/model/0", params(), null, new BaseParser<Item>(Item.class));
        assertEquals("application/json;charset=utf-8", contentType);

        Result content = new Result();
        api.content(app, base + "/model/0", "{name:speaker}", content);
        assertEquals("fromCache=false {name:speaker}", content.await().result);
    }

    @Test
    public void syncRequestWithCacheAsksTheServerThenAnswersFromTheCache() throws Exception {
        assertEquals("name=speaker", ((Item) ((EntryResponse) syncCached().getData()).getTarget()).name);
        server.stop(0);
        SyncResponse cached = null;
        for (int i = 0; i < 500 && (cached = syncCached()) == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("name=speaker", ((Item) ((EntryResponse) cached.getData()).getTarget()).name);
    }

    private SyncResponse syncCached() {
        return NetTool.get().url(base + "/model/0").params(params()).parser(new BaseParser<Item>(Item.class))
                .needCache(true).build().excute_sync();
    }

    @Test
    public void needCacheRequestIsAnsweredFromTheDiskCacheWhenTheServerIsGone() throws Exception {
        Result first = new Result();
        api.get(app, base + "/model/0", first, true);
        assertTrue(first.await().result, first.result.startsWith("fromCache=false app_version"));
        File dir = app.getExternalCacheDir();
        for (int i = 0; i < 500 && (dir.listFiles().length == 0 || dir.listFiles()[0].length() <= 4); i++) {
            Thread.sleep(10);
        }
        server.stop(0);

        Result second = new Result();
        api.get(app, base + "/model/0", second, true);
        assertEquals(first.result.replace("fromCache=false", "fromCache=true"), second.await().result);
    }

    @Test
    public void diskCacheCountsWhatItDropsAndRewritesAndStoresAnOversizedEntry() throws Throwable {
        final NetDiskCache cache = new NetDiskCache();
        File dir = new File(app.getCacheDir(), "net");
        dir.mkdirs();
        cache.setCachDir(dir);
        final byte[] half = new byte[26 * 1024 * 1024]; // 上限50MB的一半多
        Thread.sleep(100); // 等统计线程数完空目录
        within(() -> {
            cache.setCacheTime_Wifi(-1); // 读即失效
            cache.setCacheTime_Other(-1);
            cache.saveObject(half, "a");
            assertNull(cache.readObject(app, "a"));
            cache.saveBytes(half, "b");
            assertNull(cache.readBytes(app, "b"));
            cache.setCacheTime_Wifi(60000);
            cache.setCacheTime_Other(60000);
            cache.saveBytes(half, "c");
            cache.saveBytes(half, "c");
            cache.saveBytes(new byte[1], "d");
            assertEquals(half.length, cache.readBytes(app, "c").length);
            cache.saveBytes(new byte[51 * 1024 * 1024], "e");
            assertEquals(51 * 1024 * 1024, cache.readBytes(app, "e").length);
            return null;
        });
    }

    @Test
    public void cacheReadsNeitherWaitForAPendingOneNorFailAfterCancelAll() throws Throwable {
        final NetCachManager cache = NetCachManager.getInstance();
        cache.putSerializable("slow", new Slow());
        cache.getSerial("page", "slow", null);
        within(() -> {
            cache.getSerial("page", "slow", null); // 取消前一个，不等它读完
            return null;
        });
        Slow.opened.countDown();

        cache.cancelAllTask();
        Result get = new Result();
        api.get(app, base + "/model/0", get, true);
        assertEquals("fromCache=false app_version=1.0&name=speaker&operation_system=android", get.await().result);
    }
}
