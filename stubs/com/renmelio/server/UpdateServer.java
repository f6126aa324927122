// Stands in for the DOSS Music app-update server: a local HTTP server on loopback answering the latest version info it holds.
package com.renmelio.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * 更新服务器替身：GET /dossmusic/update.json 答 {"info":{"version","url","description"}}，内容为 offer 给的版本；
 * 还没 offer 过时答 404。start() 在回环地址的空闲端口上监听，并把系统属性 renmelio.update.url 指向自己
 */
public final class UpdateServer {
    private HttpServer server;
    private String version;
    private String url;
    private String description;
    private int checks;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dossmusic/update.json", this::answer);
        server.start();
        System.setProperty("renmelio.update.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/dossmusic/update.json");
    }

    /**
     * 提供一个版本（通常比 App 新）
     */
    public synchronized void offer(String version, String url, String description) {
        this.version = version;
        this.url = url;
        this.description = description;
    }

    /**
     * 收到过几次检查
     */
    public synchronized int checks() {
        return checks;
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] body;
        int code;
        synchronized (this) {
            checks++;
            if (version == null) {
                code = 404;
                body = "no release".getBytes(StandardCharsets.UTF_8);
            } else {
                JsonObject info = new JsonObject();
                info.addProperty("version", version);
                info.addProperty("url", url);
                info.addProperty("description", description);
                JsonObject root = new JsonObject();
                root.add("info", info);
                code = 200;
                body = root.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
