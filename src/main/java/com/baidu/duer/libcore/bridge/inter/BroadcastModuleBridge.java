/*
 * Adds per-name lookups of a broadcast receiver and its action string.
 */
package com.baidu.duer.libcore.bridge.inter;

import android.content.BroadcastReceiver;

public interface BroadcastModuleBridge extends ModuleBridge {
    BroadcastReceiver getBroadcastReceiver(String name);
    String getBroadCastAction(String name);
}
