package com.baidu.duer.smartmate.proxy.bean;

import java.util.List;

/**
 * 设备支持的命名空间
 */
public class ProtocolMessage {

    private List<String> namespaces;

    public void setNamespaces(List<String> namespaces) {
        this.namespaces = namespaces;
    }
}
