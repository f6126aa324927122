/*
 * Keeps a string-to-string cache in a Hashtable, whose methods are synchronized, next to a Gson
 * instance; the constructor creates the cache.
 */
package com.baidu.duer.view.webview.autofill;

import com.google.gson.Gson;

import java.util.Hashtable;
import java.util.Map;

public class AutofillManager {
    private static volatile AutofillManager sInstance = null;

    private Map<String, String> cache;
    private Gson gson = new Gson();

    public AutofillManager() {
        cache = new Hashtable<String, String>();
    }
}
