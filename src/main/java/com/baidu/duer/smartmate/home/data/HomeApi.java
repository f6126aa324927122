/*
 * Builds the form parameters for device and account service calls and hands each request to the
 * POST or GET helper inherited from DuerBaseApi. Each request carries a BaseParser naming the
 * expected result type and the caller's NetResultCallBack. The token, unbind and device-update
 * calls post to fixed service addresses, while product info and directive history use addresses
 * from Config. Server status instead goes through a RemoteDlpClient and reports to an
 * IResponseWithParamCallback. The class holds no state of its own, so calls may be made in any
 * order.
 */
package com.baidu.duer.smartmate.home.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.Config;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.data.DuerBaseApi;
import com.baidu.duer.smartmate.home.bean.AppInfo;
import com.baidu.duer.smartmate.home.bean.DirectiveBean;
import com.baidu.duer.smartmate.home.bean.DirectiveBeanDeserializer;
import com.baidu.duer.smartmate.out.BaiduOauthToken;
import com.baidu.duer.smartmate.out.bean.ProductInfo;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.RemoteDlpClient;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.bean.ServerStatus;
import com.baidu.duer.smartmate.web.utils.WebUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeApi extends DuerBaseApi {

    /**
     * 获取oauthToken
     */
    public void getOauthToken(Context context, String clientId, String cuid, NetResultCallBack<BaiduOauthToken> callBack) {

        // The same three parameters are sent by refreshOauthToken; only the endpoint differs, and
        // scope is always basic.
        Map<String, String> keyValue = new HashMap<>();
        keyValue.put("cuid", cuid);
        keyValue.put("client_id", clientId);
        keyValue.put("scope", "basic");

        BaseParser baseParser = new BaseParser(BaiduOauthToken.class);

        requestPostWithStrParam(context, "https://xiaodu.baidu.com/saiya/device/oauth", keyValue, baseParser, callBack);
    }

    /**
     * 刷新oauthToken
     */
    public void refreshOauthToken(Context context, String clientId, String cuid, NetResultCallBack<BaiduOauthToken> callBack) {

        // Only cuid and client id are posted here; no earlier token value is part of the refresh
        // request.
        Map<String, String> keyValue = new HashMap<>();
        keyValue.put("cuid", cuid);
        keyValue.put("client_id", clientId);
        keyValue.put("scope", "basic");

        BaseParser baseParser = new BaseParser(BaiduOauthToken.class);

        requestPostWithStrParam(context, "https://xiaodu.baidu.com/saiya/device/refreshToken", keyValue, baseParser, callBack);
    }

    /**
     * 删除设备
     */
    public void unbindDevice(Context context, String cuid, String clientId, NetResultCallBack callBack) {
        // Argument order is cuid then clientId, the reverse of the token methods, and the response
        // is parsed as a plain Object.
        Map<String, String> keyValue = new HashMap<>();
        keyValue.put("cuid", cuid);
        keyValue.put("client_id", clientId);

        BaseParser baseParser = new BaseParser(Object.class);

        requestPostWithStrParam(context, "https://xiaodu.baidu.com/saiya/device/unbindDevice", keyValue, baseParser, callBack);
    }

    /**
     * 更新设备信息
     */
    public void updateDevice(Context context, String updateType, String updateValue, DeviceInfoPayLoad deviceInfoPayLoad, NetResultCallBack callBack) {

        // Device identity comes from the payload: its client id is sent as client_id and its
        // device id as cuid.
        Map<String, String> keyValue = new HashMap<>();
        keyValue.put("client_id", deviceInfoPayLoad.getClientId());
        keyValue.put("cuid", deviceInfoPayLoad.getDeviceId());

        // Only the types name and tone carry updateValue; any other updateType drops it, so only
        // the identity and optional fields are posted.
        if ("name".equals(updateType)) {
            keyValue.put("name", updateValue);
        }
        if ("tone".equals(updateType)) {
            keyValue.put("tone", updateValue);
        }
        //以下补全其他参数
        if (deviceInfoPayLoad.getDeviceVersion() != null) {
            // Each optional device field is added only when non-null, so absent values leave their
            // key out of the form.
            keyValue.put("device_version", deviceInfoPayLoad.getDeviceVersion());
        }
        if (deviceInfoPayLoad.getSoftwareVersion() != null) {
            keyValue.put("software_version", deviceInfoPayLoad.getSoftwareVersion());
        }
        if (deviceInfoPayLoad.getMac() != null) {
            keyValue.put("mac", deviceInfoPayLoad.getMac());
        }
        if (deviceInfoPayLoad.getIp() != null) {
            keyValue.put("ip", deviceInfoPayLoad.getIp());
        }
        if (deviceInfoPayLoad.getSsid() != null) {
            keyValue.put("ssid", deviceInfoPayLoad.getSsid());
        }
        //补全完毕

        BaseParser baseParser = new BaseParser(Object.class);

        requestPostWithStrParam(context, "https://xiaodu.baidu.com/saiya/device/updateDevice", keyValue, baseParser, callBack);
    }

    /**
     * 客户详情
     */
    @Deprecated
    public void getAppInfo(Context context, String clientId, NetResultCallBack<AppInfo> callBack) {
        // A null context returns at once without invoking the callback, so a caller waiting on it
        // never hears back; getProductInfo, getDirectiveList and getServerStatus do the same.
        if (context == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);

        // Parsed with Type.model and target AppInfo, the same setup getProductInfo uses with
        // ProductInfo.
        BaseParser.Builder builder = new BaseParser.Builder<>();
        builder.setTarget(AppInfo.class);
        builder.setType(BaseParser.Builder.Type.model);

        requestGet(context, Config.appInfoUrl, params, new BaseParser(builder), callBack);
    }

    /**
     * 客户详情
     */
    public void getProductInfo(Context context, String clientId, NetResultCallBack<ProductInfo> callBack) {
        if (context == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);

        BaseParser.Builder builder = new BaseParser.Builder<>();
        builder.setTarget(ProductInfo.class);
        builder.setType(BaseParser.Builder.Type.model);

        // Same address as getAppInfo; only the target class differs, so the response is read as
        // ProductInfo.
        requestGet(context, Config.appInfoUrl, params, new BaseParser(builder), callBack);
    }

    /**
     * 指令列表
     */
    public void getDirectiveList(Context context, String clientId, String deviceId, String
            messageId, int pageSize, NetResultCallBack<List<DirectiveBean>> callBack) {
        if (context == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("device_id", deviceId);
        // message_id is sent only for a non-empty messageId, and pagesize only when pageSize is
        // positive; for example 20 sends pagesize=20, while 0 or a negative value leaves the key
        // out.
        if (!TextUtils.isEmpty(messageId)) {
            params.put("message_id", messageId);
        }
        if (pageSize > 0) {
            params.put("pagesize", "" + pageSize);
        }
        BaseParser.Builder builder = new BaseParser.Builder<>();
        // The list type with DirectiveBeanDeserializer registered is how history entries become
        // DirectiveBean objects.
        builder.setTarget(List.class);
        builder.addDeserializer(List.class, new DirectiveBeanDeserializer());
        builder.setType(BaseParser.Builder.Type.list);

        requestPostWithStrParam(context, Config.historyMsgUrl, params, new BaseParser(builder),
                callBack);
    }

    public void getServerStatus(final Context context, String cuid, String clientId,
                                IResponseWithParamCallback<ServerStatus> callback) {
        if (context == null) return;
        // A new RemoteDlpClient is built per call from the stored access token, the target device
        // ids and this app's own cuid from DuerApp, and the callback is passed straight to it.
        RemoteDlpClient remoteDlpClient = new RemoteDlpClient(WebUtils.getAccessToken(), clientId, cuid, DuerApp.getInstance().getCuid(context), 0, true, null);
        remoteDlpClient.requestServerStatus(callback);
    }
}
