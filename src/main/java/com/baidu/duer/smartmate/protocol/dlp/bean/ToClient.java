/*
 * Wrapper that holds the payload sent to the client under a single JSON key.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean;

import com.google.gson.annotations.SerializedName;

public class ToClient {
    /**
     * Gson writes this as to_client, and when parsing it also fills it from a directive key.
     */
    @SerializedName(value = "to_client", alternate = "directive")
    private ToClientPayload toClientPayload;

    public ToClientPayload getToClientPayload() {
        return toClientPayload;
    }

    public void setToClientPayload(ToClientPayload toClientPayload) {
        this.toClientPayload = toClientPayload;
    }
}
