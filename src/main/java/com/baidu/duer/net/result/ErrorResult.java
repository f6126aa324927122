package com.baidu.duer.net.result;

/**
 * @Desp 本地检查与请求失败的错误码
 */

public enum ErrorResult {
    TYPE_RIGHT(0, "正确"),
    TYPE_NET_NOT_CONNECT(-1, "网络未连接"),
    TYPE_NET_STATUS_NOT_PERMISSION(-2, "没有获取网络状态的权限"),
    TYPE_URL_INVALID(-3, "url不合法"),
    TYPE_PARAM_EMPTY(-4, "参数为空"),
    TYPE_PASE_ERROR(-5, "数据解析错误");

    private final int code;
    private final String msg;

    ErrorResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
