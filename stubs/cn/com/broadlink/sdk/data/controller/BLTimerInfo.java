// Stands in for the Broadlink device SDK (proprietary, not served): a timer task of a device (only carried in BLQueryTaskResult's lists).
package cn.com.broadlink.sdk.data.controller;

import java.io.Serializable;

public class BLTimerInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
