// Stands in for the Broadlink family SDK (proprietary, not served): the module id and family version after a module was added, changed or deleted.
package cn.com.broadlink.family.result;

import cn.com.broadlink.base.BLBaseResult;

public class BLModuleControlResult extends BLBaseResult {

    private String moduleId;
    private String version;

    public BLModuleControlResult() {
    }

    public BLModuleControlResult(String moduleId, String version) {
        this.moduleId = moduleId;
        this.version = version;
    }

    public String a() {
        return moduleId;
    }

    public String e() {
        return version;
    }
}
