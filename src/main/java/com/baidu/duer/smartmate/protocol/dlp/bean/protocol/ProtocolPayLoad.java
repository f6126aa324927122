package com.baidu.duer.smartmate.protocol.dlp.bean.protocol;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

import java.util.List;

/**
 * 设备支持的命名空间
 */
public class ProtocolPayLoad extends Payload {

    private List<String> namespaces;

    public List<String> getNamespaces() {
        return namespaces;
    }
}
