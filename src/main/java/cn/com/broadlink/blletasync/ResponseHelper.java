package cn.com.broadlink.blletasync;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import android.util.Base64;

/**
 * 应答页面的 JSON：{"status":code,"msg":说明,...数据}；设备 cookie 以 Base64 编码。
 */
final class ResponseHelper {

    static String response(int status) {
        return response(status, null);
    }

    static String response(int status, HashMap<String, Object> data) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", status);
            o.put("msg", message(status));
            if (data != null) {
                for (Map.Entry<String, Object> e : data.entrySet()) {
                    o.put(e.getKey(), e.getValue());
                }
            }
        } catch (JSONException ignored) {
            // 键不为空，不会发生
        }
        return o.toString();
    }

    private static String message(int status) {
        switch (status) {
            case 0:
                return "success";
            case -3001:
                return "json error";
            case -3002:
                return "param error";
            case -3007:
                return "not support or download failed";
            case -3008:
                return "busy";
            case -3103:
                return "device not found";
            case -3118:
                return "device pair failed";
            case -4000:
                return "timeout";
            default:
                return "sdk error";
        }
    }

    static String encodeCookie(String cookie) {
        return Base64.encodeToString(cookie.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    static String decodeCookie(String cookie) {
        return new String(Base64.decode(cookie, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
