/*
 * Declares no methods; DeviceManager implements it as its type.
 */
package com.baidu.duer.smartmate.proxy.controller;

public interface IDeviceManager {
}
