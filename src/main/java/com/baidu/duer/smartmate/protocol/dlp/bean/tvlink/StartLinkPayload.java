/*
 * Payload holding a single long force value for starting a link; it reads 0 until set.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.tvlink;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * 开始连接
 * @hide
 */
public class StartLinkPayload extends Payload {

    private long force;

    public long getForce() {
        return force;
    }

    public void setForce(long force) {
        this.force = force;
    }
}
