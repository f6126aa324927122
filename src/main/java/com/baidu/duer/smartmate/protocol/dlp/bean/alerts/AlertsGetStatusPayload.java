/*
 * Alarm status payload carrying a token plus two lists of AlertMessage.AlertBean: the alerts
 * currently active and all alerts.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.alerts;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;

import java.util.List;

/**
 * 闹钟Payload
 */
public class AlertsGetStatusPayload extends Payload {

    private String token;

    /**
     * Package-private, unlike token, so code in this package can reach it without the getter.
     */
    List<AlertMessage.AlertBean> activeAlerts;

    /**
     * Both lists stay null until set or filled by parsing, so callers should check before
     * iterating.
     */
    List<AlertMessage.AlertBean> allAlerts;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<AlertMessage.AlertBean> getActiveAlerts() {
        return activeAlerts;
    }

    public void setActiveAlerts(List<AlertMessage.AlertBean> activeAlerts) {
        this.activeAlerts = activeAlerts;
    }

    public List<AlertMessage.AlertBean> getAllAlerts() {
        return allAlerts;
    }

    public void setAllAlerts(List<AlertMessage.AlertBean> allAlerts) {
        this.allAlerts = allAlerts;
    }
}
