package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.protocol.dlp.bean.ThirdPartyPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertsGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.protocol.ProtocolPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderType;
import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SpeakerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.IMessageListener;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.baidu.duer.smartmate.proxy.bean.ProtocolMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.baidu.duer.smartmate.proxy.filter.AlertMsgFilter;
import com.baidu.duer.smartmate.proxy.filter.LocationMsgFilter;
import com.baidu.duer.smartmate.proxy.filter.ProtocolMsgFilter;
import com.baidu.duer.smartmate.proxy.filter.SpeakerMsgFilter;
import com.baidu.duer.smartmate.proxy.parser.ToClientDataParser;

/**
 * 单个设备的控制器集合，命令发往 deviceId 对应的设备；设备发来的 to_client 消息按命名空间分给各控制器的观察者，
 * 观察者的第一个参数为消息名（"Status"、"VerifyUserReturn"、"PlaybackStarted"……）
 */
public class ControllerManager implements IMessageListener {
    private String deviceId;
    private AuthenticationController authenticationController = new AuthenticationController();
    private SpeakerController speakerController = new SpeakerController();
    private AudioPlayerController audioPlayerController = new AudioPlayerController();
    private RenderPlayListController renderPlayListController = new RenderPlayListController();
    private RenderController renderController = new RenderController();
    private ScreenController screenController = new ScreenController();
    private DeviceInfoController deviceInfoController = new DeviceInfoController();
    private TTSInfoController ttsInfoController = new TTSInfoController();
    private ThirdPartyController thirdPartyController = new ThirdPartyController();
    private TvLinkController tvLinkController = new TvLinkController();
    private AlertController alertController = new AlertController();
    private LocationController locationController = new LocationController();
    private ProtocolController protocolController = new ProtocolController();

    public ControllerManager(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 校验设备上登录的用户
     */
    public void verifyUser(String userId) {
        authenticationController.verifyUser(deviceId, userId, null);
    }

    public void passportPair() {
        authenticationController.passportPair(deviceId, DuerApp.getInstance().getBduss(), null);
    }

    public void deviceCodePair() {
        authenticationController.deviceCodePair(deviceId, null);
    }

    public void getSpeakerStatus() {
        speakerController.getStatus(deviceId, null);
    }

    public void setSpeakerMute(boolean mute) {
        speakerController.setMute(deviceId, mute, null);
    }

    public void setAdjustVolume(int adjustment) {
        speakerController.adjustVolume(deviceId, adjustment, null);
    }

    public void setVolume(int volume) {
        speakerController.setVolume(deviceId, volume, null);
    }

    public void getAudioPlayerStatus() {
        audioPlayerController.getPlayerStatus(deviceId, null);
    }

    public void getRenderPlayerInfoStatus() {
        audioPlayerController.getRenderPlayerInfo(deviceId, null);
    }

    public void btnClickedCommand(ButtonClicked button, String token) {
        screenController.sendButtonClicked(deviceId, button, token, null);
    }

    public void getDeviceInfoStatus() {
        deviceInfoController.getStatus(deviceId, null);
    }

    public void getTTSInfoStatus() {
        ttsInfoController.getTtsInfo(deviceId, null);
    }

    public void updateTTSInfo(TTSInfoPayload ttsInfoPayload) {
        ttsInfoController.updateTtsInfo(deviceId, ttsInfoPayload, null);
    }

    public void sendDataByThirdParty(String data) {
        thirdPartyController.sendThirdPartyMessage(deviceId, data, null);
    }

    public void startLink() {
        tvLinkController.startLink(deviceId, 0, null);
    }

    public void startUnlink() {
        tvLinkController.startUnlink(deviceId, 0, null);
    }

    public void registerAuthenticationObserver(AuthenticationObserver observer) {
        authenticationController.addObserver(observer);
    }

    public void unregisterAuthenticationObserver(AuthenticationObserver observer) {
        authenticationController.removeObserver(observer);
    }

    public void registerSpeakerObserver(DCSDataObserver<SpeakerMessage> observer) {
        speakerController.addObserver(observer);
    }

    public void unregisterSpeakerObserver(DCSDataObserver<SpeakerMessage> observer) {
        speakerController.removeObserver(observer);
    }

    public void registerAudioPlayerObserver(DCSRenderPlayerObserver observer) {
        audioPlayerController.addObserver(observer);
    }

    public void unregisterAudioPlayerObserver(DCSRenderPlayerObserver observer) {
        audioPlayerController.removeObserver(observer);
    }

    public void registerPlayListObserver(DCSDataObserver<RenderPlayListMessage> observer) {
        renderPlayListController.addObserver(observer);
    }

    public void unregisterPlayListObserver(DCSDataObserver<RenderPlayListMessage> observer) {
        renderPlayListController.removeObserver(observer);
    }

    public void registerRenderObserver(DCSDataObserver<RenderPayload> observer) {
        renderController.addObserver(observer);
    }

    public void unregisterRenderObserver(DCSDataObserver<RenderPayload> observer) {
        renderController.removeObserver(observer);
    }

    public void registerDeviceInfoObserver(DCSDataObserver<DeviceInfoPayLoad> observer) {
        deviceInfoController.addObserver(observer);
    }

    public void unregisterDeviceInfoObserver(DCSDataObserver<DeviceInfoPayLoad> observer) {
        deviceInfoController.removeObserver(observer);
    }

    public void registerTTSInfoObserver(DCSDataObserver<TTSInfoPayload> observer) {
        ttsInfoController.addObserver(observer);
    }

    public void unregisterTTSInfoObserver(DCSDataObserver<TTSInfoPayload> observer) {
        ttsInfoController.removeObserver(observer);
    }

    public void registerThirdPartyObserver(DCSDataObserver<String> observer) {
        thirdPartyController.addObserver(observer);
    }

    public void unregisterThirdPartyObserver(DCSDataObserver<String> observer) {
        thirdPartyController.removeObserver(observer);
    }

    public void registerTvLinkObserver(TvLinkObserver observer) {
        tvLinkController.addObserver(observer);
    }

    public void unregisterTvLinkObserver(TvLinkObserver observer) {
        tvLinkController.removeObserver(observer);
    }

    public void registerAlertObserver(DCSDataObserver<AlertMessage> observer) {
        alertController.addObserver(observer);
    }

    public void registerLocationObserver(DCSDataObserver<LocationMessage> observer) {
        locationController.addObserver(observer);
    }

    public void registerProtocolObserver(DCSDataObserver<ProtocolMessage> observer) {
        protocolController.addObserver(observer);
    }

    /**
     * 设备发来的 to_client 消息
     */
    @Override
    public void onMessage(String message) {
        ToClientDataParser parser;
        try {
            parser = new ToClientDataParser(message);
        } catch (RuntimeException e) {
            ConsoleLogger.printException(ControllerManager.class, message, e);
            return;
        }
        Header header = parser.getHeader();
        if (header == null) {
            return;
        }
        String name = header.getName();
        if ("dlp.authentication".equals(header.getNamespace())) {
            authenticationController.handleResponse(name, parser.parseAuthenticationPayload());
            return;
        }
        Payload payload = parser.parsePayload();
        if (payload == null) {
            return;
        }
        switch (header.getNamespace()) {
            case "dlp.speaker_controller":
                speakerController.notifyObservers(name, SpeakerMsgFilter.toSpeakerMessage((SpeakerStatusPayload) payload));
                break;
            case "dlp.audio_player":
                if (payload instanceof AudioplayerStatusPayload) {
                    audioPlayerController.notifyObservers(name, (AudioplayerStatusPayload) payload);
                } else {
                    audioPlayerController.dispatchPlaybackInfo(name, (PlaybackInfoPayload) payload);
                }
                break;
            case "dlp.screen":
                RenderPayload render = (RenderPayload) payload;
                if (render.getRenderType() == RenderType.RENDER_PLAYER_INFO) {
                    audioPlayerController.getRenderPlayerInfoController().notifyObservers(name, (RenderPlayerMessage) render);
                } else if (render.getRenderType() == RenderType.RENDER_AUDIO_LIST) {
                    renderPlayListController.notifyObservers(name, (RenderPlayListMessage) render);
                }
                renderController.notifyObservers(name, render);
                break;
            case "dlp.system_information":
                deviceInfoController.notifyObservers(name, (DeviceInfoPayLoad) payload);
                break;
            case "dlp.tts_info":
                ttsInfoController.notifyObservers(name, payload);
                break;
            case "dlp.thirdparty":
                thirdPartyController.notifyObservers(name, ((ThirdPartyPayload) payload).getValue());
                break;
            case "dlp.extensions.tv_link":
                tvLinkController.handleStatus(name, (TvLinkStatusPayload) payload);
                break;
            case "dlp.alerts":
                alertController.notifyObservers(name, AlertMsgFilter.toAlertMessage((AlertsGetStatusPayload) payload));
                break;
            case "dlp.location":
                locationController.notifyObservers(name, LocationMsgFilter.toLocationMessage((LocationPayLoad) payload));
                break;
            case "dlp.protocol":
                protocolController.notifyObservers(name, ProtocolMsgFilter.toProtocolMessage((ProtocolPayLoad) payload));
                break;
            default:
                break;
        }
    }
}
