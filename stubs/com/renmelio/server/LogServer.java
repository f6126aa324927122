// Stands in for the DOSS Music log server: a local HTTP server on loopback keeping every device report posted to it.
package com.renmelio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志服务器替身：POST /dossmusic/log 收下请求体（设备信息 JSON）并答 {"errno":0}，其它方法答 405。
 * start() 在回环地址的空闲端口上监听，并把系统属性 renmelio.log.url 指向自己
 */
public final class LogServer {
    private HttpServer server;
    private final List<String> reports = new ArrayList<>();

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dossmusic/log", this::answer);
        server.start();
        System.setProperty("renmelio.log.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/dossmusic/log");
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * 收到的全部上报，按到达顺序
     */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] body;
        int code;
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
            }
            synchronized (this) {
                reports.add(buf.toString("UTF-8"));
            }
            code = 200;
            body = "{\"errno\":0}".getBytes(StandardCharsets.UTF_8);
        } else {
            code = 405;
            body = "POST only".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
