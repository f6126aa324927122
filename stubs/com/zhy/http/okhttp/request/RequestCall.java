// Stand-in for okhttputils (com.zhy:okhttputils): the members its callers use, over okhttp3.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    private Call call;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    private Call buildCall() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        call = client.newCall(okHttpRequest.generateRequest());
        return call;
    }

    /** 异步执行：解析在后台线程，onResponse/onError 与 onAfter 在主线程 */
    public void execute(final Callback callback) {
        buildCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFail(call, new IOException("Canceled!"), callback);
                    } else if (!response.isSuccessful()) {
                        sendFail(call, new IOException("request failed, response's code is : " + response.code()), callback);
                    } else {
                        final Object o = callback.parseNetworkResponse(response);
                        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(o);
                                callback.onAfter();
                            }
                        });
                    }
                } catch (Exception e) {
                    sendFail(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendFail(final Call call, final Exception e, final Callback callback) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    /** 同步执行 */
    public Response execute() throws IOException {
        return buildCall().execute();
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }
}
