/*
 * Gives API subclasses one place to issue GET and POST requests through the shared NetTool, either
 * asynchronously with a callback or synchronously returning a SyncResponse. Most overloads only
 * fill in defaults and funnel into the four full methods. The defaults are a null tag, request
 * code 0, no cache, form or string parameter type, and sometimes a JSON Content-Type header. Each
 * full method runs checkParam, adds app version and platform parameters to the caller's map, tags
 * the request with the context's hash code when a context is given, and builds it through NetTool.
 * Asynchronous results pass through a wrapper that turns a nonzero status code into an error and
 * reports code 2 to the static expired listener. initialize prepares NetTool with the context and
 * cookie store and picks up that listener.
 */
package com.baidu.duer.libcore.api;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.Config;
import com.baidu.duer.libcore.util.MobileUtils;
import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.result.NetParser;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.net.result.SyncResponse;
import com.zhy.http.okhttp.cookie.store.CookieStore;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

public abstract class BaseApi {

    /**
     * Static, so one listener serves every API instance; initialize sets it only when the context
     * implements the interface, otherwise it is left as it was and code 2 reaches nobody if it is
     * still null.
     */
    public static IBdussExpiredCallback mBdussExpiredCallback;

    /**
     * A context whose class implements IBdussExpiredCallback becomes the listener for status code
     * 2; a later call with such a context replaces it, while a call with any other context leaves
     * it unchanged.
     */
    public static void initialize(Context context, CookieStore cookieStore) {
        if (context instanceof IBdussExpiredCallback) {
            mBdussExpiredCallback = (IBdussExpiredCallback) context;
        }
        NetTool.getInstance().init(context, cookieStore);
        // Debug is switched on here unconditionally, independent of Config.isDebug().
        NetTool.getInstance().setDebug(true);
    }

    protected void requestGet(Context context,
                              String url,
                              Map<String, String> params,
                              NetParser parser,
                              NetResultCallBack callBack) {
        requestGet(context, url, params, parser, false, callBack);
    }

    protected void requestGet(Context context,
                              String url,
                              Map<String, String> params,
                              NetParser parser,
                              boolean isNeedCache,
                              NetResultCallBack callBack) {
        // Null tag and request code 0; with a non-null context the full requestGet replaces the
        // tag with the context's hash code anyway.
        requestGet(context, null, 0, url, params, null, parser, isNeedCache, callBack);
    }

    protected void requestGetWithHeader(Context context,
                                        String url,
                                        Map<String, String> params,
                                        Map<String, String> headers,
                                        NetParser parser,
                                        NetResultCallBack callBack) {
        requestGetWithHeader(context, url, params, headers, parser, false, callBack);
    }

    protected void requestGetWithHeader(Context context,
                                        String url,
                                        Map<String, String> params,
                                        Map<String, String> headers,
                                        NetParser parser,
                                        boolean isNeedCache,
                                        NetResultCallBack callBack) {
        requestGet(context, null, 0, url, params, headers, parser, isNeedCache, callBack);
    }


    protected void requestGet(Context context, String tag,
                              String url,
                              Map<String, String> params,
                              NetParser parser,
                              NetResultCallBack callBack) {
        // The tag given here is only used when context is null, since the full requestGet prefers
        // the context hash string.
        requestGet(context, tag, 0, url, params, null, parser, false, callBack);
    }

    protected void requestGetWithHeader(Context context, String tag,
                                        String url,
                                        Map<String, String> params,
                                        Map<String, String> headers,
                                        NetParser parser,
                                        NetResultCallBack callBack) {
        requestGet(context, tag, 0, url, params, headers, parser, false, callBack);
    }

    protected SyncResponse syncRequestGet(Context context, String url,
                                          Map<String, String> params,
                                          NetParser parser) {
        return syncRequestGetWithHeader(context, url, params, null, parser);
    }

    protected SyncResponse syncRequestGetWithHeader(Context context, String url,
                                                    Map<String, String> params,
                                                    Map<String, String> headers,
                                                    NetParser parser) {
        return syncRequestGetWithHeader(context, null, url, params, headers, parser);
    }

    protected SyncResponse syncRequestGetWithHeader(Context context, String tag, String url,
                                                    Map<String, String> params,
                                                    Map<String, String> headers,
                                                    NetParser parser) {
        // Routes to the synchronous GET, whose result skips the status-code wrapper used by the
        // asynchronous path.
        return requestSyncGet(context, tag, 0, url, params, headers, parser);
    }


    protected void requestPost(Context context,
                               String url,
                               Map<String, String> params,
                               NetParser parser,
                               NetResultCallBack callBack) {
        // Form parameter type with no headers, so the full requestPost parses no media type.
        requestPost(context, null, 0, url, params, null, ParamType.form, parser, callBack);
    }

    protected void requestPostWithStrParam(Context context,
                                           String url,
                                           Map<String, String> params,
                                           NetParser parser,
                                           NetResultCallBack callBack) {
        // Unlike the string-parameter overloads that take headers, this one adds no Content-Type
        // header, so the media type passed to NetTool stays null.
        requestPost(context, null, 0, url, params, null, ParamType.string, parser, callBack);
    }

    protected void requestPost(Context context,
                               String url,
                               Map<String, String> params,
                               Map<String, String> headers,
                               NetParser parser,
                               NetResultCallBack callBack) {
        requestPost(context, null, 0, url, params, headers, ParamType.form, parser, callBack);
    }

    protected void requestPostWithStrParam(Context context,
                                           String url,
                                           Map<String, String> params,
                                           Map<String, String> headers,
                                           NetParser parser,
                                           NetResultCallBack callBack) {
        // getHeaderMap adds the JSON Content-Type, which the full requestPost then parses into the
        // request's media type.
        requestPost(context, null, 0, url, params, getHeaderMap(headers), ParamType.string, parser, callBack);
    }


    protected void requestPost(Context context, String tag,
                               String url,
                               Map<String, String> params,
                               Map<String, String> headers,
                               NetParser parser,
                               NetResultCallBack callBack) {
        requestPost(context, tag, 0, url, params, headers, ParamType.form, parser, callBack);
    }

    protected void requestPostWithStrParam(Context context, String tag,
                                           String url,
                                           Map<String, String> params,
                                           Map<String, String> headers,
                                           NetParser parser,
                                           NetResultCallBack callBack) {
        requestPost(context, tag, 0, url, params, getHeaderMap(headers), ParamType.string, parser, callBack);
    }

    protected SyncResponse syncRequestPostWithStrParam(Context context,
                                                       String url,
                                                       Map<String, String> params,
                                                       Map<String, String> headers,
                                                       NetParser parser) {
        return syncRequestPostWithStrParam(context, null, url, params, getHeaderMap(headers), parser);
    }

    protected SyncResponse syncRequestPostWithStrParam(Context context, String tag,
                                                       String url,
                                                       Map<String, String> params,
                                                       Map<String, String> headers,
                                                       NetParser parser) {
        return requestSyncPost(context, tag, 0, url, params, getHeaderMap(headers), ParamType.string, parser);
    }

    /**
     * Changes the caller's map in place, or creates one when null. For example, {a: b} becomes {a:
     * b, Content-Type: application/json;charset=utf-8}, and any existing Content-Type value is
     * overwritten.
     */
    private Map<String, String> getHeaderMap(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put("Content-Type", "application/json;charset=utf-8");
        return headers;
    }

    /**
     * Full asynchronous GET; every GET overload ends here. The params map is modified by
     * addParamsForStatics before the builder reads it. The callback is wrapped so a status in the
     * parsed response is checked before the caller sees success.
     */
    protected void requestGet(final Context context, String tag,
                              final int requestCode,
                              final String url,
                              final Map<String, String> params,
                              final Map<String, String> headers,
                              final NetParser parser,
                              boolean isNeedCache,
                              final NetResultCallBack callBack) {
        // In debug builds a null context, empty url or null params throws an Error here; otherwise
        // checkParam just returns and the request still goes ahead.
        checkParam(context, url, params);

        // Adds the statistics keys into the caller's own map; with null params nothing is added.
        addParamsForStatics(context, params);

        NetTool.get()
                .url(url)
                .tag(context != null ? context.hashCode() + "" : tag)
                .requestCode(requestCode)
                .parser(parser)
                .needCache(isNeedCache)
                .params(params)
                .headers(headers)
                .build().excute(getNetResultCallBack(callBack));
    }

    /**
     * Same steps as the asynchronous GET minus the cache flag. The SyncResponse from excute_sync
     * is returned directly, without the status-code wrapper, so callers inspect status themselves.
     */
    protected SyncResponse requestSyncGet(final Context context, String tag,
                                          final int requestCode,
                                          final String url,
                                          final Map<String, String> params,
                                          final Map<String, String> headers,
                                          final NetParser parser) {
        checkParam(context, url, params);
        addParamsForStatics(context, params);

        return NetTool.get()
                .url(url)
                .tag(context != null ? context.hashCode() + "" : tag)
                .requestCode(requestCode)
                .parser(parser)
                .params(params)
                .headers(headers)
                .build()
                .excute_sync();
    }

    protected void requestPost(final Context context, String tag,
                               final int requestCode,
                               final String url,
                               final Map<String, String> params,
                               final Map<String, String> headers,
                               ParamType paramType,
                               final NetParser parser,
                               final NetResultCallBack callBack) {
        // Passes null content, so only params, paramType and headers shape the request.
        requestPost(context, tag, requestCode, url, params, null, headers, paramType, parser, callBack);
    }

    protected void requestPost(final Context context, String tag,
                               final int requestCode,
                               final String url,
                               final String content,
                               final Map<String, String> headers,
                               ParamType paramType,
                               final NetParser parser,
                               final NetResultCallBack callBack) {
        // Supplies a fresh empty params map, so checkParam sees non-null params and the statistics
        // keys have a map to go into, while content carries the body text.
        requestPost(context, tag, requestCode, url, new HashMap<String, String>(), content, headers, paramType, parser, callBack);
    }

    /**
     * Full asynchronous POST that every callback-based POST overload reaches; content may be null,
     * and params receives the statistics keys before the builder reads it.
     */
    protected void requestPost(final Context context, String tag,
                               final int requestCode,
                               final String url,
                               final Map<String, String> params,
                               final String content,
                               final Map<String, String> headers,
                               ParamType paramType,
                               final NetParser parser,
                               final NetResultCallBack callBack) {
        checkParam(context, url, params);
        addParamsForStatics(context, params);
        // The Content-Type header, if present, becomes the media type. For example, getHeaderMap's
        // application/json;charset=utf-8 is used here; with no such header or no headers map, null
        // is passed.
        MediaType mediaType = headers != null && headers.containsKey("Content-Type")
                ? MediaType.parse(headers.get("Content-Type"))
                : null;
        NetTool.post()
                .url(url)
                .content(content)
                .tag(context != null ? context.hashCode() + "" : tag
                )
                .requestCode(requestCode)
                .parser(parser)
                .params(params)
                .paramType(paramType)
                .mediaType(mediaType)
                .headers(headers)
                .build()
                .excute(getNetResultCallBack(callBack));
    }

    /**
     * Synchronous POST: same validation, statistics and media-type steps as the asynchronous one,
     * but no content is set and the raw SyncResponse is returned without the status-code wrapper.
     */
    protected SyncResponse requestSyncPost(final Context context, String tag,
                                           final int requestCode,
                                           final String url,
                                           final Map<String, String> params,
                                           final Map<String, String> headers,
                                           ParamType paramType,
                                           final NetParser parser) {
        checkParam(context, url, params);
        addParamsForStatics(context, params);
        MediaType mediaType = headers != null && headers.containsKey("Content-Type")
                ? MediaType.parse(headers.get("Content-Type"))
                : null;
        return NetTool.post().url(url)
                .tag(context != null ? context.hashCode() + "" : tag)
                .requestCode(requestCode)
                .parser(parser)
                .params(params)
                .mediaType(mediaType)
                .paramType(paramType)
                .headers(headers)
                .build().excute_sync();
    }


    /**
     * Wraps the caller's callback; every forward checks for null, so a null callBack is allowed
     * and results are then dropped, apart from the code-2 notice.
     */
    private NetResultCallBack getNetResultCallBack(final NetResultCallBack callBack) {
        return new NetResultCallBack<IResponse>() {

            @Override
            public void doBefore(int requestCode) {
                if (null != callBack) {
                    callBack.doBefore(requestCode);
                }
            }

            @Override
            public void doSuccess(int requestCode, boolean fromCache, IResponse response) {
                // A response without a status object is treated as success.
                Status status = response.getStatus();
                if (status != null) {
                    int errno = status.getCode();
                    String error = status.getMsg();
                    // Any nonzero code is an error even though the request itself succeeded. For
                    // example, code 2 with message m calls callBack.doError(requestCode, 2, m),
                    // then notifies the expired listener, and doSuccess is never reached.
                    if (errno != 0) {
                        if (null != callBack) {
                            callBack.doError(requestCode, errno, error);
                        }
                        if (errno == 2) {
                            if (mBdussExpiredCallback != null)
                                mBdussExpiredCallback.bdussHasExpired(errno, error);
                        }
                        // Returning here keeps an error status from also being reported as
                        // success.
                        return;
                    }
                }
                if (null != callBack) {
                    // The caller receives the unwrapped target, not the IResponse envelope.
                    callBack.doSuccess(requestCode, fromCache, response.getTarget());
                }
            }

            @Override
            public void doError(int requestCode, int errno, String error) {
                // Errors raised by NetTool itself pass through unchanged and never trigger the
                // expired listener.
                if (null != callBack) {
                    callBack.doError(requestCode, errno, error);
                }
            }

            @Override
            public void doAfter(int requestCode) {
                if (null != callBack) {
                    callBack.doAfter(requestCode);
                }
            }

        };
    }

    /**
     * Checks in order context, url, params and stops at the first failure. Config.isDebug()
     * decides between throwing an Error and returning silently; the return only ends the check,
     * and the calling method continues either way.
     */
    private void checkParam(Context context, String url, Map<String, String> params) {
        if (context == null) {
            if (Config.isDebug()) {
                throw new Error("context can not be null");
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (Config.isDebug()) {
                throw new Error("url can not be null");
            }
            return;
        }
        if (params == null) {
            if (Config.isDebug()) {
                throw new Error("param can not be null");
            }
            return;
        }
    }

    /**
     * Cancels by the hash-code string used as the tag, so it reaches only requests made with this
     * same context object; a null context cancels nothing.
     */
    public void cancelTask(Context context) {
        if (context == null) {
            return;
        }
        NetTool.getInstance().cancelRequest(context.hashCode() + "");
    }

    /**
     * A custom tag given to a request method is only used when that request's context was null;
     * otherwise the tag is the context hash string.
     */
    public void cancelTask(String tag) {
        NetTool.getInstance().cancelRequest(tag);
    }

    /**
     * for statics analysis,add the parameters about version and system platform
     */
    protected  void addParamsForStatics(Context context, Map<String, String> params) {
        // Writes into the caller's map, so app_version and operation_system overwrite any values
        // the caller put under those keys.
        if (params != null) {
            params.put("app_version", MobileUtils.getAppVersion(context));
            params.put("operation_system", "android");
        }
    }
}
