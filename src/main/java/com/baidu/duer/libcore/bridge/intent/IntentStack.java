/*
 * Strategy interface: each implementation delivers a ready Intent using the settings carried by
 * its own bundler type.
 */
package com.baidu.duer.libcore.bridge.intent;

import android.content.Intent;

/**
 * IntentStack的接口类
 * <p/>
 * 根据传入的moduleBundler来组装Intent
 * 针对跳转到不同的业务模块可以自己实现具体的跳转实现类
 * 如：服务的跳转实现类ServiceIntentStack，广播的实现类BroadCastIntentStack
 */
public interface IntentStack<T> {

    void intentTo(Intent intent, T moduleBundler);
}
