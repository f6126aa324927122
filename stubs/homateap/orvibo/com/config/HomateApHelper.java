// Stands in for Orvibo's HomateApHelper (device SDK, not served): a TCP link to the device's set-up hotspot, here the OrviboDevice stand-in on this machine.
package homateap.orvibo.com.config;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 连接设备热点上的 TCP 服务，逐行收发；地址为设置 orvibo.device.host / orvibo.device.port。
 * 错误码：-1 连接失败，-2 未连接，-3 收发失败。回调在工作线程。
 */
public final class HomateApHelper {
    private static HomateApHelper instance;
    private Socket socket;
    private BufferedReader reader;

    public interface IHomemateConnectCallBackListener {
        void homemateOnConnect();

        void homemateOnError(int errCode);
    }

    public interface IHomemateSendCallBackListener {
        void homemateOnMessage(String receiveData);

        void homemateOnError(int errCode);
    }

    public interface IHomemateOnCloseCallBackListener {
        void homemateOnClose();

        void homemateOnError(int errCode);
    }

    public static synchronized HomateApHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HomateApHelper();
        }
        return instance;
    }

    public void initSdk(boolean debug) {
    }

    public void homemateConnect(IHomemateConnectCallBackListener listener) {
        new Thread(() -> {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(System.getProperty("orvibo.device.host", "127.0.0.1"),
                        Integer.getInteger("orvibo.device.port", 8899)), 3000);
                synchronized (this) {
                    socket = s;
                    reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                }
                listener.homemateOnConnect();
            } catch (IOException e) {
                listener.homemateOnError(-1);
            }
        }).start();
    }

    public void homemateSend(String data, IHomemateSendCallBackListener listener) {
        new Thread(() -> {
            synchronized (this) {
                if (socket == null) {
                    listener.homemateOnError(-2);
                    return;
                }
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write((data + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    String line = reader.readLine();
                    if (line == null) {
                        throw new IOException("closed");
                    }
                    listener.homemateOnMessage(line);
                } catch (IOException e) {
                    listener.homemateOnError(-3);
                }
            }
        }).start();
    }

    public void homemateClose(IHomemateOnCloseCallBackListener listener) {
        synchronized (this) {
            try {
                if (socket != null) {
                    socket.close();
                }
                socket = null;
                listener.homemateOnClose();
            } catch (IOException e) {
                listener.homemateOnError(-3);
            }
        }
    }
}
