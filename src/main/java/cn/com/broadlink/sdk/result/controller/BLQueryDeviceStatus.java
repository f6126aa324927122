/*
 * Mutable holder for one device status, pairing a numeric code with its text.
 */
package cn.com.broadlink.sdk.result.controller;

public class BLQueryDeviceStatus {
    private String statusText;
    /**
     * Defaults to zero until setStatusCode is called.
     */
    private int statusCode;

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }


    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
