// Stands in for the Broadlink device SDK (proprietary, not served): the terminal id and control key a device hands out when paired.
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLPairResult extends BLBaseResult {

    private int id;
    private String key;

    public BLPairResult() {
    }

    public BLPairResult(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int a() {
        return id;
    }

    public String e() {
        return key;
    }
}
