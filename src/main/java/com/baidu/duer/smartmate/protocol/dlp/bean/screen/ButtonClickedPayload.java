package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 卡片按钮点击事件
 */
public class ButtonClickedPayload extends RenderPayload {

    /**
     * {@link ButtonClicked}的名称
     */
    String name;

    public void setName(String name) {
        this.name = name;
    }
}
