/*
 * Builds and holds a play directive: a PlayBehavior together with an AudioItem whose Stream
 * carries the url, token and start offset. The four-argument constructor is the only one, so every
 * instance starts with a fresh AudioItem and Stream filled from its arguments. Other Stream fields
 * such as expiryTime, streamFormat, expectedPreviousToken and progressReport stay unset until
 * their setters are called. The nested AudioItem, Stream and ProgressReport classes are plain
 * holders that mirror the nesting of the JSON.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

/**
 * 播放音乐的指令
 */
public class PlayPayload {

    /**
     * 播放行为
     * REPLACE_ALL：播放音频并清空播放队列，如果正在播放音频则停止。
     * ENQUEUE：播放新增的音频，并将 @audioItem 添加到播放队列尾部。
     * REPLACE_ENQUEUED：清空当前播放队列，播放新增的音频，并将 @audioItem 添加到播放队列尾部。
     */
    private PlayBehavior playBehavior;

    /**
     * Not null after construction, though setAudioItem can later replace it with any value, null
     * included.
     */
    private AudioItem audioItem;

    /**
     * offsetInMilliseconds is the position to start from; for example 30000 starts 30 seconds in.
     * audioItemId is left null because no argument supplies it.
     */
    public PlayPayload(PlayBehavior playBehavior, String token, String url, long offsetInMilliseconds) {
        this.playBehavior = playBehavior;
        Stream stream = new Stream();
        stream.setToken(token);
        stream.setUrl(url);
        stream.setOffsetInMilliseconds(offsetInMilliseconds);
        AudioItem audioItem = new AudioItem();
        audioItem.setStream(stream);
        this.audioItem = audioItem;
    }

    public PlayBehavior getPlayBehavior() {
        return playBehavior;
    }

    public void setPlayBehavior(PlayBehavior playBehavior) {
        this.playBehavior = playBehavior;
    }

    public AudioItem getAudioItem() {
        return audioItem;
    }

    public void setAudioItem(AudioItem audioItem) {
        this.audioItem = audioItem;
    }

    /**
     * Gson writes enum values by their constant names by default, so these names are the strings
     * that go on the wire.
     */
    public enum PlayBehavior {
        REPLACE_ALL,
        ENQUEUE,
        REPLACE_ENQUEUED
    }

    /**
     * 音频项
     */
    public static class AudioItem {

        /**
         * Never set by the PlayPayload constructor; only setAudioItemId fills it.
         */
        private String audioItemId;

        private Stream stream;

        public String getAudioItemId() {
            return audioItemId;
        }

        public void setAudioItemId(String audioItemId) {
            this.audioItemId = audioItemId;
        }

        public Stream getStream() {
            return stream;
        }

        public void setStream(Stream stream) {
            this.stream = stream;
        }
    }

    /**
     * 音频流
     */
    public static class Stream {

        private String url;

        private String token;

        private String expiryTime;

        /**
         * Primitive long, so it reads 0 rather than null when the value is never set.
         */
        private long offsetInMilliseconds;

        private String expectedPreviousToken;

        private String streamFormat;

        /**
         * transient, so Gson neither writes nor reads this flag; it exists only in memory and
         * stays false unless setUrlIsAContentId is called.
         */
        private transient boolean urlIsAContentId;

        /**
         * Null unless set; the PlayPayload constructor never creates one.
         */
        private ProgressReport progressReport;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getExpiryTime() {
            return expiryTime;
        }

        public void setExpiryTime(String expiryTime) {
            this.expiryTime = expiryTime;
        }

        public long getOffsetInMilliseconds() {
            return offsetInMilliseconds;
        }

        public void setOffsetInMilliseconds(long offsetInMilliseconds) {
            this.offsetInMilliseconds = offsetInMilliseconds;
        }

        public String getExpectedPreviousToken() {
            return expectedPreviousToken;
        }

        public void setExpectedPreviousToken(String expectedPreviousToken) {
            this.expectedPreviousToken = expectedPreviousToken;
        }

        public String getStreamFormat() {
            return streamFormat;
        }

        public void setStreamFormat(String streamFormat) {
            this.streamFormat = streamFormat;
        }

        public boolean isUrlIsAContentId() {
            return urlIsAContentId;
        }

        public void setUrlIsAContentId(boolean urlIsAContentId) {
            this.urlIsAContentId = urlIsAContentId;
        }

        public ProgressReport getProgressReport() {
            return progressReport;
        }

        public void setProgressReport(ProgressReport progressReport) {
            this.progressReport = progressReport;
        }
    }

    /**
     * Two millisecond timings for progress reporting, each a primitive long that defaults to 0
     * when not set.
     */
    public static class ProgressReport {
        private long progressReportDelayInMilliseconds;

        private long progressReportIntervalInMilliseconds;

        public long getProgressReportDelayInMilliseconds() {
            return progressReportDelayInMilliseconds;
        }

        public void setProgressReportDelayInMilliseconds(long progressReportDelayInMilliseconds) {
            this.progressReportDelayInMilliseconds = progressReportDelayInMilliseconds;
        }

        public long getProgressReportIntervalInMilliseconds() {
            return progressReportIntervalInMilliseconds;
        }

        public void setProgressReportIntervalInMilliseconds(long progressReportIntervalInMilliseconds) {
            this.progressReportIntervalInMilliseconds = progressReportIntervalInMilliseconds;
        }
    }
}
