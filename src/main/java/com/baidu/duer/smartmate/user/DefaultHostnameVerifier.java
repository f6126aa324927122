/*
 * Verifies HTTPS hostnames by passing each check to the platform's default verifier, which is
 * fetched once when the class loads.
 */
package com.baidu.duer.smartmate.user;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 使用系统默认的Hostname检查
 */
final class DefaultHostnameVerifier implements HostnameVerifier {

    private static final HostnameVerifier PLATFORM_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
