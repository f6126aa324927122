/*
 * Models a device's reported state per capability: speech synthesis, speaker, audio player and
 * alerts. Gson @SerializedName annotations map the capitalised or snake_case JSON keys onto
 * camelCase fields. AudioPlayerBean also corrects its playback position on the client.
 * saveReviseTime records when the client uploaded the offset, when the server sent the message,
 * and when it arrived locally. getOffsetMs then extrapolates the position to the moment it is
 * read. State maps player_activity strings to constants for getPlayerActivity and getPlaystate.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceStatus implements Serializable {

        /**
         * The annotation values must match the payload keys exactly, so fields can be renamed
         * freely but the annotation strings cannot.
         */
        @SerializedName("SpeechSynthesizer")
        private SpeechSynthesizerBean speechSynthesizer;
        @SerializedName("Speaker")
        private SpeakerBean speaker;
        @SerializedName("AudioPlayer")
        private AudioPlayerBean audioPlayer;
        @SerializedName("Alerts")
        private AlertMessage alerts;

        public SpeechSynthesizerBean getSpeechSynthesizer() {
                return speechSynthesizer;
        }

        public void setSpeechSynthesizer(SpeechSynthesizerBean SpeechSynthesizer) {
                this.speechSynthesizer = SpeechSynthesizer;
        }

        public SpeakerBean getSpeaker() {
                return speaker;
        }

        public void setSpeaker(SpeakerBean Speaker) {
                this.speaker = Speaker;
        }

        public AudioPlayerBean getAudioPlayer() {
                return audioPlayer;
        }

        public void setAudioPlayer(AudioPlayerBean AudioPlayer) {
                this.audioPlayer = AudioPlayer;
        }

        public AlertMessage getAlerts() {
                return alerts;
        }

        public void setAlerts(AlertMessage alerts) {
                this.alerts = alerts;
        }

        @Override
        public String toString() {
                return "DeviceStatus{" +
                        "speechSynthesizer=" + speechSynthesizer +
                        ", speaker=" + speaker +
                        ", audioPlayer=" + audioPlayer +
                        ", alerts=" + alerts +
                        '}';
        }

        public static class SpeechSynthesizerBean implements Serializable {

                private String token;
                /**
                 * Returned as received; unlike AudioPlayerBean, no time correction is applied
                 * here.
                 */
                @SerializedName("offset_ms")
                private long offsetMs;
                @SerializedName("player_activity")
                private String playerActivity;

                public String getToken() {
                        return token;
                }

                public void setToken(String token) {
                        this.token = token;
                }

                public long getOffsetMs() {
                        return offsetMs;
                }

                public void setOffsetMs(long offsetMs) {
                        this.offsetMs = offsetMs;
                }

                public String getPlayerActivity() {
                        return playerActivity;
                }

                public void setPlayerActivity(String playerActivity) {
                        this.playerActivity = playerActivity;
                }
        }

        public static class SpeakerBean implements Serializable {
                /**
                 * The JSON key "volume" is stored in volumeX; no range is enforced here.
                 */
                @SerializedName("volume")
                private int volumeX;
                private boolean muted;

                public int getVolumeX() {
                        return volumeX;
                }

                public void setVolumeX(int volumeX) {
                        this.volumeX = volumeX;
                }

                public boolean isMuted() {
                        return muted;
                }

                public void setMuted(boolean muted) {
                        this.muted = muted;
                }
        }

        public static class AudioPlayerBean implements Serializable {
                /**
                 * 播放的token
                 */
                private String token;

                public String getToken() {
                        return token;
                }

                public void setToken(String token) {
                        this.token = token;
                }

                /**
                 * Adds the server-side delay plus the time elapsed since arrival to the stored
                 * offset. Example: uploadTime 1000 and msgSendTime 1500 give a duration of 500.
                 * Arrival at local 10000 read at 10200 adds 200, giving 700, so offsetMs 30000
                 * becomes 30700. When the duration is zero or negative, including when
                 * saveReviseTime was never called and both times are 0, the raw offset is
                 * returned.
                 */
                public long getOffsetMs() {
                        long duration = msgSendTime - uploadTime; // 服务器发送message时间戳  -  手机发送offset时间戳
                        if (duration <= 0)
                                return offsetMs;
                        long sinceArrival = System.currentTimeMillis() - localArriveTime; // 客户端receive多少秒后执行的该获取offset方法
                        duration += sinceArrival;
                        return offsetMs + duration; // 服务器发送message时候的offset + 服务器发送message到手机页面获取offset的时间
                }

                /**
                 * localArriveTime is taken at the moment of this call, so the extrapolation in
                 * getOffsetMs counts from here. It should be called as soon as the message is
                 * received, or the elapsed time is undercounted.
                 */
                public void saveReviseTime(long uploadTime, long msgSendTime) {
                        this.uploadTime = uploadTime;
                        this.msgSendTime = msgSendTime;
                        this.localArriveTime = System.currentTimeMillis();
                }

                public void setOffsetMs(long offsetMs) {
                        this.offsetMs = offsetMs;
                }

                /**
                 * 服务器发送message的时间
                 */
                private long msgSendTime;
                /**
                 * client上传offset的时间
                 */
                private long uploadTime;
                /**
                 * client接收offset的时间
                 */
                private long localArriveTime;
                /**
                 * 播放的位置, 单位ms
                 */
                @SerializedName("offset_ms")
                private long offsetMs;

                /**
                 * 播放状态
                 */
                @SerializedName("player_activity")
                private String playerActivity;

                /**
                 * Calls equals on the constant's string, so a null playerActivity is handled
                 * without an exception. Null is returned for null or for any string other than the
                 * three known values.
                 */
                public State getPlayerActivity() {
                        if (State.STATE_PLAYING.value.equals(playerActivity)) {
                                return State.STATE_PLAYING;
                        } else if (State.STATE_FINISHED.value.equals(playerActivity)) {
                                return State.STATE_FINISHED;
                        } else if (State.STATE_STOPPED.value.equals(playerActivity)) {
                                return State.STATE_STOPPED;
                        }

                        return null;
                }

                public void setPlayerActivity(String playerActivity) {
                        this.playerActivity = playerActivity;
                }

                /**
                 * Returns true only for "PLAYING"; every other value, including null, yields
                 * false.
                 */
                public boolean getPlaystate() {
                        if (State.STATE_PLAYING.value.equals(playerActivity)) {
                                return true;
                        } else if (State.STATE_FINISHED.value.equals(playerActivity)) {

                        } else if (State.STATE_STOPPED.value.equals(playerActivity)) {

                        }
                        return false;
                }

                /**
                 * Nested Resource describing what is being played; it may be null when the payload
                 * omits it.
                 */
                @SerializedName("resource")
                private Resource resource;

                public Resource getResource() {
                        return resource;
                }

                public void setResource(Resource resource) {
                        this.resource = resource;
                }
        }

        /**
         * Each constant carries the exact wire string compared against player_activity.
         */
        public enum State {
                STATE_PLAYING("PLAYING"),
                STATE_FINISHED("FINISHED"),
                STATE_STOPPED("STOPPED");

                /**
                 * Private, yet read by AudioPlayerBean because both are nested in the same
                 * top-level class.
                 */
                private String value;

                State(String value) {
                        this.value = value;
                }
        }
}
