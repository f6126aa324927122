// Stands in for the Broadlink device SDK (proprietary, not served): a control request, an act ("get"/"set") with params and their values.
package cn.com.broadlink.sdk.param.controller;

import cn.com.broadlink.sdk.data.controller.BLStdData;

import java.util.ArrayList;

public class BLStdControlParam {

    private String act;
    private final ArrayList<String> params = new ArrayList<String>();
    private final ArrayList<ArrayList<BLStdData.Value>> vals = new ArrayList<ArrayList<BLStdData.Value>>();

    public void a(String act) {
        this.act = act;
    }

    public String c() {
        return act;
    }

    public ArrayList<String> a() {
        return params;
    }

    public ArrayList<ArrayList<BLStdData.Value>> b() {
        return vals;
    }
}
