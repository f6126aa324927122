/*
 * Adds a per-name ServiceConnection lookup to the module bridge contract.
 */
package com.baidu.duer.libcore.bridge.inter;

import android.content.ServiceConnection;

public interface ServiceModuleBridge extends ModuleBridge {
    ServiceConnection getServiceConnection(String name);
}
