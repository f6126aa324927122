/*
 * Hands out a fresh bundler on each call: a plain ModuleBundler for activities, or the service or
 * broadcast variant. Nothing is cached, so every call returns a new object.
 */
package com.baidu.duer.libcore.bridge;

import com.baidu.duer.libcore.bridge.model.BroadCastModuleBundler;
import com.baidu.duer.libcore.bridge.model.ModuleBundler;
import com.baidu.duer.libcore.bridge.model.ServiceModuleBundler;

/**
 * ModuleBundler工厂类
 */
public class ModuleBundlerFactory {

    public ModuleBundler create() {
        return new ModuleBundler();
    }

    public ServiceModuleBundler createService() {
        return new ServiceModuleBundler();
    }

    public BroadCastModuleBundler createBroadCast() {
        return new BroadCastModuleBundler();
    }

}
