/*
 * Shared contract that lets callers read or replace a response's payload and read its Status.
 */
package com.baidu.duer.libcore.api;

import java.io.Serializable;

public interface IResponse<T> extends Serializable {

    T getTarget();

    void setTarget(T t);

    Status getStatus();

}
