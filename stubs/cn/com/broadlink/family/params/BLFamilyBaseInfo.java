// Stands in for the Broadlink family SDK (proprietary, not served): one entry of the family list.
package cn.com.broadlink.family.params;

public class BLFamilyBaseInfo {

    private final BLFamilyInfo info;

    public BLFamilyBaseInfo(BLFamilyInfo info) {
        this.info = info;
    }

    public BLFamilyInfo a() {
        return info;
    }
}
