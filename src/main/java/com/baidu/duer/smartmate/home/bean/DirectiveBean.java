package com.baidu.duer.smartmate.home.bean;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 历史指令
 */
public class DirectiveBean {

    private Header header;

    private Payload payload;

    private long timestamp;

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
