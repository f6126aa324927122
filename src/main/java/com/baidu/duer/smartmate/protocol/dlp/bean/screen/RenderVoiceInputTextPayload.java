package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 语音识别的文本
 */
public class RenderVoiceInputTextPayload extends RenderPayload {

    /**
     * 识别类型，如INTERMEDIATE、FINAL
     */
    private String type;

    private String text;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
