/*
 * Runs one HTTP request described by a NetBuilder, either asynchronously through a
 * NetResultCallBack or synchronously into a SyncResponse, with an optional cache keyed by the
 * request's cache tag. Subclasses supply the RequestCall. excute validates first, then either
 * reads the cache through NetCachManager or goes straight to excuteRequest, which parses the body
 * with the builder's parser and stores successful results back. Callbacks arrive as doBefore, then
 * doSuccess or doError, then doAfter, each tagged with the builder's request code.
 */
package com.baidu.duer.net.request;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.InflateException;

import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.builder.NetBuilder;
import com.baidu.duer.net.builder.NetPostBuilder;
import com.baidu.duer.net.cache.NetCachManager;
import com.baidu.duer.net.config.NetConstant;
import com.baidu.duer.net.result.ErrorResult;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.net.result.SyncResponse;
import com.baidu.duer.net.utils.ExceptionUtil;
import com.baidu.duer.net.utils.NetUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;
import com.zhy.http.okhttp.utils.L;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Desp 网络请求
 */

public abstract class NetRequest implements RequestInter {
    protected NetBuilder netBuilder = null;

    /**
     * Sets read, write and connect timeouts on the shared OkHttpUtils client each time a request
     * is constructed. Subclasses apply the builder's per-call values in getRequestBuilder.
     */
    public NetRequest(NetBuilder builder) {
        this.netBuilder = builder;
        OkHttpUtils.getInstance().setReadTimeout(NetConstant.CONNECT.TIME_READ, TimeUnit.MILLISECONDS);
        OkHttpUtils.getInstance().setWriteTimeout(NetConstant.CONNECT.TIME_WRITE, TimeUnit.MILLISECONDS);
        OkHttpUtils.getInstance().setConnectTimeout(NetConstant.CONNECT.TIME_CONNECT, TimeUnit.MILLISECONDS);
    }


    /**
     * Builds a new RequestCall from netBuilder on every call; excute_sync calls it up to three
     * times.
     */
    protected abstract RequestCall getRequestBuilder();


    @Override
    public void excute(final NetResultCallBack callBack) {
        ErrorResult checkValidity = checkValidity();
        // doBefore is sent before the validity result is acted on, so even a rejected request gets
        // doBefore, doError, doAfter in that order.
        callBack.doBefore(netBuilder.getRequestCode());
        if (checkValidity != ErrorResult.TYPE_RIGHT) {
            callBack.doError(netBuilder.getRequestCode(),checkValidity.getCode(), checkValidity.getMsg());
            callBack.doAfter(netBuilder.getRequestCode());
            return;
        }
        final RequestCall requestCall = getRequestBuilder();
        if (!netBuilder.isNeedCache()) {
            excuteRequest(requestCall, callBack);
        } else {
            L.d("===============================cache url ============="+requestCall.getOkHttpRequest().getCacheTag());
            // getSerial takes the builder tag and the cache tag, and passes the cached object to
            // the callback, or null when nothing usable is cached.
            NetCachManager.getInstance().getSerial(netBuilder.getTag(), requestCall.getOkHttpRequest().getCacheTag(), new NetCachManager.ReadCacheDataCallBack() {
                @Override
                public void returnCacheData(Object o) {
                    if (o != null) {
                        L.d("=======cache url ============= data loaded from cache");
                        callBack.doSuccess(netBuilder.getRequestCode(),true, o);
                        callBack.doAfter(netBuilder.getRequestCode());
                        // With forceLoadAfterCache set, the network result follows the cached one,
                        // so doSuccess and doAfter fire twice: first with the flag true, then with
                        // it false.
                        if (netBuilder.isForceLoadAfterCache()) {
                            L.d("=======forceLoadAfterCache======");
                            excuteRequest(requestCall, callBack);
                        } else {
                            // Otherwise the prepared call is never run and is cancelled.
                            requestCall.cancel();
                        }

                    } else {
                        L.d("=======cache data timeout ============= data loaded from net");
                        excuteRequest(requestCall, callBack);
                    }
                }
            });
        }
    }

    private void excuteRequest(final RequestCall requestCall, final NetResultCallBack callBack) {
        requestCall.execute(new Callback() {
            @Override
            public void onAfter() {
                // doAfter fires through onAfter whether the call succeeded or failed.
                super.onAfter();
                callBack.doAfter(netBuilder.getRequestCode());
            }

            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                // A missing body returns null, which onResponse reports as TYPE_PASE_ERROR.
                if (response == null || response.body() == null) {
                    return null;
                }
                response.receivedResponseAtMillis();
                String result = response.body().string();
                if (NetTool.getInstance().isDebug()) {
                    L.d("===================start=========================");
                    L.d("okhttp:::+ request:::" + requestCall.getOkHttpRequest().toString());
                    L.d("=================continue========================");
                    L.d("okhttp:::+ response:::" + result);
                    L.d("====================end==========================");
                }
                // Without a parser, the raw body string is the result.
                if (netBuilder.getParser() == null) {
                    return result;
                }

                // The server response time is reported only when a parser is set.
                callBack.arrivedResponseTime(response.receivedResponseAtMillis());//服务器返回数据时间
                return netBuilder.getParser().parse(result);
            }

            @Override
            public void onError(Call call, Exception e) {
                ErrorResult errorCodeAndMsg = NetUtil.getErrorCodeAndMsg(e);
                callBack.doError(netBuilder.getRequestCode(),errorCodeAndMsg.getCode(), errorCodeAndMsg.getMsg());
            }

            @Override
            public void onResponse(Object response) {
                // Null means there was no body or the parser returned null.
                if (response == null) {
                    callBack.doError(netBuilder.getRequestCode(),ErrorResult.TYPE_PASE_ERROR.getCode(), ErrorResult.TYPE_PASE_ERROR.getMsg());
                } else {
                    callBack.doSuccess(netBuilder.getRequestCode(),false, response);
                    if (netBuilder.isNeedCache()) {
                        String cacheTag = requestCall.getOkHttpRequest().getCacheTag();
                        // The parsed object, not the raw string, is what gets cached here.
                        NetCachManager.getInstance().asyn_putObject(cacheTag, response);
                    }
                }
            }

            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                // Progress arrives as a fraction; 0.456 becomes 45 because the cast truncates.
                callBack.doProgress(netBuilder.getRequestCode(),(int) (progress * 100));
            }
        });
    }

    /**
     * 同步方式获取
     *
     * @see SyncResponse
     */
    @Override
    public SyncResponse excute_sync() {
        // The synchronous path skips checkValidity and all callbacks; the cache tag comes from a
        // freshly built call.
        String cacheTag = getRequestBuilder().getOkHttpRequest().getCacheTag();
        SyncResponse response = new SyncResponse();
        // The cache is read as a string and parsed like a fresh body, and setCache(true) marks the
        // hit.
        String cache = netBuilder.isNeedCache() ? NetCachManager.getInstance().getString(cacheTag) : null;
        if (cache != null) {
            response.setData(netBuilder.getParser() == null ? cache : netBuilder.getParser().parse(cache));
            response.setCache(true);
            return response;
        }
        try {
            String result = getRequestBuilder().execute().body().string();
            if (NetTool.getInstance().isDebug()) {
                L.d("===================start=========================");
                L.d("okhttp:::+ request:::" + getRequestBuilder().getOkHttpRequest().toString());
                L.d("=================continue========================");
                L.d("okhttp:::+ response:::" + result);
                L.d("====================end==========================");
            }
            // An empty body returns a SyncResponse with no data. A non-empty raw string is cached
            // before parsing.
            if (!TextUtils.isEmpty(result)) {
                if (netBuilder.isNeedCache()) {
                    NetCachManager.getInstance().asyn_putObject(cacheTag, result);
                }
                response.setData(result);
                if (netBuilder.getParser() == null) {
                    return response;
                }
                response.setData(netBuilder.getParser().parse(result));
                return response;
            }
            return response;
        } catch (IOException e) {
            if (NetTool.getInstance().isDebug()) {
                Log.e("NetRequest", ExceptionUtil.getExceptionMsg(e));
            }
        } catch (Exception e) {
            if (NetTool.getInstance().isDebug()) {
                Log.e("NetRequest", ExceptionUtil.getExceptionMsg(e));
            }
        }
        // Any exception in the network step, including one from the parser, ends here, and the
        // caller gets null rather than a SyncResponse.
        return null;
    }

    /**
     * Checks run in order (connectivity, URL shape, then POST params), and the first failure wins.
     * For example, "not a url" fails Patterns.WEB_URL and returns TYPE_URL_INVALID.
     */
    private ErrorResult checkValidity() {
        try {
            if (!NetUtil.isNetworkAvailable(NetTool.getInstance().getContext())) {
                return ErrorResult.TYPE_NET_NOT_CONNECT;
            }
        }catch (InflateException e){
            return ErrorResult.TYPE_NET_STATUS_NOT_PERMISSION;
        }

        if (!Patterns.WEB_URL.matcher(netBuilder.getUrl()).matches()) {
            return ErrorResult.TYPE_URL_INVALID;
        }
        // Only POST builders need non-null params; GET params may be null.
        if (netBuilder instanceof NetPostBuilder &&
                ((NetPostBuilder) netBuilder).getParams() == null) {
            return ErrorResult.TYPE_PARAM_EMPTY;
        }
        return ErrorResult.TYPE_RIGHT;
    }
}
