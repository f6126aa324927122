/*
 * Callback that receives an integer status and a JSON response string; it extends Serializable, so
 * listener objects can be serialized.
 */
package com.baidu.duer.libcore.bridge;

import java.io.Serializable;

/**
 * 需要获取状态的回调接口
 */
public interface IStatusListener extends Serializable {
    void onStatus(int status, String responseJson);
}
