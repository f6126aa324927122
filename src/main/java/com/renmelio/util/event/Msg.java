package com.renmelio.util.event;

/**
 * 经 EventBus 发出的应用内消息，type 为 1 时重新获取设备列表
 */
public class Msg {
    private final int type;

    public Msg(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
