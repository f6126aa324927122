// Stands in for the Broadlink family SDK (proprietary, not served): the family version after rooms were changed.
package cn.com.broadlink.family.result;

import cn.com.broadlink.base.BLBaseResult;

public class BLManageRoomResult extends BLBaseResult {

    private String version;

    public BLManageRoomResult() {
    }

    public BLManageRoomResult(String version) {
        this.version = version;
    }

    public String a() {
        return version;
    }
}
