// Stands in for the Broadlink family SDK (proprietary, not served): families with rooms, modules (endpoints) and devices, kept in memory; each change moves the family's version on.
package cn.com.broadlink.family;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyBaseInfo;
import cn.com.broadlink.family.params.BLFamilyDeviceInfo;
import cn.com.broadlink.family.params.BLFamilyInfo;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.params.BLFamilyRoomInfo;
import cn.com.broadlink.family.result.BLAllFamilyInfoResult;
import cn.com.broadlink.family.result.BLFamilyBaseInfoListResult;
import cn.com.broadlink.family.result.BLFamilyInfoResult;
import cn.com.broadlink.family.result.BLManageRoomResult;
import cn.com.broadlink.family.result.BLModuleControlResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带 version 的修改要求 version 等于家庭当前版本，否则 -2005；version 为 null 时不校验。
 * 状态码见 BLBaseResult。
 */
public class BLFamily {

    private static final int NOT_FOUND = -2001;
    private static final int BAD_PARAM = -2004;
    private static final int VERSION_CONFLICT = -2005;

    private static final class Family {
        final String id = newId();
        String name;
        String icon;
        String country;
        String province;
        String city;
        int version = 1;
        List<BLFamilyRoomInfo> rooms = new ArrayList<BLFamilyRoomInfo>();
        final List<BLFamilyModuleInfo> modules = new ArrayList<BLFamilyModuleInfo>();
        final List<BLFamilyDeviceInfo> devices = new ArrayList<BLFamilyDeviceInfo>();
        final List<BLFamilyDeviceInfo> subDevices = new ArrayList<BLFamilyDeviceInfo>();

        BLFamilyInfo info() {
            JSONObject json = new JSONObject();
            try {
                json.put("familyId", id).put("name", name).put("icon", icon).put("version", String.valueOf(version))
                        .put("country", country).put("province", province).put("city", city);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return new BLFamilyInfo(json);
        }

        BLFamilyModuleInfo module(String moduleId) {
            for (BLFamilyModuleInfo m : modules) {
                if (m.c().equals(moduleId)) {
                    return m;
                }
            }
            return null;
        }

        boolean hasRoom(String roomId) {
            return room(rooms, roomId) != null;
        }

        String bump() {
            return String.valueOf(++version);
        }

        /** 去掉已没有模块引用的设备 */
        void pruneDevices() {
            devices.removeIf(d -> !referenced(d.b(), null));
            subDevices.removeIf(d -> !referenced(d.b(), d.c()));
        }

        private boolean referenced(String did, String subDid) {
            for (BLFamilyModuleInfo m : modules) {
                for (BLFamilyModuleInfo.ModuleDeviceInfo md : m.g()) {
                    if (did.equals(md.a()) && (isEmpty(subDid) ? isEmpty(md.b()) : subDid.equals(md.b()))) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static final Map<String, Family> families = new LinkedHashMap<String, Family>();

    /** 创建家庭（名称必填），新家庭没有房间 */
    public static synchronized BLFamilyInfoResult a(String name, String country, String province, String city) {
        if (isEmpty(name)) {
            return BLBaseResult.fail(new BLFamilyInfoResult(), BAD_PARAM, "family name is required");
        }
        Family family = new Family();
        family.name = name;
        family.country = country;
        family.province = province;
        family.city = city;
        families.put(family.id, family);
        return new BLFamilyInfoResult(family.info(), new ArrayList<BLFamilyRoomInfo>(family.rooms));
    }

    /** 家庭列表 */
    public static synchronized BLFamilyBaseInfoListResult b() {
        BLFamilyBaseInfoListResult result = new BLFamilyBaseInfoListResult();
        for (Family family : families.values()) {
            result.a().add(new BLFamilyBaseInfo(family.info()));
        }
        return result;
    }

    /** 选定当前家庭：替身的其余调用都带 familyId，这里只校验家庭存在 */
    public static synchronized BLBaseResult a(String familyId) {
        return families.containsKey(familyId) ? new BLBaseResult() : notFound(new BLBaseResult(), familyId);
    }

    /** 家庭详情：房间、模块、设备、子设备；任一 id 不存在即失败 */
    public static synchronized BLAllFamilyInfoResult a(String[] familyIds) {
        BLAllFamilyInfoResult result = new BLAllFamilyInfoResult();
        if (familyIds == null) {
            return BLBaseResult.fail(result, BAD_PARAM, "no family ids");
        }
        for (String id : familyIds) {
            Family f = families.get(id);
            if (f == null) {
                return notFound(new BLAllFamilyInfoResult(), id);
            }
            result.a().add(new BLFamilyAllInfo(f.info(), new ArrayList<BLFamilyRoomInfo>(f.rooms),
                    new ArrayList<BLFamilyModuleInfo>(f.modules), new ArrayList<BLFamilyDeviceInfo>(f.devices),
                    new ArrayList<BLFamilyDeviceInfo>(f.subDevices)));
        }
        return result;
    }

    /** 修改家庭：名称、图标、国家、省、市中非 null 的项 */
    public static synchronized BLFamilyInfoResult a(BLFamilyInfo info) {
        if (info == null || isEmpty(info.h())) {
            return BLBaseResult.fail(new BLFamilyInfoResult(), BAD_PARAM, "familyId is required");
        }
        int status = check(info.h(), info.b());
        if (status != 0) {
            return BLBaseResult.fail(new BLFamilyInfoResult(), status, message(status, info.h()));
        }
        Family f = families.get(info.h());
        if (info.d() != null) {
            f.name = info.d();
        }
        if (info.c() != null) {
            f.icon = info.c();
        }
        if (info.e() != null) {
            f.country = info.e();
        }
        if (info.f() != null) {
            f.province = info.f();
        }
        if (info.g() != null) {
            f.city = info.g();
        }
        f.bump();
        return new BLFamilyInfoResult(f.info(), new ArrayList<BLFamilyRoomInfo>(f.rooms));
    }

    /** 删除家庭 */
    public static synchronized BLBaseResult b(String familyId, String version) {
        int status = check(familyId, version);
        if (status != 0) {
            return BLBaseResult.fail(new BLBaseResult(), status, message(status, familyId));
        }
        families.remove(familyId);
        return new BLBaseResult();
    }

    /** 删除模块 */
    public static synchronized BLModuleControlResult a(String moduleId, String familyId, String version) {
        int status = check(familyId, version);
        if (status != 0) {
            return BLBaseResult.fail(new BLModuleControlResult(), status, message(status, familyId));
        }
        Family f = families.get(familyId);
        BLFamilyModuleInfo module = f.module(moduleId);
        if (module == null) {
            return notFound(new BLModuleControlResult(), moduleId);
        }
        f.modules.remove(module);
        f.pruneDevices();
        return new BLModuleControlResult(moduleId, f.bump());
    }

    /** 修改模块：以同 id 的 module 整个替换，房间须存在 */
    public static synchronized BLModuleControlResult a(BLFamilyModuleInfo module, String familyId, String version) {
        if (module == null || isEmpty(module.c())) {
            return BLBaseResult.fail(new BLModuleControlResult(), BAD_PARAM, "module id is required");
        }
        int status = check(familyId, version);
        if (status != 0) {
            return BLBaseResult.fail(new BLModuleControlResult(), status, message(status, familyId));
        }
        Family f = families.get(familyId);
        BLFamilyModuleInfo old = f.module(module.c());
        if (old == null) {
            return notFound(new BLModuleControlResult(), module.c());
        }
        if (!f.hasRoom(module.b())) {
            return notFound(new BLModuleControlResult(), module.b());
        }
        module.a(familyId);
        f.modules.set(f.modules.indexOf(old), module);
        f.pruneDevices();
        return new BLModuleControlResult(module.c(), f.bump());
    }

    /** 把模块移到另一房间 */
    public static synchronized BLModuleControlResult b(String moduleId, String roomId, String familyId, String version) {
        int status = check(familyId, version);
        if (status != 0) {
            return BLBaseResult.fail(new BLModuleControlResult(), status, message(status, familyId));
        }
        Family f = families.get(familyId);
        BLFamilyModuleInfo module = f.module(moduleId);
        if (module == null) {
            return notFound(new BLModuleControlResult(), moduleId);
        }
        if (!f.hasRoom(roomId)) {
            return notFound(new BLModuleControlResult(), roomId);
        }
        module.b(roomId);
        return new BLModuleControlResult(moduleId, f.bump());
    }

    /**
     * 添加模块（新 id），连同其设备或子设备（did 为空的设备信息不算）；
     * 同 did（子设备同网关 did 与子设备 did）的设备信息被替换。房间须存在。
     */
    public static synchronized BLModuleControlResult a(BLFamilyModuleInfo module, BLFamilyInfo familyInfo,
                                                       BLFamilyDeviceInfo device, BLFamilyDeviceInfo subDevice) {
        if (module == null || familyInfo == null) {
            return BLBaseResult.fail(new BLModuleControlResult(), BAD_PARAM, "module and family are required");
        }
        String familyId = familyInfo.h();
        int status = check(familyId, familyInfo.b());
        if (status != 0) {
            return BLBaseResult.fail(new BLModuleControlResult(), status, message(status, familyId));
        }
        Family f = families.get(familyId);
        if (!f.hasRoom(module.b())) {
            return notFound(new BLModuleControlResult(), module.b());
        }
        module.a(familyId);
        module.c(newId());
        f.modules.add(module);
        if (device != null && !isEmpty(device.b())) {
            f.devices.removeIf(d -> d.b().equals(device.b()));
            f.devices.add(device);
        }
        if (subDevice != null && !isEmpty(subDevice.b())) {
            f.subDevices.removeIf(d -> d.b().equals(subDevice.b()) && Objects.equals(d.c(), subDevice.c()));
            f.subDevices.add(subDevice);
        }
        return new BLModuleControlResult(module.c(), f.bump());
    }

    /** 管理房间：每项按其 action 为 add（无 roomId 时新建 id）、modify 或 del（也认 delete）；一项失败则都不生效 */
    public static synchronized BLManageRoomResult a(String familyId, String version, List<BLFamilyRoomInfo> rooms) {
        if (rooms == null || rooms.isEmpty()) {
            return BLBaseResult.fail(new BLManageRoomResult(), BAD_PARAM, "no rooms");
        }
        int status = check(familyId, version);
        if (status != 0) {
            return BLBaseResult.fail(new BLManageRoomResult(), status, message(status, familyId));
        }
        Family f = families.get(familyId);
        List<BLFamilyRoomInfo> updated = new ArrayList<BLFamilyRoomInfo>(f.rooms);
        for (BLFamilyRoomInfo req : rooms) {
            String action = String.valueOf(req.d());
            BLFamilyRoomInfo existing = room(updated, req.a());
            if (action.equals("add")) {
                if (existing != null) {
                    return BLBaseResult.fail(new BLManageRoomResult(), BAD_PARAM, "room exists: " + req.a());
                }
                BLFamilyRoomInfo room = new BLFamilyRoomInfo();
                room.b(isEmpty(req.a()) ? newId() : req.a());
                room.c(req.b());
                room.a(req.c());
                updated.add(room);
            } else if (action.equals("modify")) {
                if (existing == null) {
                    return notFound(new BLManageRoomResult(), req.a());
                }
                BLFamilyRoomInfo room = new BLFamilyRoomInfo();
                room.b(existing.a());
                room.c(req.b() != null ? req.b() : existing.b());
                room.a(req.c());
                updated.set(updated.indexOf(existing), room);
            } else if (action.equals("del") || action.equals("delete")) {
                if (existing == null) {
                    return notFound(new BLManageRoomResult(), req.a());
                }
                updated.remove(existing);
            } else {
                return BLBaseResult.fail(new BLManageRoomResult(), BAD_PARAM, "unknown room action: " + action);
            }
        }
        f.rooms = updated;
        return new BLManageRoomResult(f.bump());
    }

    /** 家庭服务器的通用 HTTP 请求：内存替身没有家庭服务器，回答 -2001 的 JSON */
    public static String a(String urlPath, Map<String, String> head, String body) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", NOT_FOUND).put("msg", "no family server path: " + urlPath);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static int check(String familyId, String version) {
        Family f = families.get(familyId);
        if (f == null) {
            return NOT_FOUND;
        }
        if (version != null && !version.equals(String.valueOf(f.version))) {
            return VERSION_CONFLICT;
        }
        return 0;
    }

    private static String message(int status, String familyId) {
        if (status == VERSION_CONFLICT) {
            return "family " + familyId + " is at version " + families.get(familyId).version;
        }
        return "family not found: " + familyId;
    }

    private static <T extends BLBaseResult> T notFound(T result, String id) {
        return BLBaseResult.fail(result, NOT_FOUND, "not found: " + id);
    }

    private static BLFamilyRoomInfo room(List<BLFamilyRoomInfo> rooms, String roomId) {
        for (BLFamilyRoomInfo r : rooms) {
            if (r.a().equals(roomId)) {
                return r;
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
