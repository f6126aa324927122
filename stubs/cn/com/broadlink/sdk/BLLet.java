// Stands in for the Broadlink device SDK (proprietary, not served): SDK set-up and the Controller over an in-memory "network" of LAN devices, devices waiting for Wi-Fi, access points and gateways' sub-devices.
package cn.com.broadlink.sdk;

import android.content.Context;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLFileStorageUtils;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyDeviceInfo;
import cn.com.broadlink.family.result.BLAllFamilyInfoResult;
import cn.com.broadlink.sdk.data.controller.BLAPInfo;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLGetAPListResult;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLDeviceConfigResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.controller.BLSubDevListInfo;
import cn.com.broadlink.sdk.result.controller.BLSubDevListResult;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BLLet {

    /** 初始化：红外码表目录放到应用 files 目录下；内存里的网络与家庭不清空 */
    public static BLBaseResult init(Context context) {
        if (context != null) {
            BLFileStorageUtils.d = new File(context.getFilesDir(), "broadlink" + File.separator + "ircode").getPath();
        }
        new File(BLFileStorageUtils.d).mkdirs();
        return new BLBaseResult();
    }

    /** 结束：不再通知扫描监听 */
    public static void finish() {
        synchronized (Controller.class) {
            Controller.listener = null;
        }
    }

    /** 设备控制。状态码见 BLBaseResult */
    public static class Controller {

        private static final int NOT_FOUND = -2001;
        private static final int PAIR_FAILED = -2002;
        private static final int CONFIG_TIMEOUT = -2003;
        private static final int BAD_PARAM = -2004;

        /** 网关下的子设备：身边待发现的、扫描已发现的、已加入的 */
        private static final class Gateway {
            final List<BLDNADevice> nearby = new ArrayList<BLDNADevice>();
            final List<BLDNADevice> found = new ArrayList<BLDNADevice>();
            final List<BLDNADevice> added = new ArrayList<BLDNADevice>();
            boolean scanning;
            String scanPid;
        }

        /** 扫描间隔：短于 SDK 清除设备的 15 秒 */
        private static final long SCAN_MILLIS = 5000;
        private static final SecureRandom random = new SecureRandom();
        private static BLDeviceScanListener listener;
        private static Thread scanner;
        /** 局域网里的设备 */
        private static final Map<String, BLDNADevice> lan = new LinkedHashMap<String, BLDNADevice>();
        /** 交给 SDK 管理的设备（b(device) 与 f(familyId) 加入），不一定在局域网 */
        private static final Map<String, BLDNADevice> managed = new LinkedHashMap<String, BLDNADevice>();
        private static final Deque<BLDNADevice> unconfigured = new ArrayDeque<BLDNADevice>();
        private static final List<BLAPInfo> aps = new ArrayList<BLAPInfo>();
        private static final Map<String, Gateway> gateways = new HashMap<String, Gateway>();
        /** 每台设备（子设备按其 did）的状态：参数名 → 取值 */
        private static final Map<String, Map<String, ArrayList<BLStdData.Value>>> states =
                new HashMap<String, Map<String, ArrayList<BLStdData.Value>>>();
        private static final Map<String, Integer> pairCounts = new HashMap<String, Integer>();

        // ---- 测试用的网络布置 ----

        /** 设置扫描监听，并立即报告局域网里已有的每台设备；设置期间每 SCAN_MILLIS 再报告一次，如扫描一样 */
        public static void setOnDeviceScanListener(BLDeviceScanListener scanListener) {
            List<BLDNADevice> devices;
            synchronized (Controller.class) {
                listener = scanListener;
                devices = new ArrayList<BLDNADevice>(lan.values());
                if (scanner == null) {
                    scanner = new Thread(Controller::scan, "broadlink-scan");
                    scanner.setDaemon(true);
                    scanner.start();
                }
            }
            report(scanListener, devices);
        }

        private static void scan() {
            while (true) {
                try {
                    Thread.sleep(SCAN_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                BLDeviceScanListener current;
                List<BLDNADevice> devices;
                synchronized (Controller.class) {
                    current = listener;
                    devices = new ArrayList<BLDNADevice>(lan.values());
                }
                if (current != null) {
                    report(current, devices);
                }
            }
        }

        /** 局域网里出现一台设备（同 did 替换），报告给扫描监听 */
        public static void addLanDevice(BLDNADevice device) {
            BLDeviceScanListener current;
            synchronized (Controller.class) {
                lan.put(device.b(), device);
                current = listener;
            }
            report(current, Collections.singletonList(device));
        }

        /** 一台等待配网的设备：下一次配网调用让它连上 Wi-Fi、进入局域网 */
        public static synchronized void addUnconfiguredDevice(BLDNADevice device) {
            unconfigured.add(device);
        }

        /** 一个 AP，AP 列表查询会返回它 */
        public static synchronized void addAp(String ssid, int type) {
            aps.add(new BLAPInfo(ssid, type));
        }

        /** 网关身边一台待加入的子设备：网关对其 pid 扫描时发现它 */
        public static synchronized void addNearbySubDevice(String gatewayDid, BLDNADevice subDevice) {
            subDevice.k(gatewayDid);
            Gateway gateway = gateway(gatewayDid);
            gateway.nearby.add(subDevice);
            discover(gateway);
        }

        // ---- SDK 接口 ----

        /** Wi-Fi 配网：最早等待配网的设备连上 ssid、进入局域网（标为新配网）并报告给扫描监听；没有则超时失败 */
        public static BLDeviceConfigResult a(BLDeviceConfigParam param, int timeoutSec) {
            BLDNADevice device;
            BLDeviceScanListener current;
            synchronized (Controller.class) {
                if (param == null || param.a() == null || param.a().isEmpty()) {
                    return BLBaseResult.fail(new BLDeviceConfigResult(), BAD_PARAM, "ssid is required");
                }
                device = unconfigured.poll();
                if (device == null) {
                    return BLBaseResult.fail(new BLDeviceConfigResult(), CONFIG_TIMEOUT,
                            "no device joined " + param.a() + " within " + timeoutSec + "s");
                }
                device.h(true);
                lan.put(device.b(), device);
                current = listener;
            }
            report(current, Collections.singletonList(device));
            String address = device.n();
            if (address != null && address.contains("@")) {
                address = address.substring(0, address.lastIndexOf('@'));
            }
            return new BLDeviceConfigResult(device.b(), address);
        }

        /** 与局域网设备配对：设备发出新的终端 id（每次配对加一）与控制密钥，并记在设备上 */
        public static synchronized BLPairResult a(String did) {
            BLDNADevice device = lan.get(did);
            if (device == null) {
                return BLBaseResult.fail(new BLPairResult(), PAIR_FAILED, "device not on LAN: " + did);
            }
            int id = pairCounts.merge(did, 1, Integer::sum);
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            StringBuilder key = new StringBuilder();
            for (byte b : bytes) {
                key.append(String.format("%02x", b & 0xff));
            }
            device.b(id);
            device.a(key.toString());
            return new BLPairResult(id, key.toString());
        }

        public static BLPairResult a(BLDNADevice device) {
            if (device == null) {
                return BLBaseResult.fail(new BLPairResult(), BAD_PARAM, "no device");
            }
            return a(device.b());
        }

        /** 把设备交给 SDK 管理（此后可控制） */
        public static synchronized void b(BLDNADevice device) {
            if (device != null && device.b() != null) {
                managed.put(device.b(), device);
            }
        }

        /** 设备看得到的 AP；searchMode 替身不区分 */
        public static synchronized BLGetAPListResult b(int searchMode) {
            BLGetAPListResult result = new BLGetAPListResult();
            result.a().addAll(aps);
            return result;
        }

        /** 当前家庭：家庭里的设备与子设备交给 SDK 管理 */
        public static BLBaseResult f(String familyId) {
            BLAllFamilyInfoResult family = BLFamily.a(new String[] {familyId});
            if (!family.d()) {
                return BLBaseResult.fail(new BLBaseResult(), family.b(), family.c());
            }
            synchronized (Controller.class) {
                for (BLFamilyAllInfo all : family.a()) {
                    for (BLFamilyDeviceInfo info : all.d()) {
                        managed.put(info.b(), toDevice(info, info.b()));
                    }
                    for (BLFamilyDeviceInfo info : all.e()) {
                        Gateway gateway = gateway(info.b());
                        if (find(gateway.added, info.c()) == null) {
                            BLDNADevice sub = toDevice(info, info.c());
                            sub.k(info.b());
                            gateway.added.add(sub);
                        }
                    }
                }
            }
            return new BLBaseResult();
        }

        /** 网关开始扫描 pid（空为任意）的子设备 */
        public static synchronized BLBaseResult c(String gatewayDid, String pid) {
            if (!known(gatewayDid)) {
                return notFound(new BLBaseResult(), gatewayDid);
            }
            Gateway gateway = gateway(gatewayDid);
            gateway.scanning = true;
            gateway.scanPid = pid;
            discover(gateway);
            return new BLBaseResult();
        }

        /** 网关停止扫描子设备 */
        public static synchronized BLBaseResult d(String gatewayDid) {
            if (!known(gatewayDid)) {
                return notFound(new BLBaseResult(), gatewayDid);
            }
            gateway(gatewayDid).scanning = false;
            return new BLBaseResult();
        }

        /** 网关扫描已发现、尚未加入的 pid（空为任意）子设备，分页 */
        public static synchronized BLSubDevListResult a(String gatewayDid, String pid, int index, int count) {
            if (!known(gatewayDid)) {
                return notFound(new BLSubDevListResult(), gatewayDid);
            }
            List<BLDNADevice> matching = new ArrayList<BLDNADevice>();
            for (BLDNADevice device : gateway(gatewayDid).found) {
                if (matches(pid, device)) {
                    matching.add(device);
                }
            }
            return page(matching, index, count);
        }

        /** 网关已加入的子设备，分页 */
        public static synchronized BLSubDevListResult a(String gatewayDid, int index, int count) {
            if (!known(gatewayDid)) {
                return notFound(new BLSubDevListResult(), gatewayDid);
            }
            return page(gateway(gatewayDid).added, index, count);
        }

        /** 把扫描发现的子设备加入网关 */
        public static synchronized BLBaseResult a(String gatewayDid, BLDNADevice subDevice) {
            if (!known(gatewayDid)) {
                return notFound(new BLBaseResult(), gatewayDid);
            }
            if (subDevice == null) {
                return BLBaseResult.fail(new BLBaseResult(), BAD_PARAM, "no sub-device");
            }
            Gateway gateway = gateway(gatewayDid);
            BLDNADevice found = find(gateway.found, subDevice.b());
            if (found == null) {
                return notFound(new BLBaseResult(), subDevice.b());
            }
            gateway.found.remove(found);
            gateway.added.add(found);
            return new BLBaseResult();
        }

        /**
         * 控制设备（sdid 非空时为网关 did 下的子设备）：act 为 set 时按 params/vals 写入状态并返回写入的值；
         * 为 get 时返回所问参数的值（没设过的为空列表），params 为空则返回全部状态。
         */
        @SuppressWarnings({"rawtypes", "unchecked"})
        public static synchronized BLStdControlResult a(String did, String sdid, BLStdControlParam param) {
            if (param == null) {
                return BLBaseResult.fail(new BLStdControlResult(), BAD_PARAM, "no control param");
            }
            if (!known(did) && addedSubDevice(did) == null) {
                return notFound(new BLStdControlResult(), did);
            }
            boolean sub = sdid != null && !sdid.isEmpty();
            if (sub && (gateways.get(did) == null || find(gateways.get(did).added, sdid) == null)) {
                return notFound(new BLStdControlResult(), sdid);
            }
            Map<String, ArrayList<BLStdData.Value>> state = states.computeIfAbsent(sub ? sdid : did,
                    k -> new LinkedHashMap<String, ArrayList<BLStdData.Value>>());
            BLStdData data = new BLStdData();
            if ("set".equals(param.c())) {
                if (param.a().isEmpty() || param.a().size() != param.b().size()) {
                    return BLBaseResult.fail(new BLStdControlResult(), BAD_PARAM, "params and vals do not match");
                }
                for (int i = 0; i < param.a().size(); i++) {
                    state.put(param.a().get(i), copy(param.b().get(i)));
                    data.a().add(param.a().get(i));
                    data.b().add(copy(param.b().get(i)));
                }
            } else if ("get".equals(param.c())) {
                List<String> names = param.a().isEmpty() ? new ArrayList<String>(state.keySet()) : param.a();
                for (String name : names) {
                    data.a().add(name);
                    data.b().add(copy(state.getOrDefault(name, new ArrayList<BLStdData.Value>())));
                }
            } else {
                return BLBaseResult.fail(new BLStdControlResult(), BAD_PARAM, "unknown act: " + param.c());
            }
            BLStdControlResult result = new BLStdControlResult();
            result.setStdData(data);
            return result;
        }

        private static void report(BLDeviceScanListener scanListener, List<BLDNADevice> devices) {
            for (BLDNADevice device : devices) {
                device.o(System.currentTimeMillis());
                if (scanListener != null) {
                    scanListener.a(device, true);
                }
            }
        }

        private static boolean known(String did) {
            return did != null && (lan.containsKey(did) || managed.containsKey(did));
        }

        private static BLDNADevice addedSubDevice(String did) {
            for (Gateway gateway : gateways.values()) {
                BLDNADevice device = find(gateway.added, did);
                if (device != null) {
                    return device;
                }
            }
            return null;
        }

        private static Gateway gateway(String did) {
            return gateways.computeIfAbsent(did, k -> new Gateway());
        }

        /** 扫描中的网关发现身边匹配 pid 的子设备 */
        private static void discover(Gateway gateway) {
            if (!gateway.scanning) {
                return;
            }
            for (BLDNADevice device : new ArrayList<BLDNADevice>(gateway.nearby)) {
                if (matches(gateway.scanPid, device)) {
                    gateway.nearby.remove(device);
                    gateway.found.add(device);
                }
            }
        }

        private static boolean matches(String pid, BLDNADevice device) {
            return pid == null || pid.isEmpty() || pid.equals(device.d());
        }

        private static BLDNADevice find(List<BLDNADevice> devices, String did) {
            for (BLDNADevice device : devices) {
                if (device.b() != null && device.b().equals(did)) {
                    return device;
                }
            }
            return null;
        }

        private static BLSubDevListResult page(List<BLDNADevice> devices, int index, int count) {
            if (index < 0 || count <= 0) {
                return BLBaseResult.fail(new BLSubDevListResult(), BAD_PARAM, "bad page " + index + "/" + count);
            }
            BLSubDevListInfo info = new BLSubDevListInfo();
            info.setDeviceCount(devices.size());
            info.setPageNo(index / count);
            int from = Math.min(index, devices.size());
            info.setDevices(new ArrayList<BLDNADevice>(devices.subList(from, Math.min(from + count, devices.size()))));
            BLSubDevListResult result = new BLSubDevListResult();
            result.setInfo(info);
            return result;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        private static ArrayList<BLStdData.Value> copy(List<BLStdData.Value> values) {
            ArrayList<BLStdData.Value> copy = new ArrayList<BLStdData.Value>();
            for (BLStdData.Value v : values) {
                BLStdData.Value c = new BLStdData.Value();
                c.a(v.b());
                c.a(v.a());
                copy.add(c);
            }
            return copy;
        }

        private static BLDNADevice toDevice(BLFamilyDeviceInfo info, String did) {
            BLDNADevice device = new BLDNADevice();
            device.b(did);
            device.d(info.e());
            device.c(info.d());
            device.e(info.f());
            device.a((long) info.g());
            device.a(info.h());
            device.a(info.i());
            device.a(info.j());
            device.b(info.k());
            device.g(info.l());
            return device;
        }

        private static <T extends BLBaseResult> T notFound(T result, String id) {
            return BLBaseResult.fail(result, NOT_FOUND, "device not found: " + id);
        }
    }
}
