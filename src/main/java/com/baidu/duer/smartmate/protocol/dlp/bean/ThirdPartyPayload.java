package com.baidu.duer.smartmate.protocol.dlp.bean;

/**
 * 第三方自定义（透传）消息，value为原始json
 */
public class ThirdPartyPayload extends Payload {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
