/*
 * Provides helpers over java.net sockets: sending and receiving one UDP datagram, writing to a TCP
 * socket with a flush, reading until a requested length is filled, and binding a TCP socket to a
 * Wi-Fi network. bindSocketToWifi is asynchronous. It requests a Wi-Fi network from
 * ConnectivityManager and reports through IBindSocketListener when that network appears and the
 * bind ends, or when the timeout fires on the main looper. An AtomicBoolean shared by the callback
 * and the timer keeps them from both reporting.
 */
package com.baidu.duer.smartmate.duerlink.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.libcore.util.ConsoleLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketUtils {

    /**
     * length selects how many bytes, from index 0 of data, go into the packet.
     */
    public static void sendDatagram(DatagramSocket socket, byte[] data, int length, InetAddress hostName,
                                    int port) throws IOException {
        DatagramPacket packet = new DatagramPacket(data, length, hostName, port);
        socket.send(packet);
    }

    public static void sendDatagram(DatagramSocket socket, byte[] data, String hostName, int port) throws IOException {
        // getByName may do a blocking DNS lookup for a name. An IP literal is parsed without a
        // lookup.
        sendDatagram(socket, data, data.length, InetAddress.getByName(hostName), port);
    }

    public static DatagramPacket receiveDatagram(DatagramSocket socket) throws IOException {
        // A datagram longer than 1024 bytes is cut to the buffer size. Callers read the real size
        // from packet.getLength().
        byte[] buf = new byte[1024];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        // Blocks until a datagram arrives or the socket's SO_TIMEOUT expires, which throws
        // SocketTimeoutException.
        socket.receive(packet);
        return packet;
    }

    public static void writeBytes(Socket socket, byte[] data) throws IOException {
        writeBytes(socket, data, data.length);
    }

    public static void writeBytes(Socket socket, byte[] data, int length) throws IOException {
        // Flushing after each write pushes the bytes out immediately instead of leaving them
        // buffered.
        socket.getOutputStream().write(data, 0, length);
        socket.getOutputStream().flush();
    }

    /**
     * 读满 length 个字节（TCP 可能分几段送达），返回读到的字节数；流先结束时少于 length
     */
    public static int readBytes(Socket socket, byte[] data, int offset, int length) throws IOException {
        int n = 0;
        while (n < length) {
            // Example: with length 10 arriving as 4 then 6 bytes, this loops twice and returns 10.
            // A read timeout throws, and the count of bytes already read is lost.
            int len = socket.getInputStream().read(data, offset + n, length - n);
            if (len < 0) {
                break;
            }
            n += len;
        }
        // With length 0 this returns 0 without reading. On end of stream the return value is below
        // length.
        return n;
    }

    /**
     * timeout 毫秒内没有可用的 Wi-Fi 网络时撤销网络请求，通知失败
     */
    public static void bindSocketToWifi(Context context, final Socket socket, final IBindSocketListener listener, int timeout) {
        ConsoleLogger.printDebugInfo(SocketUtils.class, "bindSocketToWifiNetwork enter");
        // Below API 21 the failure is reported synchronously on the caller's thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            listener.onFailure();
            return;
        }
        try {
            // find WIFI network
            final ConnectivityManager conn = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The request asks for Wi-Fi transport only, so the socket ends up on Wi-Fi even when
            // another network is the default.
            NetworkRequest.Builder mNetworkRequestBuilder = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            // the network need not be trusted nor provide internet access
            mNetworkRequestBuilder.removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED).removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            NetworkRequest request = mNetworkRequestBuilder.build();
            // Whichever of the callback or the timer flips this first owns the outcome. The other
            // does nothing.
            final AtomicBoolean done = new AtomicBoolean();
            final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    ConsoleLogger.printDebugInfo(SocketUtils.class, "bindSocketToWifiNetwork onAvailable");
                    // A late onAvailable after the timeout, or a second one, returns here without
                    // touching the listener.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !done.compareAndSet(false, true)) {
                        return;
                    }
                    try {
                        // The socket must not be connected yet. Otherwise bindSocket throws and
                        // onFailure is reported.
                        network.bindSocket(socket);
                    } catch (IOException e) {
                        ConsoleLogger.printException(SocketUtils.class, e);
                        listener.onFailure();
                        // Unregistering releases the network request, so the system stops tracking
                        // it.
                        conn.unregisterNetworkCallback(this);
                        return;
                    }
                    listener.onSuccess();
                    conn.unregisterNetworkCallback(this);
                }
            };
            // onAvailable runs on a ConnectivityManager thread, not the main thread, so the
            // listener may be called on either thread.
            conn.requestNetwork(request, callback);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: with timeout 3000 and no Wi-Fi, this runs after 3 seconds, drops
                    // the request and reports failure.
                    if (done.compareAndSet(false, true)) {
                        conn.unregisterNetworkCallback(callback);
                        listener.onFailure();
                    }
                }
            }, timeout);
        } catch (Exception e) {
            // Exceptions thrown while building or registering the request, such as a missing
            // network-state permission, end up here as a failure.
            listener.onFailure();
            ConsoleLogger.printException(SocketUtils.class, "bindSocketToWifiNetwork", e);
        }
    }


    /**
     * Receives the outcome of bindSocketToWifi. Because the callback and the timer share the done
     * flag, they never both report.
     */
    public interface IBindSocketListener {
        void onSuccess();

        void onFailure();
    }
}
