// Stands in for an Orvibo device in set-up mode: a TCP service on loopback that answers each line it gets as the device would, echoing it back.
package homateap.orvibo.com.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 设备替身：start() 在回环地址上监听并把 orvibo.device.host / orvibo.device.port 指向自己，逐行原样应答
 */
public final class OrviboDevice {
    private ServerSocket server;

    public void start() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        System.setProperty("orvibo.device.host", server.getInetAddress().getHostAddress());
        System.setProperty("orvibo.device.port", String.valueOf(server.getLocalPort()));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    OutputStream out = s.getOutputStream();
                    String line;
                    while ((line = in.readLine()) != null) {
                        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                } catch (IOException ignored) {
                    // 连接断开，等下一个
                }
            }
        }, "orvibo-device");
        t.setDaemon(true);
        t.start();
    }

    public void stop() throws IOException {
        server.close();
    }
}
