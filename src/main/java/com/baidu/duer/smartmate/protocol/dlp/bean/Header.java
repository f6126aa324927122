package com.baidu.duer.smartmate.protocol.dlp.bean;

/**
 * 消息头：命名空间与消息名
 */
public class Header {

    private String namespace;

    private String name;

    public Header(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }
}
