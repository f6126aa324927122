package com.baidu.duer.net;

import android.content.Context;

import com.baidu.duer.net.builder.NetBuilder;
import com.baidu.duer.net.builder.NetPostBuilder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.CookieStore;

import okhttp3.OkHttpClient;

/**
 * @Desp 网络请求入口：初始化、取消请求、清除cookie，get()/post() 构造请求
 */

public class NetTool {
    private static NetTool instance = null;

    private Context context = null;
    private CookieStore cookieStore = null;
    private boolean debug = false;

    public static NetTool getInstance() {
        if (instance == null) {
            synchronized (NetTool.class) {
                if (instance == null) {
                    instance = new NetTool();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化，cookie 由 cookieStore 保存
     */
    public void init(Context context, CookieStore cookieStore) {
        this.context = context.getApplicationContext();
        this.cookieStore = cookieStore;
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(cookieStore))
                .build());
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public Context getContext() {
        return context;
    }

    public void cancelRequest(String tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    public void removeAllCookies() {
        cookieStore.removeAll();
    }

    public static NetBuilder get() {
        return new NetBuilder();
    }

    public static NetPostBuilder post() {
        return new NetPostBuilder();
    }
}
