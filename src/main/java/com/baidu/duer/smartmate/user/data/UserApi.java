/*
 * Account-related HTTP calls. Most methods fill parameter and header maps, choose a BaseParser for
 * the expected result class, and pass them to the inherited BaseApi request helpers, which deliver
 * the parsed result or an error to the callback. Both device-list methods join the id array into
 * one comma-separated client_id. With no ids they report an empty-parameter error without sending
 * any request. getUserId skips BaseApi and makes its own OkHttp call with a bearer token, reading
 * data.user_id from the JSON reply.
 */
package com.baidu.duer.smartmate.user.data;

import android.content.Context;
import android.net.Uri;

import com.baidu.duer.libcore.api.BaseApi;
import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.net.result.ErrorResult;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.Config;
import com.baidu.duer.smartmate.out.bean.DeviceListBean;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.user.bean.DumiUserInfo;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UserApi extends BaseApi {

    /**
     * 获取百度前台UserInfo，包装成DumiUserInfo返回给app
     */
    public void getDumiUserInfo(Context context, NetResultCallBack<DumiUserInfo> callBack) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        // The class given to the parser sets the result type the callback receives, here
        // DumiUserInfo.
        BaseParser parser = new BaseParser(DumiUserInfo.class);
        requestGetWithHeader(context, null, Config.getInfoUrl, headers, params, parser, callBack);
    }

    public void fetchWithCode(Context context, String modifyUserInfoUrl, String code,
                              boolean isNeedSyncUserInfoToDuer, NetResultCallBack callBack) {
        Map<String, String> headers = new HashMap<>();
        BaseParser parser = new BaseParser(Object.class);
        // The code is percent-encoded and the flag becomes debug=1 or debug=0. Example: URL "U",
        // code "a b" and true give "U?code=a%20b&debug=1". Parsing into Object gives the callback
        // no typed fields.
        requestGet(context, null, String.format("%s?code=%s&debug=%d", modifyUserInfoUrl,
                Uri.encode(code), isNeedSyncUserInfoToDuer ? 1 : 0), headers, parser, callBack);
    }

    /**
     * 渠道注册
     */
    public void registerClient(Context context, String productId,
                               NetResultCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        // The product id is sent as client_id in a string-parameter POST, and the reply is parsed
        // as a plain Object.
        params.put("client_id", productId);
        BaseParser parser = new BaseParser(Object.class);
        requestPostWithStrParam(context, Config.unOauthUrl, params, parser, callBack);
    }


    /**
     * 在百度前台获取百度前台授权信息
     */
    public void requestOauth(Context context, String oauth_type, NetResultCallBack<Object> callBack) {
        Map<String, String> params = new HashMap<>();
        // oauth_type is passed through unchanged as the only parameter.
        params.put("oauth_type", oauth_type);
        BaseParser parser = new BaseParser(Object.class);
        requestGet(context, Config.authorizedUrl, params, parser, callBack);
    }

    /**
     * 在原来的BDUSS情况下拿到设备列表
     */
    @Deprecated
    public void getDeviceListJson(Context context, String[] ids, NetResultCallBack<JsonObject> callBack) {
        // A null or empty id array is reported through the callback as TYPE_PARAM_EMPTY and no
        // request is sent. With a null callback the method just returns.
        if (ids == null || ids.length == 0) {
            if (callBack != null) {
                callBack.doError(0, ErrorResult.TYPE_PARAM_EMPTY.getCode(),
                        ErrorResult.TYPE_PARAM_EMPTY.getMsg());
            }
            return;
        }
        // Appends a comma after each id, then removes the last one: {"p1","p2"} becomes "p1,p2".
        StringBuffer sb = new StringBuffer();
        for (String s : ids) {
            sb.append(s);
            sb.append(",");
        }
        String ids_fenghao = sb.toString();
        if (ids_fenghao.endsWith(",")) {
            ids_fenghao = ids_fenghao.substring(0, ids_fenghao.length() - 1);
        }
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("client_id", ids_fenghao);
        BaseParser parser = new BaseParser(JsonObject.class);
        // Uses the same endpoint and parameters as getDeviceList. Only the parser differs, so the
        // result is a raw JsonObject.
        requestGet(context, null, 0, "https://xiaodu.baidu.com/saiya/device/list?no_app=1", params, headers, parser, false, callBack);
    }

    /**
     * 在有授权码的情况下拿到设备列表
     */
    public void getDeviceList(Context context, String[] ids, NetResultCallBack<DeviceListBean> callBack) {
        // Validates and joins the ids exactly as getDeviceListJson does, but parses the reply into
        // DeviceListBean.
        if (ids == null || ids.length == 0) {
            if (callBack != null) {
                callBack.doError(0, ErrorResult.TYPE_PARAM_EMPTY.getCode(),
                        ErrorResult.TYPE_PARAM_EMPTY.getMsg());
            }
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (String s : ids) {
            sb.append(s);
            sb.append(",");
        }
        String ids_fenghao = sb.toString();
        if (ids_fenghao.endsWith(",")) {
            ids_fenghao = ids_fenghao.substring(0, ids_fenghao.length() - 1);
        }
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("client_id", ids_fenghao);
        BaseParser parser = new BaseParser(DeviceListBean.class);
        requestGet(context, null, 0, "https://xiaodu.baidu.com/saiya/device/list?no_app=1", params, headers, parser, false, callBack);
    }

    public void getUserId(final String accessToken, final IResponseWithParamCallback<String> callback) {
        // Without a callback there is nowhere to report the result, so no request is made.
        if (callback == null) {
            return;
        }
        // A new client is built for each call, with 5-second connect, write and read timeouts and
        // no retry on connection failure.
        final OkHttpClient client = new OkHttpClient.Builder().
                retryOnConnectionFailure(false).
                connectTimeout(5, TimeUnit.SECONDS).
                writeTimeout(5, TimeUnit.SECONDS).
                readTimeout(5, TimeUnit.SECONDS).
                build();

        final Request request = new Request.Builder().
                url(Config.getInfoUrl).
                header("authorization", "Bearer " + accessToken).
                build();
        // only header names are logged so the bearer token stays out of the log
        ConsoleLogger.printInfo(UserApi.class, "ServerStatus Request: " + request.headers().names().toString());

        // enqueue runs the request asynchronously, so onSuccess and onError are called on an
        // OkHttp background thread, not the caller's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures and unparsable replies both report code 5004 with an empty
                // message, so callers cannot tell them apart.
                callback.onError(5004L,
                        "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked, and every body is read fully into a string and
                // passed to the JSON parse below.
                String responseStr = response.body().string();

                try {
                    // Expects {"data":{"user_id":...}}. A missing data object or user_id throws
                    // JSONException and ends in onError.
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String userId = data.getString("user_id");
                    callback.onSuccess(userId);
                } catch (Exception e) {
                    callback.onError(5004L,
                            "");
                }
            }
        });
    }

}
