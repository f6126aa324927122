/*
 * Declares two ways to run a request: excute reports the outcome through a NetResultCallBack,
 * while excute_sync returns it as a SyncResponse.
 */
package com.baidu.duer.net.request;

import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.net.result.SyncResponse;

/**
 * @Desp 请求接口
 */

public interface RequestInter {

    void excute(NetResultCallBack callBack);

    SyncResponse excute_sync();
}
