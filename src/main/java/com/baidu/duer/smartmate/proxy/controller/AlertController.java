/*
 * Builds alert requests for one device in the dlp.alerts namespace. Each public method makes a
 * header with its operation name and fills a payload bean. It converts the bean with toJsonObject
 * and passes the header, the JSON and the caller's callback to sendRequest along with the target
 * device id. The class keeps no state of its own, so its calls need no particular order.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertType;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertsGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.DeleteAlertPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.SetAlertPayload;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

public class AlertController extends BaseController<AlertMessage> {
    /**
     * The status query carries a GetStatus header and a payload bean with no fields set.
     */
    public void getAlertStatus(String deviceId, ISendMessageHandler cb) {
        Header reqHeader = createHeader("dlp.alerts", "GetStatus");
        AlertsGetStatusPayload payload = new AlertsGetStatusPayload();
        JsonObject jsonPayload = toJsonObject(payload, AlertsGetStatusPayload.class);
            sendRequest(deviceId, reqHeader, jsonPayload, cb);
    }

    public void setAlert(String deviceId, String token, AlertType type, String scheduledTime, String content,
                         ISendMessageHandler cb) {
        Header reqHeader = createHeader("dlp.alerts", "SetAlert");
        SetAlertPayload setAlertPayload = new SetAlertPayload();
        setAlertPayload.setToken(token);
        setAlertPayload.setScheduledTime(scheduledTime);
        // The enum constant's name is sent as the type string, so a null type throws
        // NullPointerException before anything is sent.
        setAlertPayload.setType(type.name());
        setAlertPayload.setContent(content);
        JsonObject jsonPayload = toJsonObject(setAlertPayload, SetAlertPayload.class);
            sendRequest(deviceId, reqHeader, jsonPayload, cb);
    }

    /**
     * The token alone identifies which alert the DeleteAlert request targets.
     */
    public void deleteAlert(String deviceId, String token, ISendMessageHandler cb) {
        Header reqHeader = createHeader("dlp.alerts", "DeleteAlert");
        DeleteAlertPayload deleteAlertPayload = new DeleteAlertPayload();
        deleteAlertPayload.setToken(token);
        JsonObject jsonPayload = toJsonObject(deleteAlertPayload, DeleteAlertPayload.class);
            sendRequest(deviceId,reqHeader, jsonPayload, cb);
    }
}
