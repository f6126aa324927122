// Stands in for Android-Skin-Loader's cn.feng.skin.manager.util.PreferencesUtils, which no registry here serves.
package cn.feng.skin.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写 SharedPreferences（文件 cn_feng_skin_pref）
 */
public class PreferencesUtils {
    public static final String PREFERENCE_NAME = "cn_feng_skin_pref";

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
