/*
 * Render payload describing driving restrictions for one city: today's and the next day's
 * restriction text with their date wording, the rule type, and a list of WeekRestriction entries
 * that pair a day with its restricted plate endings. Every field holds a string or list exactly as
 * received, with no parsing or checks, so value formats depend entirely on the sender.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import java.util.List;

/**
 * 限行
 */
public class RenderTrafficRestrictionPayload extends RenderPayload {
    /**
     * 城市
     */
    private String city;
    /**
     * 当前日（工作日的缩写，比如 周二 周六）
     */
    private String day;
    /**
     * 日期
     */
    private String date;
    /**
     * 日期语义，今天、明天
     */
    private String dateDescription;
    /**
     * 下一天的日期语义
     */
    private String nextDayDateDescription;
    /**
     * 限行规则，单双号
     */
    private String restrictionRule;
    /**
     * 当天限行信息
     */
    private String restriction;
    /**
     * 下一天限行信息
     */
    private String nextDayRestriction;
    /**
     * 一周的限行信息，内部包含日期和限行尾号
     */
    private List<WeekRestriction> weekRestriction;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * day and date are separate strings; nothing here keeps them consistent with each other.
     */
    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateDescription() {
        return dateDescription;
    }

    public void setDateDescription(String dateDescription) {
        this.dateDescription = dateDescription;
    }

    public String getNextDayDateDescription() {
        return nextDayDateDescription;
    }

    public void setNextDayDateDescription(String nextDayDateDescription) {
        this.nextDayDateDescription = nextDayDateDescription;
    }

    public String getRestrictionRule() {
        return restrictionRule;
    }

    /**
     * Free-form rule text, not used here to derive restriction or weekRestriction.
     */
    public void setRestrictionRule(String restrictionRule) {
        this.restrictionRule = restrictionRule;
    }

    public String getRestriction() {
        return restriction;
    }

    public void setRestriction(String restriction) {
        this.restriction = restriction;
    }

    public String getNextDayRestriction() {
        return nextDayRestriction;
    }

    public void setNextDayRestriction(String nextDayRestriction) {
        this.nextDayRestriction = nextDayRestriction;
    }

    /**
     * Null until set; entries keep the order of the list they were given in.
     */
    public List<WeekRestriction> getWeekRestriction() {
        return weekRestriction;
    }

    public void setWeekRestriction(List<WeekRestriction> weekRestriction) {
        this.weekRestriction = weekRestriction;
    }

    /**
     * One entry per listed day; both fields stay raw strings, and nothing here checks that day
     * values are unique or in order.
     */
    public static class WeekRestriction {
        /**
         * 限行尾号
         */
        private String restriction;
        /**
         * 该限行尾号生效的日期
         */
        private String day;

        public String getRestriction() {
            return restriction;
        }

        public void setRestriction(String restriction) {
            this.restriction = restriction;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }
    }
}
