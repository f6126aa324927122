// Stand-in for okhttputils (com.zhy:okhttputils): the members its callers use, over okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils mInstance;
    private volatile OkHttpClient mOkHttpClient;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        synchronized (OkHttpUtils.class) {
            if (mInstance == null) {
                mInstance = new OkHttpUtils(okHttpClient);
            } else {
                mInstance.mOkHttpClient = okHttpClient;
            }
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(null);
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** 回调在主线程执行 */
    public Handler getDelivery() {
        return mDelivery;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public void setConnectTimeout(long timeout, TimeUnit unit) {
        mOkHttpClient = mOkHttpClient.newBuilder().connectTimeout(timeout, unit).build();
    }

    public void setReadTimeout(long timeout, TimeUnit unit) {
        mOkHttpClient = mOkHttpClient.newBuilder().readTimeout(timeout, unit).build();
    }

    public void setWriteTimeout(long timeout, TimeUnit unit) {
        mOkHttpClient = mOkHttpClient.newBuilder().writeTimeout(timeout, unit).build();
    }

    public void cancelTag(Object tag) {
        List<Call> calls = new ArrayList<Call>(mOkHttpClient.dispatcher().queuedCalls());
        calls.addAll(mOkHttpClient.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
