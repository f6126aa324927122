/*
 * Sends authentication requests in the "dlp.authentication" namespace to a device and turns the
 * returned payloads into observer callbacks. The requests are VerifyUser, PassportPair,
 * ThirdPartyPair and DeviceCodePair. Each outgoing call builds a header and a payload, converts
 * the payload with toJsonObject and passes both to sendRequest; the reply comes back separately
 * through handleResponse. handleResponse picks a branch by the payload's runtime type.
 * Status-and-message replies become an AuthenticationMessage passed to onDataChanaged together
 * with the event, while a device-code pairing reply goes to onDeviceCodePairReturn as it is. Every
 * registered observer must be an AuthenticationObserver.
 */
package com.baidu.duer.smartmate.proxy.controller;

import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.AuthenticationStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.PassportPairPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.PassportPairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.ThirdPartyPairPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.ThirdPartyReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.VerifyUserPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.VerifyUserReturnPayload;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

public class AuthenticationController extends BaseController {

    /**
     * Payloads of any other type, and null, match no branch and are ignored without notifying
     * anyone.
     */
    public void handleResponse(String event, Payload payload) {
        if (payload instanceof VerifyUserReturnPayload) {
            VerifyUserReturnPayload returnPayload = (VerifyUserReturnPayload) payload;
            // Only the status and message fields are kept. For example, a reply with status s and
            // message m reaches observers as AuthenticationMessage(s, m) with the same event
            // string.
            AuthenticationMessage authenticationMessage
                = new AuthenticationMessage(returnPayload.getStatus(), returnPayload.getMessage());
            notifyAuthentication(event, authenticationMessage);
        } else if (payload instanceof PassportPairReturnPayload) {
            PassportPairReturnPayload returnPayload = (PassportPairReturnPayload) payload;
            AuthenticationMessage authenticationMessage
                = new AuthenticationMessage(returnPayload.getStatus(), returnPayload.getMessage());
            notifyAuthentication(event, authenticationMessage);
        } else if (payload instanceof ThirdPartyReturnPayload) {
            ThirdPartyReturnPayload returnPayload = (ThirdPartyReturnPayload) payload;
            AuthenticationMessage authenticationMessage
                = new AuthenticationMessage(returnPayload.getStatus(), returnPayload.getMessage());
            notifyAuthentication(event, authenticationMessage);
        } else if (payload instanceof DeviceCodePairReturnPayload) {

            // Unlike the other branches, this one drops the event name, because
            // onDeviceCodePairReturn takes only the payload.
            notifyDeviceCodePairReturn((DeviceCodePairReturnPayload) payload);
        } else if (payload instanceof AuthenticationStatusPayload) {
            AuthenticationStatusPayload statusPayload = (AuthenticationStatusPayload) payload;
            AuthenticationMessage authenticationMessage
                = new AuthenticationMessage(statusPayload.getStatus(), statusPayload.getMessage());
            notifyAuthentication(event, authenticationMessage);
        }
    }

    public void verifyUser(String deviceId, String userId, ISendMessageHandler cb) {
        // TextUtils.isEmpty is true for both null and "", so either case only logs and returns; no
        // request is sent and cb is not called.
        if (TextUtils.isEmpty(userId)) {
            ConsoleLogger.printInfo(AuthenticationController.class, "verifyUser() ::  userId is empty!!!!");
            return;
        }

        Header header = createHeader("dlp.authentication", "VerifyUser");
        VerifyUserPayload payload = new VerifyUserPayload();
        payload.setUserId(userId);
        JsonObject jsonPayload = toJsonObject(payload, VerifyUserPayload.class);
        sendRequest(deviceId, header, jsonPayload, cb);
    }

    public void passportPair(String deviceId, String bduss, ISendMessageHandler cb) {
        // Unlike verifyUser, this method checks no argument, so bduss goes to the payload
        // unchecked.
        Header header = createHeader("dlp.authentication", "PassportPair");
        PassportPairPayload payload = new PassportPairPayload();
        payload.setBduss(bduss);
        JsonObject jsonPayload = toJsonObject(payload, PassportPairPayload.class);
        sendRequest(deviceId, header, jsonPayload, cb);
    }

    public void thirdPartyPair(String deviceId, String token, ISendMessageHandler cb) {
        Header header = createHeader("dlp.authentication", "ThirdPartyPair");
        ThirdPartyPairPayload payload = new ThirdPartyPairPayload();
        payload.setToken(token);
        JsonObject jsonPayload = toJsonObject(payload, ThirdPartyPairPayload.class);
        sendRequest(deviceId, header, jsonPayload, cb);
    }

    public void deviceCodePair(String deviceId, ISendMessageHandler cb) {
        // No fields are set on this payload; the pairing result arrives later through
        // handleResponse.
        Header header = createHeader("dlp.authentication", "DeviceCodePair");
        DeviceCodePairPayload payload = new DeviceCodePairPayload();
        JsonObject jsonPayload = toJsonObject(payload, DeviceCodePairPayload.class);
        sendRequest(deviceId, header, jsonPayload, cb);
    }

    private void notifyAuthentication(String event, AuthenticationMessage message) {
        if (observers == null || observers.isEmpty()) {
            return;
        }
        // Locking the list serializes this loop with any other code that locks the same list. The
        // CopyOnWriteArrayList created in BaseController already iterates over a snapshot, so a
        // concurrent add or remove does not disturb the loop.
        synchronized (observers) {
            for (Object obs : observers) {
                // The cast throws ClassCastException for any observer that is not an
                // AuthenticationObserver, and the remaining observers are then not notified.
                AuthenticationObserver ob = (AuthenticationObserver) obs;
                ob.onDataChanaged(event, message);
            }
        }
    }

    private void notifyDeviceCodePairReturn(DeviceCodePairReturnPayload payload) {
        if (observers == null || observers.isEmpty()) {
            return;
        }
        synchronized (observers) {
            for (Object obs : observers) {
                AuthenticationObserver ob = (AuthenticationObserver) obs;
                ob.onDeviceCodePairReturn(payload);
            }
        }
    }

}
