/*
 * Audio player observer that also receives playback-info and render-info updates;
 * AudioPlayerController forwards those updates only to observers that implement this interface.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;

public interface DCSRenderPlayerObserver extends DCSDataObserver<AudioplayerStatusPayload> {
    // 播放时信息
    void onPlaybackInfoDataChanged(String event,PlaybackInfoPayload playbackInfoPayload);
    // 渲染信息
    void onRenderPlayInfoDataChanged(String event,RenderPlayerMessage renderPlayerMessage);
}
