package com.baidu.duer.smartmate.proxy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 闹钟、定时器状态
 */
public class AlertMessage implements Serializable {

    private String token;

    private List<AlertBean> activeAlerts;

    private List<AlertBean> allAlerts;

    public void setToken(String token) {
        this.token = token;
    }

    public void setActiveAlerts(List<AlertBean> activeAlerts) {
        this.activeAlerts = activeAlerts;
    }

    public void setAllAlerts(List<AlertBean> allAlerts) {
        this.allAlerts = allAlerts;
    }

    public static class AlertBean implements Serializable {

        private String token;

        /**
         * ALARM或TIMER
         */
        private String type;

        private String scheduledTime;
    }
}
