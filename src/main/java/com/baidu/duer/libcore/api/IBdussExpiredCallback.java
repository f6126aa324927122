/*
 * Callback that receives an error number and message when a BDUSS has expired.
 */
package com.baidu.duer.libcore.api;

public interface IBdussExpiredCallback {
    void bdussHasExpired(int errno, String error);
}
