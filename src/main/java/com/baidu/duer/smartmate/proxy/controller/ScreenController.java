/*
 * Turns a user's taps on a device's screen card into dlp.screen requests. Each method fills a
 * payload bean with the card token and the tapped item, converts it to JSON with toJsonObject, and
 * hands it with a header to the inherited sendRequest along with the caller's handler. No state is
 * kept between calls.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClickedPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.LinkClickedPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClickedPayload;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;

public class ScreenController extends BaseController {
    /**
     * 用户点击了卡片按钮
     */
    public void sendButtonClicked(String deviceId, ButtonClicked name, String token, ISendMessageHandler handler) {
        // The namespace and name pair is what sets this message apart from LinkClicked and
        // RadioButtonClicked, which use the same namespace.
        Header header = createHeader("dlp.screen", "ButtonClicked");
        ButtonClickedPayload buttonClickedPayload = new ButtonClickedPayload();
        // Sends the enum constant's declared name, not a display label; a null name throws
        // NullPointerException here, before anything is sent.
        buttonClickedPayload.setName(name.name());
        buttonClickedPayload.setToken(token);
        sendRequest(deviceId, header, toJsonObject(buttonClickedPayload, ButtonClickedPayload.class), handler);
    }

    /**
     * 用户点击了卡片链接
     */
    public void sendLinkClicked(String deviceId, String url, String token, ISendMessageHandler handler) {
        Header header = createHeader("dlp.screen", "LinkClicked");
        LinkClickedPayload linkClickedPayload = new LinkClickedPayload();
        linkClickedPayload.setToken(token);
        linkClickedPayload.setUrl(url);

        sendRequest(deviceId, header, toJsonObject(linkClickedPayload, LinkClickedPayload.class), handler);
    }

    /**
     * 用户点击了卡片单选按钮
     */
    public void sendRadioButtonClicked(String deviceId, RadioButtonClicked name, String token, String selectedValue,
                                       ISendMessageHandler handler) {
        Header header = createHeader("dlp.screen", "RadioButtonClicked");
        RadioButtonClickedPayload radioButtonClickedPayload = new RadioButtonClickedPayload();
        // As with buttons, the enum constant's name is used, and selectedValue travels in its own
        // field as the chosen option.
        radioButtonClickedPayload.setName(name.name());
        radioButtonClickedPayload.setToken(token);
        radioButtonClickedPayload.setSelectedValue(selectedValue);

        sendRequest(deviceId, header, toJsonObject(radioButtonClickedPayload, RadioButtonClickedPayload.class), handler);
    }
}
