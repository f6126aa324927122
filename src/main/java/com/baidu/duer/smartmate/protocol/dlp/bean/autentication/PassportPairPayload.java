/*
 * Holds one credential string for pairing, which Gson reads from and writes to the BDUSS JSON key.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

import com.google.gson.annotations.SerializedName;

/**
 * passport pair payload class
 */
public class PassportPairPayload {

    @SerializedName("BDUSS")
    private String Bduss;

    public String getBduss() {
        return Bduss;
    }

    public void setBduss(String bduss) {
        Bduss = bduss;
    }
}
