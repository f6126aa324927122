package com.renmelio.util.event;

/**
 * 固件升级的进度消息（WiimuUpgrade 在主线程经 EventBus 发出）
 * type 1：上传固件的百分比，object 为 Integer；
 * type 2：音箱烧写进度，object 为 JSONObject {"status":..,"progress":int}；
 * status 为 false 表示这次没取到
 */
public class MessageUpdate {
    private final int type;
    private final boolean status;
    private final Object object;

    public MessageUpdate(int type, boolean status, Object object) {
        this.type = type;
        this.status = status;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public boolean isStatus() {
        return status;
    }

    public Object getObject() {
        return object;
    }
}
