// Stands in for a DuerOS speaker: a local TCP server speaking the LAN DLP frame, holding its own state; the cloud stand-in's dueros-h2 relay reaches the same speaker.
package com.baidu.speaker;

import com.baidu.cloud.BaiduCloud;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 音箱替身：音量、静音、设备信息、播放器与播放列表、TTS 信息、TV 连接、提醒、位置、支持的命名空间、配对的账号都是它自己的状态。
 * 每条 to_server 消息按状态回一条 to_client 消息；状态自己变化时（按键、语音、闹钟……）也主动发出。
 * 局域网帧：16 字节小端头 magic 0x9988 | version | encrypted | 帧总长 | type | 内容 CRC32，
 * type 1000 为消息（AES/CBC 加密后的 Base64），1001 心跳请求，1002 心跳应答。
 */
public final class Speaker {
    private static final Map<String, Speaker> speakers = new ConcurrentHashMap<>(); // deviceId -> 音箱
    private static final byte[] IV = "1111111111111111".getBytes(StandardCharsets.US_ASCII);

    public final String clientId;
    public final String deviceId;
    private final byte[] sessionKey = new byte[16];
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private ServerSocket lan;
    private boolean online = true;
    private volatile int split;

    private int volume = 30;
    private boolean muted;
    private String user;
    private final JsonObject info = new JsonObject();
    private final List<JsonObject> tracks = new ArrayList<>();
    private int track;
    private String activity = "IDLE";
    private final JsonObject tts = new JsonObject();
    private final JsonObject tv = new JsonObject();
    private final JsonArray alerts = new JsonArray();
    private final JsonObject location = new JsonObject();
    private final JsonArray namespaces = new JsonArray();

    /** 一条连接：局域网 TCP 或云端中转的 multipart 流 */
    private interface Link {
        void send(String toClient) throws IOException;

        void close();
    }

    public Speaker(String clientId, String deviceId) {
        this.clientId = clientId;
        this.deviceId = deviceId;
        info.addProperty("sn", deviceId);
        tts.addProperty("tts_speaker", "0");
        tts.addProperty("tts_speed", "5");
        tv.addProperty("connected_status", "DISCONNECTED");
        location.addProperty("geoCoordinateSystem", "BD09LL");
        for (String ns : new String[]{"dlp.speaker_controller", "dlp.audio_player", "dlp.screen", "dlp.authentication"}) {
            namespaces.add(ns);
        }
        speakers.put(deviceId, this);
    }

    public static Speaker find(String deviceId) {
        return deviceId == null ? null : speakers.get(deviceId);
    }

    /**
     * 在本机回环地址上开局域网 DLP 端口，返回端口号
     */
    public synchronized int listen() throws IOException {
        if (lan == null) {
            lan = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> {
                while (!lan.isClosed()) {
                    try {
                        Socket socket = lan.accept();
                        new Thread(() -> serve(socket), "speaker-lan").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "speaker-accept");
            t.setDaemon(true);
            t.start();
        }
        return lan.getLocalPort();
    }

    /** 断电：关掉端口和所有连接 */
    public void stop() throws IOException {
        setOnline(false);
        if (lan != null) {
            lan.close();
        }
        speakers.remove(deviceId);
    }

    /** 离线时关掉所有连接，云端查到它不在线 */
    public synchronized void setOnline(boolean online) {
        this.online = online;
        if (!online) {
            for (Link l : links) {
                l.close();
            }
            links.clear();
        }
    }

    public synchronized boolean isOnline() {
        return online;
    }

    /** 已配对的账号 uid */
    public synchronized void setUser(String uid) {
        user = uid;
    }

    public synchronized String getUser() {
        return user;
    }

    /** 局域网帧分两段写出：先 bytes 个字节，稍后再写其余（TCP 分段送达）；0 为一次写出 */
    public void setSplit(int bytes) {
        split = bytes;
    }

    /** 设备信息：mac、ip、device_version、software_version、protocol_version、ssid、sn */
    public synchronized void setInfo(String key, String value) {
        info.addProperty(key, value);
    }

    /** 播放列表添一首 */
    public synchronized void addTrack(String token, String title, String subtitle1, String subtitle2) {
        JsonObject t = new JsonObject();
        t.addProperty("token", token);
        t.addProperty("title", title);
        t.addProperty("titleSubtext1", subtitle1);
        t.addProperty("titleSubtext2", subtitle2);
        tracks.add(t);
    }

    /** 按键调音量 */
    public synchronized void pressVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        push("dlp.speaker_controller", "VolumeChanged", speakerStatus());
    }

    /** 听到一句话：识别结果和回答的卡片 */
    public synchronized void hear(String query, String answer) {
        JsonObject text = new JsonObject();
        text.addProperty("type", "FINAL");
        text.addProperty("text", query);
        push("dlp.screen", "RenderVoiceInputText", text);
        JsonObject card = new JsonObject();
        card.addProperty("type", "TextCard");
        card.addProperty("content", answer);
        push("dlp.screen", "RenderCard", card);
    }

    /** 用语音定了一个提醒 */
    public synchronized void setAlert(String token, String type, String scheduledTime) {
        JsonObject a = new JsonObject();
        a.addProperty("token", token);
        a.addProperty("type", type);
        a.addProperty("scheduledTime", scheduledTime);
        alerts.add(a);
        push("dlp.alerts", "Status", alertStatus(null));
    }

    /** 音箱移动到新位置 */
    public synchronized void moveTo(double latitude, double longitude) {
        location.addProperty("latitude", latitude);
        location.addProperty("longitude", longitude);
        push("dlp.location", "Status", location);
    }

    /** 升级后支持的命名空间 */
    public synchronized void upgrade(String... supported) {
        for (String ns : supported) {
            namespaces.add(ns);
        }
        JsonObject p = new JsonObject();
        p.add("namespaces", namespaces);
        push("dlp.protocol", "SupportedNamespaces", p);
    }

    /**
     * 收到一条 to_server 消息（不是 to_server 的 JSON 时为第三方透传数据），按状态作答
     */
    public synchronized void receive(String message) {
        JsonObject toServer = null;
        try {
            toServer = JsonParser.parseString(message).getAsJsonObject().getAsJsonObject("to_server");
        } catch (RuntimeException ignored) {
            // 第三方透传的原始数据
        }
        if (toServer == null) {
            JsonObject p = new JsonObject();
            p.addProperty("data", message);
            push("dlp.thirdparty", "ThirdPartyData", p);
            return;
        }
        JsonObject header = toServer.getAsJsonObject("header");
        JsonObject p = toServer.has("payload") ? toServer.getAsJsonObject("payload") : new JsonObject();
        String ns = header.get("namespace").getAsString();
        String name = header.get("name").getAsString();
        switch (ns + "." + name) {
            case "dlp.speaker_controller.GetStatus":
                push(ns, "Status", speakerStatus());
                break;
            case "dlp.speaker_controller.SetMute":
                muted = p.get("mute").getAsBoolean();
                push(ns, "MuteChanged", speakerStatus());
                break;
            case "dlp.speaker_controller.AdjustVolume":
            case "dlp.speaker_controller.SetVolume":
                int v = p.get("volume").getAsInt() + (name.startsWith("Adjust") ? volume : 0);
                volume = Math.max(0, Math.min(100, v));
                push(ns, "VolumeChanged", speakerStatus());
                break;
            case "dlp.system_information.GetStatus":
                JsonObject d = info.deepCopy();
                d.addProperty("client_id", clientId);
                d.addProperty("device_id", deviceId);
                d.addProperty("online_status", online);
                push(ns, "Status", d);
                break;
            case "dlp.system_information.HardReset":
                user = null;
                break;
            case "dlp.audio_player.GetStatus":
            case "dlp.audio_player.SeekTo":
                JsonObject s = playing();
                s.addProperty("playerActivity", activity);
                push(ns, "Status", s);
                break;
            case "dlp.audio_player.Play":
                JsonObject stream = p.getAsJsonObject("audioItem").getAsJsonObject("stream");
                tracks.clear();
                addTrack(stream.get("token").getAsString(), stream.get("url").getAsString(), null, null);
                track = 0;
                play("PLAYING", "PlaybackStarted");
                break;
            case "dlp.audio_player.Stop":
                play("STOPPED", "PlaybackStopped");
                break;
            case "dlp.playback_controller.PlayCommandIssued":
                play("PLAYING", "PlaybackStarted");
                break;
            case "dlp.playback_controller.PauseCommandIssued":
                play("PAUSED", "PlaybackPaused");
                break;
            case "dlp.playback_controller.NextCommandIssued":
            case "dlp.playback_controller.PreviousCommandIssued":
                skip(name.startsWith("Next") ? 1 : -1);
                break;
            case "dlp.screen.GetRenderPlayerInfo":
                renderPlayerInfo();
                break;
            case "dlp.screen.GetRenderAudioList":
                renderAudioList();
                break;
            case "dlp.screen.ButtonClicked":
                String button = p.get("name").getAsString();
                if ("PLAY_PAUSE".equals(button)) {
                    play("PLAYING".equals(activity) ? "PAUSED" : "PLAYING",
                            "PLAYING".equals(activity) ? "PlaybackPaused" : "PlaybackStarted");
                } else if ("NEXT".equals(button) || "PREVIOUS".equals(button)) {
                    skip("NEXT".equals(button) ? 1 : -1);
                } else if ("SHOW_PLAYLIST".equals(button)) {
                    renderAudioList();
                }
                break;
            case "dlp.tts_info.UpdateTTSInfo":
                for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                    tts.add(e.getKey(), e.getValue());
                }
                push(ns, "TTSInfo", tts);
                break;
            case "dlp.tts_info.GetTTSInfo":
                push(ns, "TTSInfo", tts);
                break;
            case "dlp.extensions.tv_link.StartLink":
                tv.addProperty("connected_status", "CONNECTED");
                tv.addProperty("connected_client_id", clientId);
                tv.addProperty("connected_device_id", deviceId);
                push(ns, "Status", tv);
                break;
            case "dlp.extensions.tv_link.StartUnlink":
                tv.addProperty("connected_status", "DISCONNECTED");
                tv.remove("connected_client_id");
                tv.remove("connected_device_id");
                push(ns, "Status", tv);
                break;
            case "dlp.extensions.tv_link.GetStatus":
                push(ns, "Status", tv);
                break;
            case "dlp.alerts.SetAlert":
                p.remove("content");
                alerts.add(p);
                push(ns, "Status", alertStatus(p.get("token").getAsString()));
                break;
            case "dlp.alerts.DeleteAlert":
                alerts.asList().removeIf(a -> a.getAsJsonObject().get("token").equals(p.get("token")));
                push(ns, "Status", alertStatus(null));
                break;
            case "dlp.alerts.GetStatus":
                push(ns, "Status", alertStatus(null));
                break;
            case "dlp.location.SetLocation":
                for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                    location.add(e.getKey(), e.getValue());
                }
                push(ns, "Status", location);
                break;
            case "dlp.location.GetStatus":
                push(ns, "Status", location);
                break;
            case "dlp.protocol.GetSupportedNamespaces":
                upgrade();
                break;
            case "dlp.authentication.VerifyUser":
                boolean same = user != null && user.equals(p.get("user_id").getAsString());
                push(ns, "VerifyUserReturn", status(same ? 0 : 1, same ? "ok" : "user mismatch"));
                break;
            case "dlp.authentication.PassportPair":
                // 音箱拿 BDUSS 到云端把自己绑定到该账号
                String uid = p.has("BDUSS") ? BaiduCloud.pair(p.get("BDUSS").getAsString(), clientId, deviceId) : null;
                user = uid != null ? uid : user;
                push(ns, "PassportPairReturn", status(uid != null ? 0 : 1, uid != null ? "ok" : "BDUSS invalid"));
                break;
            case "dlp.authentication.DeviceCodePair":
                // 音箱向云端要设备码，用户在百度的设备码页上确认
                JsonObject code = new JsonObject();
                code.addProperty("user_code", BaiduCloud.deviceCode(clientId, deviceId));
                push(ns, "DeviceCodePairReturn", code);
                break;
            default:
                break;
        }
    }

    private JsonObject speakerStatus() {
        JsonObject o = new JsonObject();
        o.addProperty("volume", volume);
        o.addProperty("muted", muted);
        return o;
    }

    private JsonObject status(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private JsonObject alertStatus(String active) {
        JsonObject o = new JsonObject();
        JsonArray activeAlerts = new JsonArray();
        for (JsonElement a : alerts) {
            if (a.getAsJsonObject().get("token").getAsString().equals(active)) {
                activeAlerts.add(a);
            }
        }
        o.add("allAlerts", alerts);
        o.add("activeAlerts", activeAlerts);
        return o;
    }

    private JsonObject playing() {
        JsonObject o = new JsonObject();
        if (!tracks.isEmpty()) {
            o.addProperty("token", tracks.get(track).get("token").getAsString());
        }
        return o;
    }

    private void play(String activity, String event) {
        this.activity = activity;
        push("dlp.audio_player", event, playing());
        renderPlayerInfo();
    }

    private void skip(int step) {
        if (!tracks.isEmpty()) {
            track = (track + step + tracks.size()) % tracks.size();
        }
        play("PLAYING", "PlaybackStarted");
    }

    private void renderPlayerInfo() {
        JsonObject o = playing();
        if (!tracks.isEmpty()) {
            o.add("content", tracks.get(track));
        }
        push("dlp.screen", "RenderPlayerInfo", o);
    }

    private void renderAudioList() {
        JsonObject o = playing();
        JsonArray items = new JsonArray();
        tracks.forEach(items::add);
        o.add("audioItems", items);
        push("dlp.screen", "RenderAudioList", o);
    }

    /** 发给所有连接 */
    private void push(String namespace, String name, JsonObject payload) {
        JsonObject header = new JsonObject();
        header.addProperty("namespace", namespace);
        header.addProperty("name", name);
        header.addProperty("messageId", Long.toHexString(new Random().nextLong()));
        JsonObject message = new JsonObject();
        message.add("header", header);
        message.add("payload", payload.deepCopy());
        JsonObject toClient = new JsonObject();
        toClient.add("to_client", message);
        for (Link l : links) {
            try {
                l.send(toClient.toString());
            } catch (IOException e) {
                l.close();
                links.remove(l);
            }
        }
    }

    /**
     * 云端中转的 recv_to_client：把发给这条连接的消息写成 multipart 的一段，直到音箱离线或写失败
     */
    public void stream(OutputStream out, String boundary) throws IOException, InterruptedException {
        CountDownLatch closed = new CountDownLatch(1);
        out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        synchronized (this) {
            links.add(new Link() {
                @Override
                public void send(String toClient) throws IOException {
                    out.write(("Content-Type: application/json\r\n\r\n" + toClient + "\r\n--" + boundary + "\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }

                @Override
                public void close() {
                    closed.countDown();
                }
            });
        }
        closed.await();
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private void serve(Socket socket) {
        Link link = new Link() {
            @Override
            public void send(String toClient) throws IOException {
                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(IV));
                    byte[] body = Base64.getEncoder().encode(cipher.doFinal(toClient.getBytes(StandardCharsets.UTF_8)));
                    frame(socket, 1000, true, body);
                } catch (java.security.GeneralSecurityException e) {
                    throw new IOException(e);
                }
            }

            @Override
            public void close() {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // 已关闭
                }
            }
        };
        synchronized (this) {
            if (!online) {
                link.close();
                return;
            }
            links.add(link);
        }
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] head = new byte[16];
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                if (h.getShort(0) != (short) 0x9988) {
                    throw new IOException("bad frame");
                }
                byte[] body = new byte[h.getInt(4) - head.length];
                in.readFully(body);
                if (h.getInt(8) == 1001) {
                    frame(socket, 1002, false, new byte[0]);
                } else if (h.getInt(8) == 1000) {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(IV));
                    byte[] plain = head[3] != 0 ? cipher.doFinal(Base64.getDecoder().decode(body)) : body;
                    receive(new String(plain, StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            links.remove(link);
            link.close();
        }
    }

    private void frame(Socket socket, int type, boolean encrypted, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(body);
        ByteBuffer b = ByteBuffer.allocate(16 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0x9988).put((byte) 2).put((byte) (encrypted ? 1 : 0)).putInt(b.capacity()).putInt(type)
                .putInt((int) crc.getValue()).put(body);
        synchronized (socket) {
            write(socket.getOutputStream(), b.array(), split);
        }
    }

    /** 写出 bytes；split 在其中时分两段，中间停 50 毫秒 */
    static void write(OutputStream out, byte[] bytes, int split) throws IOException {
        int first = split > 0 && split < bytes.length ? split : bytes.length;
        out.write(bytes, 0, first);
        out.flush();
        if (first < bytes.length) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            out.write(bytes, first, bytes.length - first);
            out.flush();
        }
    }
}
