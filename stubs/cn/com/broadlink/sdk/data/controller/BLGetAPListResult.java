// Stands in for the Broadlink device SDK (proprietary, not served): the access points found by an AP-list query.
package cn.com.broadlink.sdk.data.controller;

import cn.com.broadlink.base.BLBaseResult;

import java.util.ArrayList;
import java.util.List;

public class BLGetAPListResult extends BLBaseResult {

    private final List<BLAPInfo> list = new ArrayList<BLAPInfo>();

    public List<BLAPInfo> a() {
        return list;
    }
}
