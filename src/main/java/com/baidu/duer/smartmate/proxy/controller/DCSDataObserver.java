/*
 * Single callback that receives an event name and data of type T.
 */
package com.baidu.duer.smartmate.proxy.controller;

public interface DCSDataObserver<T> {
    void onDataChanaged(String event,T data);
}
