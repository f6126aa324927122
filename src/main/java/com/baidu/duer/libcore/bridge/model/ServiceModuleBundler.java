/*
 * Extends the base request holder with service options. These are a flag from a three-value enum
 * that defaults to BIND_AUTO_CREATE, a ServiceConnection, a bind switch that starts false and a
 * load switch that starts true.
 */
package com.baidu.duer.libcore.bridge.model;

import android.content.ServiceConnection;

public class ServiceModuleBundler extends ModuleBundler {

    ServiceFlag flag = ServiceFlag.BIND_AUTO_CREATE;
    ServiceConnection connection;
    /**
     * Starts false as a field default and reads true only after setBindService(true).
     */
    boolean isBindService;
    boolean isLoadService = true;  // true: loadService;  false: unLoadService

    /**
     * Constant names match Android's Context bind flags, but as enum values they are not the int
     * flags themselves.
     */
    public enum ServiceFlag {
        BIND_AUTO_CREATE,
        BIND_DEBUG_UNBIND,
        BIND_NOT_FOREGROUND
    }

    public ServiceFlag getFlag() {
        return flag;
    }

    public void setFlag(ServiceFlag flag) {
        this.flag = flag;
    }

    public ServiceConnection getConnection() {
        return connection;
    }

    public void setConnection(ServiceConnection connection) {
        this.connection = connection;
    }

    public boolean isBindService() {
        return isBindService;
    }

    public void setBindService(boolean bindService) {
        isBindService = bindService;
    }

    public boolean isLoadService() {
        return isLoadService;
    }

    public void setLoadService(boolean loadService) {
        isLoadService = loadService;
    }
}
