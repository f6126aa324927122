/*
 * Extends the base request holder with a receiver permission and a broadcast type chosen from
 * register, send or unRegister.
 */
package com.baidu.duer.libcore.bridge.model;

public class BroadCastModuleBundler extends ModuleBundler {

    String receiverPermission;
    /**
     * Defaults to send, so getBroadCastType returns send until setBroadCastType is called.
     */
    BroadCastType type = BroadCastType.send;

    public enum BroadCastType {
        register,
        send,
        unRegister
    }


    public void setReceiverPermission(String receiverPermission) {
        this.receiverPermission = receiverPermission;
    }

    public String getReceiverPermission() {
        return receiverPermission;
    }



    public BroadCastType getBroadCastType() {
        return type;
    }

    public void setBroadCastType(BroadCastType type) {
        this.type = type;
    }
}
