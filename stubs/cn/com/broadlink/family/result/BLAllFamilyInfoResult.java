// Stands in for the Broadlink family SDK (proprietary, not served): the full detail of the families asked for.
package cn.com.broadlink.family.result;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.params.BLFamilyAllInfo;

import java.util.ArrayList;
import java.util.List;

public class BLAllFamilyInfoResult extends BLBaseResult {

    private final List<BLFamilyAllInfo> list = new ArrayList<BLFamilyAllInfo>();

    public List<BLFamilyAllInfo> a() {
        return list;
    }
}
