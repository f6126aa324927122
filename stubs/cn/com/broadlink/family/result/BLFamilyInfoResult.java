// Stands in for the Broadlink family SDK (proprietary, not served): a family and its rooms, as created or modified.
package cn.com.broadlink.family.result;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.params.BLFamilyInfo;
import cn.com.broadlink.family.params.BLFamilyRoomInfo;

import java.util.List;

public class BLFamilyInfoResult extends BLBaseResult {

    private BLFamilyInfo info;
    private List<BLFamilyRoomInfo> rooms;

    public BLFamilyInfoResult() {
    }

    public BLFamilyInfoResult(BLFamilyInfo info, List<BLFamilyRoomInfo> rooms) {
        this.info = info;
        this.rooms = rooms;
    }

    public BLFamilyInfo a() {
        return info;
    }

    public List<BLFamilyRoomInfo> e() {
        return rooms;
    }
}
