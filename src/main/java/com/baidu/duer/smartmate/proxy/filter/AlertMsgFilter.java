/*
 * Converts an alerts status payload into an AlertMessage by setting its active alerts, all alerts
 * and token from the payload's getters.
 */
package com.baidu.duer.smartmate.proxy.filter;

import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertsGetStatusPayload;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;

/**
 * 提醒状态信息通知数据转换
 */
public class AlertMsgFilter implements Filter {

    public static AlertMessage toAlertMessage(AlertsGetStatusPayload alertsGetStatusPayload) {
        // A null payload yields null rather than an empty message, so callers must check the
        // result.
        if (alertsGetStatusPayload == null) {
            return null;
        }
        AlertMessage alertMessage = new AlertMessage();
        alertMessage.setActiveAlerts(alertsGetStatusPayload.getActiveAlerts());
        alertMessage.setAllAlerts(alertsGetStatusPayload.getAllAlerts());
        alertMessage.setToken(alertsGetStatusPayload.getToken());
        return alertMessage;
    }
}
