/*
 * Base result plus a list of device statuses.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

import java.util.ArrayList;
import java.util.List;

public class BLQueryDeviceStatusResult extends BLBaseResult {

    /**
     * Never reassigned, so the getter hands out this same list for callers to fill.
     */
    private List<BLQueryDeviceStatus> statuses = new ArrayList<BLQueryDeviceStatus>();

    public List<BLQueryDeviceStatus> getStatuses() {
        return statuses;
    }


}
