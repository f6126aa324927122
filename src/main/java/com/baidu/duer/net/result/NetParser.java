package com.baidu.duer.net.result;

/**
 * @Desp 返回数据解析器，frameCls 为外层数据结构，target 为数据类型
 */

public abstract class NetParser {
    protected Class target;
    protected Class frameCls;

    public NetParser(Class target, Class frameCls) {
        this.target = target;
        this.frameCls = frameCls;
    }

    public abstract Object parse(String content);
}
