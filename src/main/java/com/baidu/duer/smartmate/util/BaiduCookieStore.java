package com.baidu.duer.smartmate.util;

import android.text.TextUtils;

import com.baidu.duer.smartmate.DuerApp;
import com.zhy.http.okhttp.cookie.store.CookieStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 网络请求的Cookie存储：保存服务端下发的Cookie，并为*.baidu.com带上登录用户的BDUSS
 */
public class BaiduCookieStore implements CookieStore {

    private static final String BAIDU_DOMAIN = "baidu.com";

    private final List<Cookie> cookies = new CopyOnWriteArrayList<>();

    @Override
    public void add(HttpUrl uri, List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            for (Cookie old : cookies) {
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    cookies.remove(old);
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
    }

    @Override
    public List<Cookie> get(HttpUrl uri) {
        List<Cookie> result = new ArrayList<>();
        boolean hasBduss = false;
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() > now && cookie.matches(uri)) {
                result.add(cookie);
                hasBduss |= "BDUSS".equals(cookie.name());
            }
        }
        if (!hasBduss && isBaiduHost(uri.host())) {
            // 登录态保存在WebView的Cookie或本地，由DuerApp读取
            String bduss = DuerApp.getInstance().getBduss();
            if (!TextUtils.isEmpty(bduss)) {
                result.add(new Cookie.Builder().name("BDUSS").value(bduss)
                        .domain(BAIDU_DOMAIN).path("/").httpOnly().build());
            }
        }
        return result;
    }

    @Override
    public boolean removeAll() {
        cookies.clear();
        return true;
    }

    private static boolean isBaiduHost(String host) {
        return BAIDU_DOMAIN.equals(host) || host.endsWith("." + BAIDU_DOMAIN);
    }
}
