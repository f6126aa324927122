// Stands in for a DuerOS speaker in set-up mode: the AP-configuration TCP service and the BLE exchange (DuerlinkMsg), after which the speaker joins "the home network": it answers LAN discovery and, given a BDUSS, registers with the cloud stand-in.
package com.baidu.speaker;

import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgHeader;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkMsgUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 配网模式的音箱。AP 方式：在本机回环地址的 50000–50002 中第一个空闲端口上等手机连接；BLE 方式：测试把手机写来的
 * 每条消息交给 answer。收到 SSID 与密码后（result 为 0 时）加入“家里的网络”：应答局域网发现
 * （UDP，本机回环地址、端口为设置 duerlink.discovery.port，默认 8899），带 BDUSS（v3）时在云端替身上绑定到该账号。
 */
public final class SetUp {
    private static final List<Speaker> home = new CopyOnWriteArrayList<>();
    private static DatagramSocket discovery;

    private final Speaker speaker;
    private final byte version;
    private byte result;
    private volatile int split;
    private ServerSocket server;
    private byte[] randomB;
    private String ssid;
    private String password;

    /**
     * version 为配网协议版本（2 或 3）
     */
    public SetUp(Speaker speaker, int version) {
        this.speaker = speaker;
        this.version = (byte) version;
    }

    /**
     * 配置 SSID、密码时的应答结果，0 为接受
     */
    public void setResult(int result) {
        this.result = (byte) result;
    }

    /**
     * AP 方式的应答分两段写出：先 bytes 个字节，稍后再写其余（TCP 分段送达）；0 为一次写出
     */
    public void setSplit(int bytes) {
        split = bytes;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    /**
     * 开 AP 配网的 TCP 服务，返回端口
     */
    public int listen() throws IOException {
        for (int port = 50000; server == null; port++) {
            try {
                server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                if (port == 50002) {
                    throw e;
                }
            }
        }
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        byte[] head = new byte[DuerlinkMsgHeader.HEADER_LENGTH];
                        in.readFully(head);
                        int length = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getShort(2) & 0xffff;
                        byte[] message = Arrays.copyOf(head, length);
                        in.readFully(message, head.length, length - head.length);
                        byte[] reply = answer(message);
                        if (reply == null) {
                            break;
                        }
                        Speaker.write(socket.getOutputStream(), reply, split);
                    }
                } catch (IOException ignored) {
                    // 手机断开，等下一次
                }
            }
        }, "speaker-setup");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        if (server != null) {
            server.close();
        }
        home.remove(speaker);
    }

    /**
     * 一条请求的应答；不认识的请求为 null
     */
    public synchronized byte[] answer(byte[] request) {
        DuerlinkMsg msg = DuerlinkMsg.fromBytes(request);
        if (msg == null) {
            return null;
        }
        switch (msg.getMsgType()) {
            case DuerlinkMsg.MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_REQ:
                DuerlinkMsg.setConfigWifiProtocolVersion(version);
                return DuerlinkMsg.getVersionRespMsg(version).toBytes();
            case DuerlinkMsg.MSG_TYPE_RANDOM_NUM_REQ:
                byte[] randomA = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_RANDOM_NUM).getValue();
                randomB = DuerlinkMsgUtils.randomBytes(8);
                byte[] reply = DuerlinkMsg.getRandomNumRespMsg(randomB).toBytes();
                byte[] key = Arrays.copyOf(randomA, 16);
                System.arraycopy(randomB, 0, key, 8, 8);
                DuerlinkMsg.setKey(key);
                return reply;
            case DuerlinkMsg.MSG_TYPE_GET_DEVICE_ID_REQ:
                DuerlinkMsg id = DuerlinkMsg.getDeviceIdRespMsg(speaker.deviceId);
                if (version == 3) {
                    DuerlinkMsgElement clientId = new DuerlinkMsgElement();
                    clientId.setTag(DuerlinkMsgElement.ELEMENT_TYPE_CLIENT_ID);
                    clientId.setValueLength((byte) speaker.clientId.length());
                    clientId.setValue(speaker.clientId.getBytes());
                    id.appendElement(clientId);
                }
                return id.toBytes();
            case DuerlinkMsg.MSG_TYPE_CONFIG_WIFI_REQ:
                ssid = new String(msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_SSID).getValue());
                password = new String(msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_WIFI_PASSWORD).getValue());
                DuerlinkMsgElement bduss = msg.getElementByTag(DuerlinkMsgElement.ELEMENT_TYPE_BDUSS);
                if (result == 0) {
                    join(bduss == null ? null : new String(bduss.getValue()));
                }
                return DuerlinkMsg.getConfigWifiRespMsg(result).toBytes();
            default:
                return null;
        }
    }

    /**
     * 加入家里的网络：应答局域网发现，有 BDUSS 时在云端绑定
     */
    private void join(String bduss) {
        if (bduss != null && BaiduCloud.pair(bduss, speaker.clientId, speaker.deviceId) != null) {
            speaker.setUser(BaiduCloud.speaker(speaker.clientId, speaker.deviceId).get("owner_userid").getAsString());
        }
        home.add(speaker);
        startDiscovery();
    }

    /**
     * 局域网发现的应答：每台在家里网络上的音箱回一条 type 10（应用协议版本 2、clientId、deviceId、mac、DLP 的 ip 与端口）
     */
    private static synchronized void startDiscovery() {
        if (discovery != null) {
            return;
        }
        try {
            discovery = new DatagramSocket(Integer.getInteger("duerlink.discovery.port", 8899),
                    InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("duerlink.discovery.port", e);
        }
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    discovery.receive(packet);
                    DuerlinkMsg request = DuerlinkMsg.fromBytes(Arrays.copyOf(packet.getData(), packet.getLength()));
                    if (request == null || request.getMsgType() != DuerlinkMsg.MSG_TYPE_DISCOVERY_REQ) {
                        continue;
                    }
                    int ip = ByteBuffer.wrap(InetAddress.getLoopbackAddress().getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    for (Speaker s : home) {
                        if (!s.isOnline()) {
                            continue; // 断电的音箱不在网络上
                        }
                        byte[] reply = DuerlinkMsg.getDiscoveryRespMsg((byte) 2, s.clientId, s.deviceId, new byte[6], ip,
                                s.listen()).toBytes();
                        discovery.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    }
                } catch (IOException e) {
                    return;
                }
            }
        }, "speaker-discovery");
        t.setDaemon(true);
        t.start();
    }

    /**
     * 直接放到家里的网络上（已配过网的音箱）
     */
    public static void onHomeNetwork(Speaker speaker) {
        home.add(speaker);
        startDiscovery();
    }
}
