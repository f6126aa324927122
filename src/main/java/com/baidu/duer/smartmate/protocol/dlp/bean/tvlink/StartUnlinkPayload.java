/*
 * Payload holding a single long force value for starting an unlink; it reads 0 until set.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.tvlink;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 开始断开连接
 * @hide
 */
public class StartUnlinkPayload extends Payload {

    private long force;

    public long getForce() {
        return force;
    }

    public void setForce(long force) {
        this.force = force;
    }
}
