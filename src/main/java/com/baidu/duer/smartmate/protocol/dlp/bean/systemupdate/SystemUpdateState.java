/*
 * Enumerates the five phases a system update can report.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate;

/**
 * @hide
 */
public enum SystemUpdateState {
    NOT_UPDATABLE,
    UPDATABLE,
    UPDATING,
    UPDATE_SUCCESS,
    UPDATE_FAIL
}
