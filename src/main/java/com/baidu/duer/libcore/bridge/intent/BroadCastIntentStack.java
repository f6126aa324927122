/*
 * Performs one broadcast operation per call, chosen by the bundler's type: register the stored
 * receiver for the stored action, send the Intent, or unregister the stored receiver. The receiver
 * and action live on this instance rather than in the bundler, so setBroadcastReceiver and
 * setAction must be called before a register call. Unregistering must go through the same
 * instance.
 */
package com.baidu.duer.libcore.bridge.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.duer.libcore.bridge.model.BroadCastModuleBundler;
import com.baidu.duer.libcore.util.ConsoleLogger;

/**
 * 跳转至广播的实现类
 */
public class BroadCastIntentStack implements IntentStack<BroadCastModuleBundler> {

    /**
     * Receiver shared between the register and unregister calls; it is cleared after
     * unregistering.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private String action = null;

    @Override
    public void intentTo(Intent intent, BroadCastModuleBundler moduleBundler) {
        if (moduleBundler == null) {
            return;
        }
        if (moduleBundler.getSourceContext() == null) {
            return;
        }
        Context context = moduleBundler.getSourceContext();
        String receiverPermission = moduleBundler.getReceiverPermission();
        BroadCastModuleBundler.BroadCastType type = moduleBundler.getBroadCastType();
        if (type == null) {
            ConsoleLogger.printErrorInfo(getClass(), "broadcast register type can not empty");

            return;
        }

        // For register, the passed Intent is not used; the filter matches only the single action
        // given to setAction.
        if (type.equals(BroadCastModuleBundler.BroadCastType.register)) {
            if (action == null) {
                ConsoleLogger.printErrorInfo(getClass(), "broadcast register action can not empty");
                return;
            }
            if (mBroadcastReceiver == null) {
                ConsoleLogger.printErrorInfo(getClass(), "broadcast register receiver can not empty");
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            context.registerReceiver(mBroadcastReceiver, filter);
        } else if (type.equals(BroadCastModuleBundler.BroadCastType.send)) {
            // A non-null permission limits delivery to receivers that hold it.
            if (receiverPermission != null) {
                context.sendBroadcast(intent, receiverPermission);
            } else {
                context.sendBroadcast(intent);
            }
        } else if (type.equals(BroadCastModuleBundler.BroadCastType.unRegister)) {
            // Because the field is cleared here, a later register call needs setBroadcastReceiver
            // again, since register rejects a null receiver.
            context.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }


    public void setBroadcastReceiver(BroadcastReceiver receiver) {
        mBroadcastReceiver = receiver;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
