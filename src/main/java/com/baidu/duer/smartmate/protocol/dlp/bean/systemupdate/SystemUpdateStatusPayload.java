/*
 * Mutable bean, a subclass of Payload, carrying a system update report: the current and target
 * versions, each with a description, plus a state and a message. Every getter returns exactly what
 * its setter stored, and unset fields stay null.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * @hide
 */
public class SystemUpdateStatusPayload extends Payload {
    private String currentVersion;
    private String currentVersionDesc;
    private String targetVersion;
    private String targetVersionDesc;
    /**
     * Stored as a free String, not a SystemUpdateState; this class never converts it or checks it
     * against the enum's names.
     */
    private String state;
    /**
     * Free text; this class enforces no format or length on it.
     */
    private String message;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getCurrentVersionDesc() {
        return currentVersionDesc;
    }

    public void setCurrentVersionDesc(String currentVersionDesc) {
        this.currentVersionDesc = currentVersionDesc;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public String getTargetVersionDesc() {
        return targetVersionDesc;
    }

    public void setTargetVersionDesc(String targetVersionDesc) {
        this.targetVersionDesc = targetVersionDesc;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
