// Stands in for the Broadlink family SDK (proprietary, not served): the list of families.
package cn.com.broadlink.family.result;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.params.BLFamilyBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class BLFamilyBaseInfoListResult extends BLBaseResult {

    private final List<BLFamilyBaseInfo> list = new ArrayList<BLFamilyBaseInfo>();

    public List<BLFamilyBaseInfo> a() {
        return list;
    }
}
