// Stands in for the Broadlink family SDK (proprietary, not served): a family's id, name, icon, place and version.
package cn.com.broadlink.family.params;

import org.json.JSONObject;

public class BLFamilyInfo {

    private String familyId;
    private String name;
    private String icon;
    private String version;
    private String country;
    private String province;
    private String city;

    public BLFamilyInfo() {
    }

    /** 从 familyId、name、icon、version、country、province、city 各键读取，缺的键为 null */
    public BLFamilyInfo(JSONObject json) {
        familyId = json.optString("familyId", null);
        name = json.optString("name", null);
        icon = json.optString("icon", null);
        version = json.optString("version", null);
        country = json.optString("country", null);
        province = json.optString("province", null);
        city = json.optString("city", null);
    }

    public String b() {
        return version;
    }

    public void a(String version) {
        this.version = version;
    }

    public String c() {
        return icon;
    }

    /** 名称 */
    public String d() {
        return name;
    }

    /** 注意：设置的是 familyId（h()），不是名称 */
    public void d(String familyId) {
        this.familyId = familyId;
    }

    public String e() {
        return country;
    }

    public String f() {
        return province;
    }

    public String g() {
        return city;
    }

    public String h() {
        return familyId;
    }
}
