/*
 * Keeps a TCP connection to a local DLP server using three worker threads started by start(). One
 * thread connects and then sends heartbeats while watching for a timeout. One drains a bounded
 * queue filled by send() and writes encoded frames. One reads framed bytes, parses them and
 * forwards their content. The threads share the socket, the running flag, the version, the session
 * key and lastHeartbeatTime, which the receive thread refreshes and the connect thread checks.
 * Events and messages are posted through a main-looper Handler, so listeners run on the Android
 * main thread.
 */
package com.baidu.duer.smartmate.protocol.dlp.localDlp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.duerlink.utils.SocketUtils;
import com.baidu.duer.smartmate.protocol.dlp.localDlp.bean.DlpMessage;
import com.baidu.duer.smartmate.protocol.dlp.localDlp.bean.DlpMessageHeader;
import com.baidu.duer.smartmate.protocol.dlp.localDlp.utils.TcpCommonUtils;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.IMessageListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * @hide
 */
public class LocalDlpClient {
    private static final int MAX_FRAME_LENGTH = 4 * 1024 * 1024; // 帧长上限，超过的按错误长度处理
    private String serverIp;
    /**
     * -1 marks an unset port; the connect thread reports failure for any negative port.
     */
    private int serverPort = -1;
    private IConnectionListener connectionListener;
    private IMessageListener messageListener;

    private Thread connectThread;
    private Thread sendThread;
    private Thread receiveThread;

    /**
     * Holds at most 20 outgoing messages; send() waits up to one second for room, and the send
     * thread blocks on take() until one arrives.
     */
    private BlockingQueue<String> sendQueue = new ArrayBlockingQueue<>(20);
    private volatile Socket socket;
    private byte[] heartbeatBytes; //心跳数据
    /**
     * Time of the last frame that parsed successfully, of any type; written by the receive thread
     * and compared with heartbeatTimeout by the connect thread.
     */
    private volatile long lastHeartbeatTime;
    private int heartbeatTimeout;
    private byte version;
    /**
     * Fixed 16-byte key passed to encode and parse; setSessionKey overwrites its leading bytes.
     */
    private byte[] sessionKey = new byte[16];
    /**
     * Cleared by closeConnection(); every worker loop tests it on each pass, so clearing it ends
     * the threads once their current blocking call returns or is interrupted.
     */
    private volatile boolean running;

    /**
     * Callbacks arrive as what codes: 0 connected, 1 connection failed, 2 disconnected, 3 message.
     * The listener is in obj and, for 3, the text is under the ON_MESSAGE bundle key; null
     * listeners are skipped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    IConnectionListener connectListener = (IConnectionListener) msg.obj;
                    if (connectListener != null) {
                        connectListener.onConnected();
                    }
                    break;
                case 1:
                    connectListener = (IConnectionListener) msg.obj;
                    if (connectListener != null) {
                        connectListener.onConnectionFailed();
                    }
                    break;
                case 2:
                    connectListener = (IConnectionListener) msg.obj;
                    if (connectListener != null) {
                        connectListener.onDisconnected();
                    }
                    break;
                case 3:
                    IMessageListener messageListener = (IMessageListener) msg.obj;
                    String message = msg.getData().getString("ON_MESSAGE");
                    if (messageListener != null) {
                        messageListener.onMessage(message);
                    }
                    break;
            }
        }
    };

    public LocalDlpClient(String serverIp, int serverPort, IConnectionListener connectionListener) {
        // A fresh unconnected socket for the connect thread to use; the heartbeat frame is built
        // once here, and the heartbeat timeout is fixed at 10 seconds.
        socket = new Socket();
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.heartbeatBytes = DlpMessage.createHeartbeat().getBytes();
        this.heartbeatTimeout = 10000;
        this.connectionListener = connectionListener;
    }

    public void start() {
        connectThread = createConnectThread();
        sendThread = createSendThread();
        receiveThread = createReceiveThread();

        // running must be true before the threads start, or each loop would exit on its first
        // check. The send and receive threads run before the connection exists, and the receive
        // thread's reads fail and retry every 100 ms until the socket connects.
        running = true;
        connectThread.start();
        sendThread.start();
        receiveThread.start();
    }

    public void disconnect() {
        closeConnection();
        notifyDisconnected(connectionListener);
    }

    public void closeConnection() {
        try {
            // Clearing running first and then interrupting wakes threads blocked in take() or
            // sleep, and closing the socket ends reads blocked on it. Any exception is swallowed,
            // and socket becomes null, which the other methods test before use.
            running = false;
            if (connectThread != null) {
                connectThread.interrupt();
            }

            if (sendThread != null) {
                sendThread.interrupt();
            }

            if (receiveThread != null) {
                receiveThread.interrupt();
            }
            if (socket != null) {
                socket.close();
            }

            socket = null;
        } catch (Exception ignored) {
        }
    }

    public boolean isConnected() {
        return socket != null ? socket.isConnected() : false;
    }

    public void setMessageListener(IMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public void setSessionKey(byte[] sessionKey) {
        // A null key is ignored. Only the first 16 bytes are used, and a shorter key overwrites
        // only its own length, so a 10-byte key fills positions 0 to 9 while positions 10 to 15
        // keep their earlier values.
        if (sessionKey == null) {
            return;
        }
        if (sessionKey.length > 16) {
            System.arraycopy(sessionKey, 0, this.sessionKey, 0, 16);
        } else {
            System.arraycopy(sessionKey, 0, this.sessionKey, 0, sessionKey.length);
        }
    }

    private void sleepQuietly(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ignore) {
        }
    }

    private Thread createConnectThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                ConsoleLogger.printInfo(LocalDlpClient.class, "serverIp:" + serverIp + " serverPort: " + serverPort);

                // Without an address, or with a negative port, the failure path closes everything
                // and reports onConnectionFailed.
                if (serverIp == null || serverPort < 0) {
                    handleConnectFailure();
                    return;
                }

                final int retryInterval = 100; //连接重试间隔(毫秒)
                final int connectTimeout = 5 * 1000; //连接超时时间(毫秒)
                // Each attempt can block for up to 5 seconds plus a 100 ms pause, so when every
                // attempt times out, new ones start at about 0, 5.1, 10.2 and 15.3 seconds, and
                // the last may finish after the 18-second mark.
                long connectStartTime = System.currentTimeMillis();

                // 最多尝试连接18秒
                while (System.currentTimeMillis() - connectStartTime < 18000L && running) {
                    try {
                        socket.connect(new InetSocketAddress(serverIp, serverPort), connectTimeout);
                        if (socket.isConnected()) {
                            break;
                        }
                    } catch (Exception e) {
                        // The failed socket is not reused; a new one replaces it before the next
                        // attempt.
                        socket = new Socket();
                        sleepQuietly(retryInterval);
                    }
                }

                if (socket == null || !socket.isConnected()) {
                    ConsoleLogger.printInfo(LocalDlpClient.class, "connection timeout");
                    handleConnectFailure();
                    return;
                }

                ConsoleLogger.printInfo(LocalDlpClient.class, "connected to socket server");
                // Starting the heartbeat clock at connect time gives the server the full timeout
                // to send its first frame.
                lastHeartbeatTime = System.currentTimeMillis();
                notifyConnected(connectionListener);

                while (running) {
                    if (socket != null && !socket.isConnected()) {
                        ConsoleLogger.printInfo(LocalDlpClient.class, "tcp socket disconnected");
                        disconnect();
                        return;
                    }

                    // This loop wakes every 5 seconds, so with a 10-second timeout a server silent
                    // since time 0 is caught at the check near 15 seconds, because 10000 is not
                    // greater than 10000.
                    if (System.currentTimeMillis() - lastHeartbeatTime > heartbeatTimeout) {
                        ConsoleLogger.printInfo(LocalDlpClient.class, "heartbeat timeout");
                        disconnect();
                        return;
                    }

                    // Heartbeat write errors are ignored; a dead link is caught by the timeout
                    // check instead.
                    try {
                        ConsoleLogger.printDebugInfo(LocalDlpClient.class, "send heartbeat req");
                        if (socket != null) {
                            socket.getOutputStream().write(heartbeatBytes, 0, heartbeatBytes.length);
                            socket.getOutputStream().flush();
                        }
                    } catch (Exception ignore) {
                    }

                    sleepQuietly(5 * 1000);
                }
            }
        });
    }

    private Thread createSendThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                String sendMsg;
                while (running) {
                    try {
                        // take() blocks until a message is queued; an interrupt from
                        // closeConnection() lands here, and the loop then sees running as false.
                        sendMsg = sendQueue.take();
                    } catch (Exception e) {
                        sleepQuietly(100);
                        continue;
                    }

                    // The version and session key are read as each message is sent, so setVersion
                    // and setSessionKey affect only later messages.
                    DlpMessage dlpMessage = DlpMessage.create(sendMsg, version);
                    ConsoleLogger.printInfo(LocalDlpClient.class, "send msg: " + sendMsg);
                    byte[] sendBytes = dlpMessage.encode(sessionKey);
                    try {
                        if (socket != null) {
                            socket.getOutputStream().write(sendBytes, 0, sendBytes.length);
                            socket.getOutputStream().flush();
                        }
                    } catch (Exception e) {
                        // A failed write drops that message; it is not put back in the queue.
                        sleepQuietly(100);
                        ConsoleLogger.printException(LocalDlpClient.class, "send error", e);
                    }
                }
            }
        });
    }

    private Thread createReceiveThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // The first eight bytes of a frame are two marker bytes, two bytes read but not
                // checked here, and a four-byte total length at offset 4 that counts the whole
                // frame, these eight bytes included.
                byte[] recvBytes = new byte[65536];
                while (running) {
                    try {
                        // The stream is scanned one byte at a time for 0x88 followed by 0x99, so
                        // after a bad frame the reader resynchronises on the next marker pair.
                        if (socket == null || (socket.getInputStream().read(recvBytes, 0, 1) != 1
                                || recvBytes[0] != (byte) 0x88)) {
                            continue;
                        }

                        if (socket.getInputStream().read(recvBytes, 1, 1) != 1 || recvBytes[1] != (byte) 0x99) {
                            continue;
                        }

                        if (SocketUtils.readBytes(socket, recvBytes, 2, 2) != 2) {
                            continue;
                        }

                        if (SocketUtils.readBytes(socket, recvBytes, 4, 4) != 4) {
                            continue;
                        }

                        int recvLen = TcpCommonUtils.bytesToInt(recvBytes, 4);
                        //收到错误长度数据，可能丢包了
                        if (recvLen < DlpMessageHeader.getHeaderLength() || recvLen > MAX_FRAME_LENGTH) {
                            continue;
                        }

                        // A frame larger than the buffer gets a new array of exactly its length,
                        // keeping the eight bytes already read; the bigger array stays in use for
                        // later frames.
                        if (recvLen > recvBytes.length) {
                            byte[] newRecvBytes = new byte[recvLen];
                            System.arraycopy(recvBytes, 0, newRecvBytes, 0, 8);
                            recvBytes = newRecvBytes;
                        }

                        // Reads the rest of the frame: for a declared length of 100, 92 more bytes
                        // are read, possibly across several read calls. End of stream throws, and
                        // the catch pauses 100 ms before scanning for the next marker.
                        int hadReadLen = 8;
                        int totalReadLen = recvLen - 8;
                        while (totalReadLen > 0) {
                            int len = socket.getInputStream().read(recvBytes, hadReadLen, totalReadLen);
                            if (len <= 0) {
                                throw new IOException();
                            }

                            totalReadLen -= len;
                            hadReadLen += len;
                        }

                        // The copy trims the buffer to this frame's length, so leftover bytes from
                        // earlier, longer frames are not passed to parse; a null result drops the
                        // frame.
                        DlpMessage dlpMessage = DlpMessage.parse(Arrays.copyOf(recvBytes, recvLen), sessionKey);
                        if (dlpMessage == null) {
                            continue;
                        }

                        // Any parsed frame, not only a heartbeat response, resets the timeout;
                        // heartbeat responses are then consumed without reaching the message
                        // listener.
                        lastHeartbeatTime = System.currentTimeMillis();
                        if (dlpMessage.getHeader().getType() == DlpMessage.TYPE_HEARTBEAT_RESP) {
                            ConsoleLogger.printDebugInfo(LocalDlpClient.class, "recv heartbeat resp");
                            continue;
                        }

                        String recvMsg = dlpMessage.getContent();
                        ConsoleLogger.printInfo(LocalDlpClient.class, "recv msg: " + recvMsg);
                        notifyMessage(dlpMessage.getContent(), messageListener);
                    } catch (Exception e) {
                        sleepQuietly(100);
                    }
                }
            }
        });
    }

    private void handleConnectFailure() {
        closeConnection();
        notifyConnectionFailed(connectionListener);
    }

    /**
     * Returns false when there is no socket, it has not connected, the client is stopped, the
     * queue stays full for a whole second, or the wait is interrupted. True means only that the
     * message was queued, not that it was written.
     */
    public boolean send(String message) {
        try {
            if (socket == null) {
                return false;
            }
            if (!socket.isConnected()) {
                return false;
            }
            if (!running) {
                return false;
            }

            return sendQueue.offer(message, 1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each notify method posts to the main-thread handler with the listener captured at call time,
     * so a listener set afterwards does not get a message already posted.
     */
    private void notifyConnected(IConnectionListener connectListener) {
        Message connectMsg = handler.obtainMessage(0);
        connectMsg.obj = connectListener;
        handler.sendMessage(connectMsg);
    }

    private void notifyConnectionFailed(IConnectionListener connectListener) {
        Message failedMsg = handler.obtainMessage(1);
        failedMsg.obj = connectListener;
        handler.sendMessage(failedMsg);
    }

    private void notifyDisconnected(IConnectionListener connectListener) {
        Message disconnectedMsg = handler.obtainMessage(2);
        disconnectedMsg.obj = connectListener;
        handler.sendMessage(disconnectedMsg);
    }

    private void notifyMessage(String message, IMessageListener messageListener) {
        Message recvMsg = handler.obtainMessage(3);
        recvMsg.obj = messageListener;
        Bundle bundle = new Bundle();
        bundle.putString("ON_MESSAGE", message);
        recvMsg.setData(bundle);
        handler.sendMessage(recvMsg);
    }
}
