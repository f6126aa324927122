/*
 * Starts, stops, binds or unbinds a service for the given Intent, using two bundler flags.
 * isBindService chooses binding over starting, and isLoadService chooses start or bind over stop
 * or unbind. The ServiceConnection is kept on this instance, so a later unbind call can reuse the
 * connection used to bind.
 */
package com.baidu.duer.libcore.bridge.intent;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.baidu.duer.libcore.bridge.model.ServiceModuleBundler;

/**
 * 跳转至服务的实现类
 */
public class ServiceIntentStack implements IntentStack<ServiceModuleBundler> {

    private ServiceConnection serviceCon = null;

    @Override
    public void intentTo(Intent intent, ServiceModuleBundler moduleBundler) {
        if (moduleBundler == null) {
            return;
        }
        if (moduleBundler.getSourceContext() == null) {
            return;
        }
        Context context = moduleBundler.getSourceContext();
        if (moduleBundler.isBindService()) {
            // A null connection on the bundler keeps the one already stored, either from
            // setServiceConnection or from an earlier bind.
            if (moduleBundler.getConnection() != null) {
                serviceCon=moduleBundler.getConnection();
            }
            if (moduleBundler.isLoadService()) {
                // Only these three flags cause a bind; any other flag value, including null, makes
                // the call do nothing.
                if (ServiceModuleBundler.ServiceFlag.BIND_AUTO_CREATE.equals(moduleBundler.getFlag())) {
                    context.bindService(intent, serviceCon, Context.BIND_AUTO_CREATE);
                } else if (ServiceModuleBundler.ServiceFlag.BIND_DEBUG_UNBIND.equals(moduleBundler.getFlag())) {
                    context.bindService(intent, serviceCon, Context.BIND_DEBUG_UNBIND);
                } else if (ServiceModuleBundler.ServiceFlag.BIND_NOT_FOREGROUND.equals(moduleBundler.getFlag())) {
                    context.bindService(intent, serviceCon, Context.BIND_NOT_FOREGROUND);
                }
            } else {
                context.unbindService(serviceCon);
            }
        } else {
            // Without binding, the Intent is simply passed to startService or stopService.
            if (moduleBundler.isLoadService()) {
                context.startService(intent);
            } else {
                context.stopService(intent);
            }
        }

    }

    public void setServiceConnection(ServiceConnection serviceCon) {
        this.serviceCon=serviceCon;
    }
}
