/*
 * Holds text-to-speech settings as a Gson-mapped payload; each field has a @SerializedName, so its
 * JSON key is the snake_case tts_ name, and the getters and setters expose the same values to Java
 * callers. All values are kept as strings, so numeric-looking settings are neither parsed nor
 * range-checked here.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.tts;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.google.gson.annotations.SerializedName;

public class TTSInfoPayload extends Payload {


    /**
     * Gson binds by these key strings rather than field names, so renaming a Java field keeps the
     * JSON unchanged, while editing a key string changes what is read and written.
     */
    @SerializedName("tts_speed")
    String ttsSpeed;

    @SerializedName("tts_pitch")
    String ttsPitch;

    @SerializedName("tts_aue")
    String ttsAue;

    @SerializedName("tts_speaker")
    String ttsSpeaker;

    @SerializedName("tts_rate")
    String ttsRate;

    @SerializedName("tts_xml")
    String ttsXml;

    @SerializedName("tts_volume")
    String ttsVolume;

    public String getTtsVolume() {
        return ttsVolume;
    }

    public void setTtsVolume(String ttsVolume) {
        this.ttsVolume = ttsVolume;
    }

    public String getTtsSpeed() {
        return ttsSpeed;
    }

    public void setTtsSpeed(String ttsSpeed) {
        this.ttsSpeed = ttsSpeed;
    }

    public String getTtsPitch() {
        return ttsPitch;
    }

    public void setTtsPitch(String ttsPitch) {
        this.ttsPitch = ttsPitch;
    }

    public String getTtsSpeaker() {
        return ttsSpeaker;
    }

    public void setTtsSpeaker(String ttsSpeaker) {
        this.ttsSpeaker = ttsSpeaker;
    }

    public String getTtsAue() {
        return ttsAue;
    }

    public void setTtsAue(String ttsAue) {
        this.ttsAue = ttsAue;
    }

    public String getTtsRate() {
        return ttsRate;
    }

    public void setTtsRate(String ttsRate) {
        this.ttsRate = ttsRate;
    }

    public String getTtsXml() {
        return ttsXml;
    }

    public void setTtsXml(String ttsXml) {
        this.ttsXml = ttsXml;
    }
}
