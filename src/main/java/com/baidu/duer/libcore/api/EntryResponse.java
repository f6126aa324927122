/*
 * Holds a response with a single payload of type T, storing the status as a code and message
 * rather than as a Status object.
 */
package com.baidu.duer.libcore.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EntryResponse<T> implements IResponse<T>, Serializable {

    @SerializedName("status")
    private int code;
    private String msg;
    private T data;

    public void setData(T data) {
        this.data = data;
    }

    public void setStatus(Status status) {
        // Null is ignored, keeping the previous code and message.
        if (status != null) {
            code = status.getCode();
            msg = status.getMsg();
        }
    }

    @Override
    public T getTarget() {
        return data;
    }

    @Override
    public void setTarget(T t) {
        setData(t);
    }

    @Override
    public Status getStatus() {
        // A new Status is built from the stored fields on every call.
        return new Status(code, msg);
    }
}
