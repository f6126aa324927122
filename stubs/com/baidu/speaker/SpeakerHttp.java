// Stands in for the HTTP API (httpapi.asp) of a WiiMu/LinkPlay speaker module in set-up mode: a local HTTP server on loopback answering from its own state.
package com.baidu.speaker;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * 音箱模组的 HTTP 接口：
 * GET /httpapi.asp?command=getStatusEx 答设备信息 JSON；command=getsyslog 答日志文件路径 /data/sys.log，
 * GET /data/sys.log 答日志（这个替身处理过的请求）；
 * POST /upload.cgi 收下固件答 OK；command=getMvRemoteUpdateStartCheck 有固件时答 OK；
 * command=getMvRemoteUpdateStart 开始烧写；command=getMvRomBurnPrecent 答 {"status","progress"}，每问一次进度前进 progressStep。
 * start() 在回环地址的空闲端口上监听，并把系统属性 renmelio.speaker.http.port、renmelio.speaker.host 指向自己
 * （App 按 Wi-Fi 的网关 10.10.10.254 找音箱，这两个设置让它连到本机）
 */
public final class SpeakerHttp {
    private final String deviceName;
    private final String mac;
    private final String firmware;
    private final String uuid;
    private final String project;
    private final StringBuilder log = new StringBuilder();
    private HttpServer server;
    private byte[] firmwareBytes;
    private boolean burning;
    private int progress;
    private int progressStep = 25;

    public SpeakerHttp(String deviceName, String mac, String firmware, String uuid, String project) {
        this.deviceName = deviceName;
        this.mac = mac;
        this.firmware = firmware;
        this.uuid = uuid;
        this.project = project;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("renmelio.speaker.http.port", String.valueOf(server.getAddress().getPort()));
        System.setProperty("renmelio.speaker.host", server.getAddress().getAddress().getHostAddress());
    }

    public void stop() {
        server.stop(0);
    }

    /** 收到的固件，没收到时为 null */
    public synchronized byte[] firmwareBytes() {
        return firmwareBytes;
    }

    /** 每次查询烧写进度时前进多少 */
    public synchronized void setProgressStep(int progressStep) {
        this.progressStep = progressStep;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String command = query != null && query.startsWith("command=") ? query.substring("command=".length()) : "";
        byte[] body = read(exchange.getRequestBody());
        int code = 200;
        String answer;
        synchronized (this) {
            log.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI()).append('\n');
            if ("/upload.cgi".equals(path) && "POST".equals(exchange.getRequestMethod())) {
                if (body.length > 0) {
                    firmwareBytes = body;
                    answer = "OK";
                } else {
                    answer = "failed";
                }
            } else if ("/data/sys.log".equals(path)) {
                answer = log.toString();
            } else if ("/httpapi.asp".equals(path)) {
                answer = command(command);
            } else {
                code = 404;
                answer = "not found";
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String command(String command) {
        switch (command) {
            case "getStatusEx": {
                JsonObject status = new JsonObject();
                status.addProperty("DeviceName", deviceName);
                status.addProperty("MAC", mac);
                status.addProperty("firmware", firmware);
                status.addProperty("mcu_ver", "0");
                status.addProperty("dsp_ver", "0");
                status.addProperty("ra0", "0.0.0.0");
                status.addProperty("uuid", uuid);
                status.addProperty("project", project);
                status.addProperty("ssid", deviceName);
                return status.toString();
            }
            case "getsyslog":
                return "/data/sys.log";
            case "getMvRemoteUpdateStartCheck":
                return firmwareBytes != null ? "OK" : "failed";
            case "getMvRemoteUpdateStart":
                if (firmwareBytes == null) {
                    return "failed";
                }
                burning = true;
                progress = 0;
                return "OK";
            case "getMvRomBurnPrecent": {
                if (burning) {
                    progress = Math.min(100, progress + progressStep);
                }
                JsonObject json = new JsonObject();
                json.addProperty("status", burning ? (progress == 100 ? 2 : 1) : 0);
                json.addProperty("progress", progress);
                return json.toString();
            }
            default:
                return "unknown command";
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
