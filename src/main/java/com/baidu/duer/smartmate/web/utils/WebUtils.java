/*
 * Reads and writes login cookies in the shared WebView CookieManager so that web pages see the
 * app's sign-in state, plus a helper that unwraps a JSON "content" member. Each writer follows the
 * same order: it creates the CookieSyncManager on releases before Lollipop, enables cookies, then
 * sets or expires cookies per domain. It then persists them with sync on old releases or flush on
 * newer ones. A cookie is removed by rewriting it with value 1 and an expiry long past.
 * getAccessToken reads back the AUTHORIZATION value that setAccessToken writes, minus its Bearer
 * prefix.
 */
package com.baidu.duer.smartmate.web.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.user.Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class WebUtils {
    /**
     * Returns the JSON text of the "content" member, so {"content":{"a":1}} yields {"a":1} and a
     * string member keeps its quotes; input without that member comes back unchanged. Input that
     * is not a JSON object makes getAsJsonObject throw, which is logged, and the original string
     * is returned.
     */
    public static String extractContent(String result) {

        try {
            JsonElement jsonElement = new JsonParser().parse(result);

            if (jsonElement != null) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                if (jsonObject != null && jsonObject.has("content")) {
                    result = jsonObject.get("content").toString();
                }
            }

        } catch (Exception e) {
            ConsoleLogger.printException(WebUtils.class, "parserCommand : " + result, e);
        }

        return result;
    }

    public static String getBduss() {
        // getCookie returns the combined Cookie header for the domain, or null when none is
        // stored, which the empty check turns into a null result.
        String cookies = CookieManager.getInstance().getCookie(".baidu.com");
        if (!TextUtils.isEmpty(cookies)) {
            return Util.extractBduss(cookies);
        }
        return null;
    }

    public static String getAccessToken() {
        String cookies = CookieManager.getInstance().getCookie(".baidu.com");
        if (!TextUtils.isEmpty(cookies)) {
            String accessToken = Util.extractAuthorization(cookies);
            // Only a leading "Bearer " is removed, so a stored "Bearer abc" returns "abc", while
            // other values pass through unchanged.
            return accessToken.replaceFirst("^Bearer ", "");
        }
        return null;
    }

    public static boolean hasBearerToken() {
        // True only when a non-empty token remains after the prefix is stripped.
        return !TextUtils.isEmpty(getAccessToken());
    }

    public static void syncLoginCookies(Context context) {
        // On releases before Lollipop the CookieSyncManager must exist before getInstance().sync()
        // at the end is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context.getApplicationContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (DuerApp.getInstance().isLoggedIn()) {
            // The same BDUSS value is written as HttpOnly to all three domains, so each site sees
            // the session.
            String authCookie = "BDUSS=" + DuerApp.getInstance().getBduss();
            cookieManager.setCookie(".baidu.com", authCookie + "; HttpOnly; domain=.baidu.com; path=/");
            cookieManager.setCookie(".baifubao.com", authCookie + "; HttpOnly; domain=.baifubao.com; path=/");
            cookieManager.setCookie(".nuomi.com", authCookie + "; HttpOnly; domain=.nuomi.com; path=/");
        } else {
            // When signed out, the three BDUSS cookies are replaced by expired ones, which deletes
            // them.
            cookieManager.setCookie(".baidu.com", "BDUSS=1; Expires=Fri, 02-Jan-1970 00:00:00 GMT; domain=.baidu.com; path=/");
            cookieManager.setCookie(".baifubao.com", "BDUSS=1; Expires=Fri, 02-Jan-1970 00:00:00 GMT; domain=.baifubao.com; path=/");
            cookieManager.setCookie(".nuomi.com", "BDUSS=1; Expires=Fri, 02-Jan-1970 00:00:00 GMT; domain=.nuomi.com; path=/");
        }
        // Writes are persisted immediately rather than left to the WebView's periodic save.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    public static void setAccessToken(Context context, String accessToken, boolean clearBduss) {
        ConsoleLogger.printInfo(WebUtils.class, "setAccessToken clearBduss=" + clearBduss);
        // Logout runs first, so the AUTHORIZATION cookie below is written after it.
        if (clearBduss) {
            DuerSDK.logout(context, null);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context.getApplicationContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (!TextUtils.isEmpty(accessToken)) {
            // This Bearer prefix is what getAccessToken strips when reading the value back.
            String authCookie = "AUTHORIZATION=Bearer " + accessToken;
            cookieManager.setCookie(".baidu.com", authCookie + "; HttpOnly; domain=.baidu.com; path=/");
        } else {
            // A null or empty token expires the AUTHORIZATION cookie instead of storing an empty
            // one.
            cookieManager.setCookie(".baidu.com", "AUTHORIZATION=1; Expires=Fri, 02-Jan-1970 00:00:00 GMT; domain=.baidu.com; path=/");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    public static void syncBduss(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context.getApplicationContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (!DuerApp.getInstance().isLoggedIn()) {
            cookieManager.setCookie(".baidu.com", "BDUSS=1; Expires=Fri, 02-Jan-1970 00:00:00 GMT; domain=.baidu.com; path=/");
        } else {
            // Unlike syncLoginCookies, only .baidu.com is touched, and the cookie carries no
            // HttpOnly, domain or path attributes.
            cookieManager.setCookie(".baidu.com", "BDUSS=" + DuerApp.getInstance().getBduss() + ";");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context.getApplicationContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Expires the BDUSS, BAIDUID, OAUTHSTOKEN and AUTHORIZATION cookies across the domains
        // used above. The OAUTHSTOKEN entry is keyed by the authorize URL but scoped to .baidu.com
        // by its domain attribute.
        cookieManager.setCookie(".baidu.com", "BDUSS=1; Expires=Fri, 02-Jan-1970 00:00:00 GMT; domain=.baidu.com; path=/");
        cookieManager.setCookie(".baidu.com", "BAIDUID=1; Expires=Fri, 02-Jan-1970 00:00:00 GMT; domain=.baidu.com; path=/");
        cookieManager.setCookie(".baifubao.com", "BDUSS=1; Expires=Fri, 02-Jan-1970 00:00:00 GMT; domain=.baifubao.com; path=/");
        cookieManager.setCookie(".nuomi.com", "BDUSS=1; Expires=Fri, 02-Jan-1970 00:00:00 GMT; domain=.nuomi.com; path=/");
        cookieManager.setCookie("https://openapi.baidu.com/oauth/2.0/authorize", "OAUTHSTOKEN=1; Expires=Fri, 02-Jan-1970 00:00:00 GMT; domain=.baidu.com; path=/");
        cookieManager.setCookie(".baidu.com", "BAIDUID=1; Expires=Fri, 02-Jan-1970 00:00:00 GMT; domain=.baidu.com; path=/");
        cookieManager.setCookie(".baidu.com", "AUTHORIZATION=1; Expires=Fri, 02-Jan-1970 00:00:00 GMT; domain=.baidu.com; path=/");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }
}
