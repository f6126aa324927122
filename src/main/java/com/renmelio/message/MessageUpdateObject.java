package com.renmelio.message;

/**
 * 经 EventBus 发出的网络状态消息
 */
public class MessageUpdateObject {
    private final MsgType type;
    private final Object object;

    public MessageUpdateObject(MsgType type, Object object) {
        this.type = type;
        this.object = object;
    }

    public MsgType getType() {
        return type;
    }
}
