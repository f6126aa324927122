/*
 * Static helpers for the user module. They read single values out of cookie strings, convert
 * between Bundles and URL query strings, store a serialized UserInfo in preferences, and log only
 * when debug is on. urlToBundle rewrites a custom scheme so java.net.URL can parse the string,
 * then merges its query and fragment through queryToBundle. A nested X509TrustManager passes
 * certificate checks to the platform's default trust manager. The only shared state is the public
 * static fields USER_INFO_KEY and DEBUG.
 */
package com.baidu.duer.smartmate.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.libcore.Config;
import com.baidu.duer.libcore.module.storage.PerfrenceHelper;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.libcore.util.encrypt.Base64;
import com.baidu.duer.smartmate.user.bean.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class Util {

    /**
     * 从用户的cookie中解析出bduss信息
     *
     * @param cookie cookie字符串
     * @return bduss
     */
    public static String extractBduss(String cookie) {
        // A null or empty cookie returns null, a missing BDUSS pair returns "", and a match
        // returns its value, so callers can tell "no cookie" apart from "no BDUSS".
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }

        if (!TextUtils.isEmpty(cookie)) {
            String[] sets = cookie.split(";");
            for (String value : sets) {
                // Splitting on every '=' means "BDUSS=a=b" gives three parts and "BDUSS=" gives
                // one, so both are skipped. Keys match case-sensitively after trimming.
                String[] parts = value.trim().split("=");
                if (parts.length == 2 && "BDUSS".equals(parts[0])) {
                    return parts[1];
                }
            }
        }
        return "";
    }

    /**
     * Runs the same scan as extractBduss for the AUTHORIZATION key, but a null or empty cookie
     * gives "" instead of null.
     */
    public static String extractAuthorization(String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            String[] sets = cookie.split(";");
            for (String value : sets) {
                String[] parts = value.trim().split("=");
                if (parts.length == 2 && "AUTHORIZATION".equals(parts[0])) {
                    return parts[1];
                }
            }
        }
        return "";
    }

    /**
     * The preference key saveUserInfo writes under. It is public and non-final, so it is read
     * again on each call.
     */
    public static String USER_INFO_KEY = "user_info";

    /**
     * Stores Java-serialized bytes as Base64 text, or "" for a null user. Serialization runs
     * before putString, so a failure there (for example a non-Serializable field) is only logged
     * and the stored value stays as it was.
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        try {
            if (userInfo == null) {
                PerfrenceHelper.putString(context, USER_INFO_KEY, "");
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(userInfo);
                String userInfoString = Base64.encodeBytes(baos.toByteArray());

                PerfrenceHelper.putString(context, USER_INFO_KEY, userInfoString);

                baos.close();
                oos.close();
            }
        } catch (Exception e) {
            ConsoleLogger.printException(Util.class, e);
        }
    }

    /**
     * Whitespace-only strings count as blank, the same as null.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().equals("");
    }

    /**
     * Values that getString cannot read as a String come back null and are skipped. The first flag
     * keeps a leading '&' off the result. Example: {a:"x y", n:5} gives "a=x+y". Pair order
     * follows the Bundle's key set.
     */
    public static String bundleToQuery(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return "";
        }
        boolean first = true;

        StringBuilder sb = new StringBuilder();

        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value == null) {
                continue;
            }

            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(key));
            sb.append("=");
            sb.append(URLEncoder.encode(value));
        }
        return sb.toString();
    }

    /**
     * Reverses bundleToQuery. A pair without exactly one '=' or with a blank side is dropped, and
     * a later duplicate key overwrites an earlier one. Example: "a=1&b=&c=x%20y" gives {a:"1",
     * c:"x y"}. A null query gives an empty Bundle.
     */
    public static Bundle queryToBundle(String query) {
        Bundle bundle = new Bundle();
        if (query != null) {
            String[] parts = query.split("&");
            for (String part : parts) {
                String[] keyVal = part.split("=");
                if (keyVal == null || keyVal.length != 2) {
                    continue;
                }
                String key = keyVal[0];
                String value = keyVal[1];
                if (!isBlank(key) && !isBlank(value)) {
                    bundle.putString(URLDecoder.decode(key), URLDecoder.decode(value));
                }
            }
        }
        return bundle;
    }

    public static Bundle urlToBundle(String url) {
        // Every "bdconnect" in the string becomes "http", because java.net.URL rejects unknown
        // schemes. A null url throws here.
        String newUrl = url.replace("bdconnect", "http");

        try {
            URL u = new URL(newUrl);
            Bundle b = queryToBundle(u.getQuery());
            b.putAll(queryToBundle(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            return new Bundle();
        }
    }



    /**
     * Read from Config once at class load. Being public and non-final, it can be changed later to
     * switch logDebug on or off.
     */
    public static boolean DEBUG = Config.isDebug();

    public static void logDebug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * If no platform X509TrustManager was found, both checks throw CertificateException and the
     * accepted-issuer list is empty, so every chain is rejected.
     */
    private static class DefaultTrustManager implements X509TrustManager {

        private final X509TrustManager delegate = platformTrustManager();

        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default CA set. The first
                // X509TrustManager is returned, and null is returned on error or when none is
                // found.
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                ConsoleLogger.printException(Util.class, e);
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
        }

    }
}
