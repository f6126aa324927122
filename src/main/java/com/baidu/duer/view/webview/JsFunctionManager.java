/*
 * Loads a JSON array from the app asset js_call_na.json and hands it out through one lazily
 * created shared instance. loadActions reads the asset through readAsset, which opens it with the
 * AssetManager and passes the stream to readStream to build one string, then parses that text into
 * a JSONArray kept in the actions field.
 */
package com.baidu.duer.view.webview;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class JsFunctionManager {

    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    private volatile static JsFunctionManager sInstance = null;

    private JSONArray actions;

    public static JsFunctionManager getInstance() {
        if (sInstance == null) {
            synchronized (JsFunctionManager.class) {
                if (sInstance == null) {
                    sInstance = new JsFunctionManager();
                }
            }
        }
        return sInstance;
    }

    public JSONArray loadActions(Context context) {
        if (actions == null || actions.length() > 0) {
            try {
                String content = readAsset(context, "js_call_na.json");
                // Empty asset text leaves actions as it was; a parse or read failure is printed
                // and the previous value, possibly null, is returned.
                if (!TextUtils.isEmpty(content)) {
                    actions = new JSONArray(content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return actions;
    }

    public String readAsset(Context context, String filepath) throws IOException {
        InputStream is = null;
        String content = null;
        AssetManager am = context.getResources().getAssets();
        try {
            is = am.open(filepath);
            content = readStream(is);
        } finally {
            if (is != null)
                is.close();
        }
        // Callers get an empty string rather than null.
        return content == null ? "" : content;
    }

    /**
     * Lines are appended without separators, so the JSON text must not rely on line breaks.
     */
    private String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            if (reader != null)
                reader.close();
        }
        return sb.toString();
    }
}
