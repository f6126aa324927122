/*
 * Hosts a bridged web page for Broadlink device flows and answers the page's named JavaScript
 * calls. onWebViewCreated registers each handler name and then loads the URL passed as
 * "extra-url". jsHandler routes every incoming call by name to a private method, which replies
 * through the CallBackFunction it was given. Local calls (SSID, location, navbar, finish) reply at
 * once. SDK calls parse the page's JSON into action, params and endpoint fields, forward them to
 * the BLLetAsync singleton, and relay its string result back through mainHandler. isUrlLegal
 * limits accepted URLs to two host families plus the error page.
 */
package com.baidu.duer.smartmate.extension.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.com.broadlink.blletasync.BLLetAsync;
import cn.com.broadlink.blletasync.callback.BLLetAsyncRequestCallbacker;
import cn.com.broadlink.blletasync.callback.DeviceConfigCallback;
import cn.com.broadlink.blletasync.callback.SubDeviceManagementCallback;

import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.baidu.duer.view.webview.BridgeWebView;
import com.baidu.duer.view.webview.CallBackFunction;

import org.json.JSONObject;

/**
 * 博联智能启动Fragment
 */
public class BroadlinkWebFragment extends WebViewFragment {

    /**
     * Bound to the main looper so every SDK result is handed to the bridge callback on the main
     * thread, whichever thread the SDK reports on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onWebViewCreated(BridgeWebView bridgeWebView) {
        // Handlers are registered before the page loads, so the page can call any of them as soon
        // as it runs; each name here must match a branch in jsHandler.
        registerHandler("setNavBar");//导航栏设置
        registerHandler("getSSID");//获取当前WiFi Name
        registerHandler("getLocation");//获取当前城市名
        registerHandler("finishCurrentPage");//finish()
        registerHandler("unbind");//解除设备绑定
        registerHandler("sdkInit");//sdk初始化
        registerHandler("sdkDestroy");//sdk注销
        registerHandler("accountManagement");//账户管理
        registerHandler("familyManagement");//家庭管理
        registerHandler("productManagement");//产品管理
        registerHandler("iRService");//红外服务调用
        registerHandler("deviceConfig");//设备配网
        registerHandler("deviceControl");//设备控制
        registerHandler("subDeviceManagement");//设备相关管理

        // Without arguments nothing is loaded and the web view stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("extra-url");
            loadUrl(url);
        }
    }

    @Override
    protected boolean isUrlLegal(String url) {
        if (url == null) {
            return false;
        }
        //错误网页
        if (url.equals(ERROR_PAGE)) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // URLs without a host, such as relative or opaque ones, are rejected here before any
        // string comparison.
        if (host == null) {
            return false;
        }
        if (host.equals("baidu.com") || host.endsWith(".baidu.com")) {
            return true;
        }
        if (host.equals("ibroadlink.com") || host.endsWith(".ibroadlink.com")) {
            return true;
        }
        return false;
    }

    @Override
    public void goBack() {
        // Back presses are not turned into history navigation; a DOM "goBack" event is fired
        // inside the page, and the page's own script decides what to do.
        String js = "javascript:var evObj = document.createEvent('HTMLEvents');evObj.initEvent('goBack', false, false);document.dispatchEvent(evObj)";
        getWebView().loadUrl(js);
    }

    @Override
    protected void jsHandler(String handlerName, String data, CallBackFunction function) {
        // The base class sees every call first; names with no branch below get no reply from this
        // class.
        super.jsHandler(handlerName, data, function);
        if ("setNavBar".equals(handlerName)) {
            setNavBar(data, function);
        } else if ("getSSID".equals(handlerName)) {
            getSsid(data, function);
        } else if ("getLocation".equals(handlerName)) {
            getLocation(data, function);
        } else if ("finishCurrentPage".equals(handlerName)) {
            finishCurrentPage(data, function);
        } else if ("unbind".equals(handlerName)) {
            unbind(data, function);
        } else if ("sdkInit".equals(handlerName)) {
            sdkInit(data, function);
        } else if ("sdkDestroy".equals(handlerName)) {
            sdkDestroy(data, function);
        } else if ("accountManagement".equals(handlerName)) {
            accountManagement(data, function);
        } else if ("familyManagement".equals(handlerName)) {
            familyManagement(data, function);
        } else if ("productManagement".equals(handlerName)) {
            productManagement(data, function);
        } else if ("iRService".equals(handlerName)) {
            iRService(data, function);
        } else if ("deviceConfig".equals(handlerName)) {
            deviceConfig(data, function);
        } else if ("deviceControl".equals(handlerName)) {
            deviceControl(data, function);
        } else if ("subDeviceManagement".equals(handlerName)) {
            subDeviceManagement( data, function);
        }
    }

    /**
     * The page's left, center and right values are read, but success is always reported without
     * changing any native bar. If data is not valid JSON, the constructor throws and no reply is
     * sent.
     */
    private void setNavBar(String data, CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            String left = object.optString("left");
            String center = object.optString("center");
            String right = object.optString("right");
            // 标题栏未实现，直接返回成功
            function.onCallBack("{\"status\":0}");
        } catch (Exception e) {

        }
    }

    private void getSsid(String data, CallBackFunction function) {
        try {
            String ssid = "";
            ConnectivityManager manager = (ConnectivityManager) this.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A null reply means no Wi-Fi connection; the page gets no status field in that case.
            if (wifiInfo == null || !wifiInfo.isConnected()) {
                function.onCallBack(null);
                return;
            }
            WifiManager wifiManager = (WifiManager) this.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // If connection info is null, the reply still carries status 0 with an empty ssid.
            if (info != null) {
                ssid = info.getSSID();
                // 去掉SSID两端的引号
                if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
            }
            JSONObject object = new JSONObject();
            object.put("ssid", ssid);
            object.put("status", 0);
            function.onCallBack(object.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Always replies with the same fixed location and status 0; no location service is queried.
     */
    private void getLocation(String data, CallBackFunction function) {
        try {
            JSONObject object = new JSONObject();
            object.put("location", "中国");
            object.put("status", 0);
            function.onCallBack(object.toString());
        } catch (Exception e) {

        }
    }

    private void finishCurrentPage(String data, CallBackFunction function) {
        try {
            // The reply is sent even when there is no activity to finish.
            if (getActivity() != null) {
                getActivity().finish();
            }
            function.onCallBack("{\"status\":0}");
        } catch (Exception e) {

        }
    }

    private void unbind(String data, CallBackFunction function) {
        // Reports success without contacting the SDK or changing any binding.
        function.onCallBack("{\"status\":0}");
    }

    private void sdkInit(String data, CallBackFunction function) {
        // The raw data string goes to the SDK unparsed, and the SDK's return value is sent back
        // synchronously as the reply.
        function.onCallBack(BLLetAsync.getInstance().sdkInit(getContext(), data));
    }

    private void sdkDestroy(String data, CallBackFunction function) {
        // Tears down the SDK singleton, then reports success regardless of the outcome.
        BLLetAsync.getInstance().sdkDestroy();
        function.onCallBack("{\"status\":0}");
    }

    private void accountManagement(String data, final CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            // optString yields "" for missing keys, so the SDK receives empty strings instead of
            // nulls.
            String action = object.optString("action");
            String params = object.optString("params");

            // The reply is asynchronous: it is sent only when the SDK calls onResult.
            BLLetAsync.getInstance().accountManagement(action, params, new BLLetAsyncRequestCallbacker() {
                @Override
                public void onResult(final String result) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    private void familyManagement(String data, final CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            String action = object.optString("action");
            String params = object.optString("params");

            BLLetAsync.getInstance().familyManagement(action, params, new BLLetAsyncRequestCallbacker() {
                @Override
                public void onResult(final String result) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    private void productManagement(String data, final CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data.toString());
            String action = object.optString("action");
            String params = object.optString("params");

            BLLetAsync.getInstance().productManagement(action, params, new BLLetAsyncRequestCallbacker() {
                @Override
                public void onResult(final String result) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    private void iRService(String data, final CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data.toString());
            String action = object.optString("action");
            String params = object.optString("params");

            BLLetAsync.getInstance().iRService(action, params, new BLLetAsyncRequestCallbacker() {
                @Override
                public void onResult(final String result) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    private void deviceConfig(String data, final CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            String action = object.optString("action");
            String params = object.optString("params");

            BLLetAsync.getInstance().deviceConfig(action, params, new DeviceConfigCallback() {
                @Override
                public void onResult(final String result) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    private void deviceControl(String data, final CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            String action = object.optString("action");
            String params = object.optString("params");
            // Device control, unlike the other SDK calls, also forwards endpoint and sub-endpoint
            // info; argument order to the SDK is action, endpoint, sub-endpoint, params.
            String endPointInfo = object.optString("endPointInfo");
            String subEndPointInfo = object.optString("subEndPointInfo");

            BLLetAsync.getInstance().deviceControl(action, endPointInfo,subEndPointInfo, params, new BLLetAsyncRequestCallbacker() {
                @Override
                public void onResult(final String result) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    private void subDeviceManagement(String data, final CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            String action = object.optString("action");
            String params = object.optString("params");
            // Sub-device management forwards one endpoint field between action and params.
            String endPointInfo = object.optString("endPointInfo");

            BLLetAsync.getInstance().subDeviceManagement(action, endPointInfo, params, new SubDeviceManagementCallback() {
                @Override
                public void onResult(final String result) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public boolean canGoBack() {
        // Returns true unconditionally, whatever the page's history.
        return true;
    }
}
