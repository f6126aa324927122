/*
 * Seek directive payload holding only the target offset in milliseconds, which reads 0 when absent
 * because it is a primitive long.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class SeekToPayload extends Payload {

    private long offsetInMilliseconds;

    public long getOffsetInMilliseconds() {
        return offsetInMilliseconds;
    }

    public void setOffsetInMilliseconds(long offsetInMilliseconds) {
        this.offsetInMilliseconds = offsetInMilliseconds;
    }
}
