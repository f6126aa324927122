// Stands in for the Broadlink family SDK (proprietary, not served): a room of a family, and the action ("add"/"modify"/"del") asked on it.
package cn.com.broadlink.family.params;

public class BLFamilyRoomInfo {

    private String roomId;
    private String name;
    private int type;
    private String action;

    public String a() {
        return roomId;
    }

    public void b(String roomId) {
        this.roomId = roomId;
    }

    public String b() {
        return name;
    }

    public void c(String name) {
        this.name = name;
    }

    public int c() {
        return type;
    }

    public void a(int type) {
        this.type = type;
    }

    public String d() {
        return action;
    }

    public void d(String action) {
        this.action = action;
    }
}
