/*
 * Empty marker interface with no methods for account change observers.
 */
package com.baidu.duer.smartmate.base.notify;

public interface AccountObserver {
}
