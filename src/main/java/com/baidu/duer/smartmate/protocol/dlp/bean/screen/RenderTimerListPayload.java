/*
 * Render payload for a list of timers; each Timer adds its end time in two forms, plus a display
 * string, to the fields it inherits from BaseRenderAlertBean.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import java.util.List;

/**
 * 定时器列表
 */
public class RenderTimerListPayload extends RenderPayload {

    /**
     * 定时器列表
     */
    private List<Timer> timers;

    /**
     * Null until set, so callers must tell a missing list apart from an empty one.
     */
    public List<Timer> getTimers() {
        return timers;
    }

    public void setTimers(List<Timer> timers) {
        this.timers = timers;
    }

    /**
     * scheduledTimeInMillisecond is a primitive long, so a missing value reads as 0 rather than
     * null, while the two string fields stay null.
     */
    public static class Timer extends BaseRenderAlertBean{
        /**
         * 结束时间的毫秒表示	1508742712920
         */
        private long scheduledTimeInMillisecond;
        /**
         * 结束时间的语义表示
         */
        private String scheduledTime;
        /**
         * 提示文案       "6秒后"
         */
        private String formattedDuration;

        public long getScheduledTimeInMillisecond() {
            return scheduledTimeInMillisecond;
        }

        public void setScheduledTimeInMillisecond(long scheduledTimeInMillisecond) {
            this.scheduledTimeInMillisecond = scheduledTimeInMillisecond;
        }

        public String getScheduledTime() {
            return scheduledTime;
        }

        public void setScheduledTime(String scheduledTime) {
            this.scheduledTime = scheduledTime;
        }

        public String getFormattedDuration() {
            return formattedDuration;
        }

        public void setFormattedDuration(String formattedDuration) {
            this.formattedDuration = formattedDuration;
        }
    }

}
