/*
 * Converts a protocol payload into a ProtocolMessage whose only set field is the payload's
 * namespaces; a null payload returns null instead of an empty message.
 */
package com.baidu.duer.smartmate.proxy.filter;

import com.baidu.duer.smartmate.protocol.dlp.bean.protocol.ProtocolPayLoad;
import com.baidu.duer.smartmate.proxy.bean.ProtocolMessage;

/**
 * 协议信息通知数据转换
 */
public class ProtocolMsgFilter implements Filter {
    public static ProtocolMessage toProtocolMessage(ProtocolPayLoad protocolPayLoad) {
        if (protocolPayLoad == null) {
            return null;
        }
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setNamespaces(protocolPayLoad.getNamespaces());
        return protocolMessage;
    }
}
