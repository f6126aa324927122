/*
 * Holds a response whose payload is a list, with the status kept as a separate integer code and
 * message string rather than as a Status object.
 */
package com.baidu.duer.libcore.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EntryListResponse<T> implements IResponse<List<T>>, Serializable {

    /**
     * Gson fills this integer from the JSON key "status", not from a key named code.
     */
    @SerializedName("status")
    private int code;
    private String msg;
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setStatus(Status status) {
        // A null status is ignored, so the earlier code and message stay as they were.
        if (status != null) {
            code = status.getCode();
            msg = status.getMsg();
        }
    }

    @Override
    public List<T> getTarget() {
        return data;
    }

    @Override
    public void setTarget(List<T> t) {
        setData(t);
    }

    @Override
    public Status getStatus() {
        // Each call builds a new Status from the stored code and message.
        return new Status(code, msg);
    }
}
