/*
 * Sends audio player commands in the "dlp.audio_player" namespace to a device through
 * BaseController.sendRequest: Play, Stop, GetStatus and SeekTo. It also passes player updates on
 * to its own observers. The constructor creates a RenderPlayerInfoController and a
 * PlayBackController and registers one internal observer on each. When either sub-controller
 * notifies, that internal observer forwards the data to those observers of this controller that
 * implement DCSRenderPlayerObserver. dispatchPlaybackInfo pushes playback info into the same
 * forwarding path directly, and getRenderPlayerInfo hands its request to the render
 * sub-controller.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlayPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.SeekToPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.StopPlayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

public class AudioPlayerController extends BaseController<AudioplayerStatusPayload> {

    /**
     * Package-visible and created lazily by addRenderPlayerObserver; getRenderPlayerInfo checks it
     * for null before use.
     */
    RenderPlayerInfoController renderPlayerInfoController;
    PlayBackController playBackController;

    /**
     * The constructor registers this on renderPlayerInfoController; because field initializers run
     * before the constructor body, it is already non-null at that point.
     */
    private DCSDataObserver<RenderPlayerMessage> renderPlayerObserver = new DCSDataObserver<RenderPlayerMessage>() {
        @Override
        public void onDataChanaged(String event,RenderPlayerMessage renderPlayerMessage) {
            notifyRenderPlayerInfo(event, renderPlayerMessage);
        }
        public void notifyRenderPlayerInfo(String event, RenderPlayerMessage renderPlayerMessage) {
            // observers is this outer controller's list, not the sub-controller's, so nothing
            // reaches callers until they register through addObserver on this controller.
            if (observers == null || observers.isEmpty()) {
                return;
            }

            for (DCSDataObserver <AudioplayerStatusPayload> observer: observers) {
                // Plain DCSDataObserver entries are skipped, since only DCSRenderPlayerObserver
                // has the extra callbacks.
                if (observer instanceof DCSRenderPlayerObserver) {
                    ((DCSRenderPlayerObserver)observer).onRenderPlayInfoDataChanged(event, renderPlayerMessage);
                }
            }
        }
    };

    /**
     * Public, so dispatchPlaybackInfo and callers can push playback info through the same
     * forwarding used for updates from playBackController.
     */
    public DCSDataObserver<PlaybackInfoPayload> playbackInfoObserver = new DCSDataObserver<PlaybackInfoPayload>() {
        @Override
        public void onDataChanaged(String event,PlaybackInfoPayload data) {
            notifyPlaybackInfo(event,data);
        }
        public void notifyPlaybackInfo(String event,PlaybackInfoPayload data) {
            if (observers == null || observers.isEmpty()) {
                return;
            }

            for (DCSDataObserver observer: observers) {
                if (observer instanceof DCSRenderPlayerObserver) {
                    ((DCSRenderPlayerObserver)observer).onPlaybackInfoDataChanged(event, data);
                }
            }
        }
    };

    public AudioPlayerController() {
        //用于通知本地
        addRenderPlayerObserver(renderPlayerObserver);
        addPlaybackInfoObserver(playbackInfoObserver);
    }

    public void play(String deviceId, String url, String token, long offset, ISendMessageHandler cb) {
        Header header = createHeader("dlp.audio_player", "Play");
        // REPLACE_ALL is passed as the play behavior, and offset is passed through with no range
        // check.
        PlayPayload audioplayPayload = new PlayPayload(PlayPayload.PlayBehavior.REPLACE_ALL, token, url, offset);

        String id = audioplayPayload.getAudioItem().getAudioItemId();

        JsonObject jsonPayload = toJsonObject(audioplayPayload, PlayPayload.class);
        sendRequest(deviceId, header, jsonPayload, cb);
    }

    public void stop(String deviceId, ISendMessageHandler cb) {
        Header header = createHeader("dlp.audio_player", "Stop");
        StopPlayload payload = new StopPlayload();
        JsonObject jsonPayload = toJsonObject(payload, StopPlayload.class);
        sendRequest(deviceId, header, jsonPayload, cb);
    }

    public void getPlayerStatus(String deviceId, ISendMessageHandler cb) {
        Header header = createHeader("dlp.audio_player", "GetStatus");
        AudioplayerGetStatusPayload getStatusPayload = new AudioplayerGetStatusPayload();
        JsonObject jsonPayload = toJsonObject(getStatusPayload, AudioplayerGetStatusPayload.class);
        sendRequest(deviceId, header, jsonPayload, cb);
    }

    public void seekTo(String deviceId, long offsetInMilliseconds, ISendMessageHandler cb) {
        Header header = createHeader("dlp.audio_player", "SeekTo");
        SeekToPayload seekToPayload = new SeekToPayload();
        seekToPayload.setOffsetInMilliseconds(offsetInMilliseconds);
        JsonObject jsonPayload = toJsonObject(seekToPayload, SeekToPayload.class);
        sendRequest(deviceId, header, jsonPayload, cb);
    }

    private void addRenderPlayerObserver(DCSDataObserver<RenderPlayerMessage> observer) {
        if (observer ==null) {
            return;
        }
        // The controller is created only on first registration, so a later call reuses it and its
        // observer list.
        if (renderPlayerInfoController == null) {
            renderPlayerInfoController = new RenderPlayerInfoController();
        }

        renderPlayerInfoController.addObserver(observer);
    }

    public void getRenderPlayerInfo(String deviceId, ISendMessageHandler cb) {
        // If the render controller is absent, the request is dropped and cb is never called.
        if (renderPlayerInfoController!=null) {
            renderPlayerInfoController.getRenderPlayerInfo(deviceId,cb);
        }
    }

    public RenderPlayerInfoController getRenderPlayerInfoController() {
        return renderPlayerInfoController;
    }

    private void addPlaybackInfoObserver(DCSDataObserver<PlaybackInfoPayload> observer) {
        if (observer ==null) {
            return;
        }
        if (playBackController == null) {
            playBackController = new PlayBackController();
        }

        playBackController.addObserver(observer);
    }

    public void dispatchPlaybackInfo(String event, PlaybackInfoPayload info) {
        // Calls the forwarding observer directly, so playBackController's own observers are not
        // notified.
        if (playbackInfoObserver!= null) {
            playbackInfoObserver.onDataChanaged(event, info);
        }

    }

    @Override
    public void clearObservers() {
        // Clears only this controller's observers. The internal observers stay registered on both
        // sub-controllers, so later updates still arrive but are forwarded to nobody.
        super.clearObservers();
    }
}
