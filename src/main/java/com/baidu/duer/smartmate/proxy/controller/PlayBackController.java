/*
 * Sends four playback commands in the "dlp.playback_controller" namespace to a device: play,
 * pause, previous and next. Each method creates a header named after the command, serializes a
 * newly constructed payload with toJsonObject and passes both to sendRequest, which wraps and
 * delivers them. Observers registered here take PlaybackInfoPayload data. AudioPlayerController
 * registers one such observer, which forwards the data to its own render-player observers.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServer;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.playback.NextCommandIssuedPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.playback.PauseCommandIssuedPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.playback.PlayCommandIssuedPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.playback.PreviousCommandIssuedPayload;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

public class PlayBackController extends BaseController<PlaybackInfoPayload> {
    /*
    * PlayCommandIssued
    为客户端提供代理发送播放，暂停，以及切歌的接口
    * */
    public void play(String deviceId, ISendMessageHandler cb) {
        // Like the three methods below, this one checks no argument; if deviceId matches no known
        // device, cb receives UNKNOWN with the serialized message.
        Header reqHeader =
                createHeader("dlp.playback_controller", "PlayCommandIssued");
        PlayCommandIssuedPayload payload = new PlayCommandIssuedPayload();
        JsonObject jsonPayload = toJsonObject(payload, PlayCommandIssuedPayload.class);
        sendRequest(deviceId, reqHeader, jsonPayload, cb);
    }
    /*
    * PauseCommandIssued
     * */
    public void pause(String deviceId, ISendMessageHandler cb) {
        Header reqHeader =
                createHeader("dlp.playback_controller", "PauseCommandIssued");
        // No fields are set on the payload here, so the command is identified only by the header
        // name.
        PauseCommandIssuedPayload payload = new PauseCommandIssuedPayload();
        JsonObject jsonPayload = toJsonObject(payload, PauseCommandIssuedPayload.class);
        ToServerPayload toServerPayload = new ToServerPayload(reqHeader, jsonPayload);
        ToServer toServer = new ToServer(toServerPayload);
        sendRequest(deviceId, reqHeader, jsonPayload, cb);
    }
    /*
    * PreviousCommandIssued
     * */
    public void previous(String deviceId, ISendMessageHandler cb) {
        Header reqHeader =
                createHeader("dlp.playback_controller", "PreviousCommandIssued");
        // Previous and next differ from pause only in the header name and payload class, so they
        // follow the same sendRequest path, including UNKNOWN for an unknown device.
        PreviousCommandIssuedPayload payload = new PreviousCommandIssuedPayload();
        JsonObject jsonPayload = toJsonObject(payload, PreviousCommandIssuedPayload.class);
        ToServerPayload toServerPayload = new ToServerPayload(reqHeader, jsonPayload);
        ToServer toServer = new ToServer(toServerPayload );
        sendRequest(deviceId, reqHeader, jsonPayload, cb);
    }
    /*
    * NextCommandIssued
     * */
    public void next(String deviceId, ISendMessageHandler cb) {
        Header reqHeader =
                createHeader("dlp.playback_controller", "NextCommandIssued");
        NextCommandIssuedPayload payload = new NextCommandIssuedPayload();
        JsonObject jsonPayload = toJsonObject(payload, NextCommandIssuedPayload.class);
        ToServerPayload toServerPayload =  new ToServerPayload(reqHeader, jsonPayload);
        ToServer toServer = new ToServer(toServerPayload );
        // cb is handed on to sendToDevice, which either reports UNKNOWN itself or passes cb to the
        // device's sendMessage.
        sendRequest(deviceId, reqHeader, jsonPayload, cb);

    }
}
