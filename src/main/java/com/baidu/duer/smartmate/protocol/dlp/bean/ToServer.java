/*
 * Envelope for a payload sent to the server, written under the to_server key, with an optional
 * uuid beside it.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean;

import com.google.gson.annotations.SerializedName;

public class ToServer {

    @SerializedName("to_server")
    private ToServerPayload toServerPayload;

    /**
     * Stays null after the one-argument constructor until setUuid is called.
     */
    private String uuid;

    public ToServer(ToServerPayload toServerPayload) {
        this.toServerPayload = toServerPayload;
    }

    /**
     * Sets the uuid at construction instead of through a later setUuid call.
     */
    public ToServer(ToServerPayload toServerPayload, String uuid) {
        this.toServerPayload = toServerPayload;
        this.uuid = uuid;
    }

    public ToServerPayload getToServerPayload() {
        return toServerPayload;
    }

    public void setToServerPayload(ToServerPayload toServerPayload) {
        this.toServerPayload = toServerPayload;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
