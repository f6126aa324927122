/*
 * Keeps a remote DLP link to a device over HTTPS. startWaitingServer polls the server status every
 * two seconds until the device reports online or waitTimeout runs out. It then opens a long-lived
 * receive request and splits its multipart body into messages. While connected, it polls status
 * every five seconds and disconnects if the device goes offline, and it pings every 30 seconds.
 * Outgoing messages are POSTed separately. Every network callback posts a Message to a main-looper
 * Handler, so listeners run on the main thread and the connected flag is written only there.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.net.result.ErrorResult;
import com.baidu.duer.net.utils.NetUtil;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.bean.ServerStatus;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.IMessageListener;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.baidu.duer.smartmate.util.BaiduCookieStore;
import com.leon.parser.JsonHelper;
import com.zhy.http.okhttp.cookie.CookieJarImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Each instance builds its own OkHttpClient. The credentials and ids given at construction go into
 * the headers of every request it sends.
 */
public class RemoteDlpClient {

    private OkHttpClient httpClient = null;
    private String accessToken = null;
    private String deviceId = null;
    private String clientId = null;
    private String uuid = null;
    private IConnectionListener connectionListener = null;
    private IMessageListener messageListener = null;
    /**
     * The open receive-stream response. It is stored only after a successful receive call, so
     * closeResponse can end the stream later.
     */
    private Response response = null;
    /**
     * The wall-clock start of the current wait-for-online phase, set by startWaitingServer.
     * onServerOffline measures waitTimeout against it.
     */
    private long startTime = 0;
    /**
     * The milliseconds allowed for the device to come online before connection failure is
     * reported.
     */
    private int waitTimeout;
    /**
     * Set true on handler message 0 and false on messages 1 and 2, always on the main thread.
     */
    private boolean connected = false;

    public RemoteDlpClient(String accessToken, String clientId, String deviceId, String uuid, int waitTimeout,
                           boolean isToA, IConnectionListener connectionListener) {
        this.accessToken = accessToken;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.uuid = uuid;
        this.waitTimeout = waitTimeout;
        this.connectionListener = connectionListener;
        // With isToA, requests carry cookies from a BaiduCookieStore-backed jar; otherwise no
        // cookies are sent or stored.
        CookieJar cookieJar = isToA? new CookieJarImpl(new BaiduCookieStore()): CookieJar.NO_COOKIES;
        // Each timeout is 1000 * 60 * 60 * 24 = 86,400,000 ms, or 24 hours, so the long-lived
        // receive stream is not cut by an ordinary read timeout. Failed connections are not
        // retried silently, so failures reach the listeners.
        httpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .retryOnConnectionFailure(false)
                .connectTimeout(1000 * 60 * 60 * 24, TimeUnit.MILLISECONDS)
                .writeTimeout(1000 * 60 * 60 * 24, TimeUnit.MILLISECONDS)
                .readTimeout(1000 * 60 * 60 * 24, TimeUnit.MILLISECONDS)
                .build();

    }

    /**
     * The listener reads the messageListener field each time a part arrives, so a listener set
     * after connecting still gets later messages. When the stream closes, it posts a disconnect to
     * the given connection listener.
     */
    private MultipartParser.IMultipartParserListener createRecvListener(final String deviceId, final IConnectionListener connectionListener) {
        return new MultipartParser.IMultipartParserListener() {
            @Override
            public void onMessage(String content) {
                ConsoleLogger.printInfo(RemoteDlpClient.class, "recvToClient: " + content);
                postMessage(content, messageListener);
            }

            @Override
            public void onClose() {
                ConsoleLogger.printDebugInfo(RemoteDlpClient.class, "onClose");
                postDisconnected(connectionListener);
            }
        };
    }

    /**
     * The entry point of the connect sequence: status check, then retries or the receive stream,
     * then the connected callbacks.
     */
    public void startWaitingServer() {
        startTime = System.currentTimeMillis();
        checkServerStatus(serverOnlineListener);
    }

    /**
     * Closes the receive stream first, then posts message 2. That message stops status polling,
     * pings and any pending wait-for-online retry.
     */
    public void disconnect()  {
        closeResponse();
        postDisconnected(connectionListener);
    }

    /**
     * Closing errors are swallowed, so calling this with no open stream or twice does nothing
     * visible.
     */
    public void closeResponse() {
        if (response != null) {
            try {
                response.close();
            } catch (Exception e) {
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Delegates to sendToServer. The result arrives later through sendMessageHandler on the main
     * thread.
     */
    public void sendMessage(String content, ISendMessageHandler sendMessageHandler) {
        sendToServer(content, sendMessageHandler);
    }

    public void setMessageListener(IMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Opens the downstream channel. The request has no body, and its response body stays open as a
     * multipart stream of messages.
     */
    private void recvToClient() {
        Request.Builder builder = new Request.Builder();
        builder.url("https://dueros-h2.baidu.com/dlp/proxy/recv_to_client");
        // Callers not logged in to DuerApp authenticate with the bearer access token; logged-in
        // callers send only client_id. The same choice is repeated in every request builder here.
        if (!DuerApp.getInstance().isLoggedIn()) {
            builder.header("authorization", "Bearer " + accessToken);
        } else {
            builder.header("client_id", clientId);
        }
        builder.header("dueros-device-id", deviceId);
        builder.header("uuid", uuid);
        builder.header("saiyalogid", createLogId());
        Request request = builder.build();
        // Builds a copy of the headers without authorization just for logging, so the token never
        // appears in the log line.
        String header = request.headers().newBuilder().removeAll("authorization").build().toString();
        ConsoleLogger.printInfo(RemoteDlpClient.class, "recvToClient Request: " + header);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                postConnectionFailed(connectionListener);
                String errMsg = e.getMessage();
                ConsoleLogger.printDebugInfo(RemoteDlpClient.class, "recvToClient onFailure: " + errMsg);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx response means no stream exists. The response is closed and reported
                // as a failed connection, not a disconnect, so polling and ping never start.
                if (!response.isSuccessful()) { // 错误状态（如未授权）时接收通道没有建立
                    response.close();
                    postConnectionFailed(connectionListener);
                    return;
                }
                // Stored before postConnected so that a disconnect triggered by the connected
                // callback can already close this stream.
                RemoteDlpClient.this.response = response;
                postConnected(connectionListener);
                int code = response.code();
                String message = response.message();
                ConsoleLogger.printInfo(RemoteDlpClient.class, "recvToClient onResponse: code=" + code + " message=" + message);
                MultipartParser parser = new MultipartParser(createRecvListener(deviceId, connectionListener));
                InputStream inputStream = response.body().byteStream();
                // The boundary comes from the response's content type. The listener turns each
                // part into message 3 and end of stream into message 2.
                parser.parse(inputStream, MultipartParser.getBoundary(response), 0);
            }
        });
    }

    /**
     * Results map to two statuses: HTTP 204 gives SUCCESS, and any other code or a network failure
     * gives UNKNOWN. An exception gives no finer distinction.
     */
    public void sendToServer(final String message, final ISendMessageHandler sendMessageHandler) {
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE, message);
        Request.Builder builder = new Request.Builder();
        builder.url("https://dueros-h2.baidu.com/dlp/controller/send_to_server");
        if (!DuerApp.getInstance().isLoggedIn()) {
            builder.header("authorization", "Bearer " + accessToken);
        } else {
            builder.header("client_id", clientId);
        }
        builder.header("dueros-device-id", deviceId);
        builder.header("uuid", uuid);
        builder.header("saiyalogid", createLogId());
        builder.post(body);
        Request request = builder.build();
        String header = request.headers().newBuilder().removeAll("authorization").build().toString();
        ConsoleLogger.printInfo(RemoteDlpClient.class, "sendToServer: " + header + message);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                String errMsg = e.getMessage();
                ConsoleLogger.printErrorInfo(RemoteDlpClient.class, "sendToServer: " + errMsg);
                postSendStatus(SendMessageStatus.UNKNOWN, message, sendMessageHandler);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String data = response.toString();
                ConsoleLogger.printDebugInfo(RemoteDlpClient.class, "sendToServer: " + data);
                if (response.code() == 204) {
                    postSendStatus(SendMessageStatus.SUCCESS, message, sendMessageHandler);
                } else {
                    postSendStatus(SendMessageStatus.UNKNOWN, message, sendMessageHandler);
                }
                // The body is never read, so closing the response here releases the connection.
                response.close();
            }
        });
    }

    /**
     * Reduces the status reply to online or offline. A null parse result, deviceStatus false, a
     * network error or a parse error all count as offline.
     */
    private void checkServerStatus(final IServerStatusListener listener) {
        requestServerStatus(new IResponseWithParamCallback() {
            @Override
            public void onSuccess(Object response) {
                ServerStatus serverStatus = (ServerStatus)response;
                if (serverStatus != null && serverStatus.getDeviceStatus()) {
                    listener.onServerOnline();
                } else {
                    listener.onServerOffline();
                }
            }

            @Override
            public void onError(long errCode, String errMessage) {
                listener.onServerOffline();
            }
        });
    }

    /**
     * A null callback returns at once without sending a request, so the later null checks never
     * fail.
     */
    public void requestServerStatus(final IResponseWithParamCallback<ServerStatus> responseCallback) {
        if (responseCallback == null) {
            return;
        }
        Request.Builder builder = new Request.Builder();
        builder.url("https://dueros-h2.baidu.com/dlp/controller/server_status");
        if (!DuerApp.getInstance().isLoggedIn()) {
            builder.header("authorization", "Bearer " + accessToken);
        } else {
            builder.header("client_id", clientId);
        }
        builder.header("dueros-device-id", deviceId);
        builder.header("uuid", uuid);
        builder.header("saiyalogid", createLogId());

        Request request = builder.build();
        String header = request.headers().newBuilder().removeAll("authorization").build().toString();
        ConsoleLogger.printInfo(RemoteDlpClient.class, "ServerStatus Request: " + header);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ErrorResult errorResult = NetUtil.getErrorCodeAndMsg(e);
                if (responseCallback != null) {
                    responseCallback.onError(errorResult.getCode(), errorResult.getMsg());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as a string before parsing, and the same text is logged
                // whether parsing succeeds or fails.
                String responseContent = response.body().string();
                ConsoleLogger.printInfo(RemoteDlpClient.class, "ServerStatus Response: " + responseContent);
                try {
                    JsonHelper jsonHelper = new JsonHelper();
                    ServerStatus serverStatus = jsonHelper.fromJson(responseContent, ServerStatus.class);
                    if (responseCallback != null) {
                        responseCallback.onSuccess(serverStatus);
                    }
                } catch (Exception e) {
                    ConsoleLogger.printException(RemoteDlpClient.class, responseContent, e);
                    if (responseCallback != null) {
                        // A JSON mapping failure is reported with the library's parse-error code
                        // and message, not the network error path.
                        responseCallback.onError(ErrorResult.TYPE_PASE_ERROR.getCode(),
                                ErrorResult.TYPE_PASE_ERROR.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Drives the wait phase. Online opens the receive stream; offline schedules another check
     * until waitTimeout has passed. For example, with waitTimeout 10000 and start 0, an offline
     * reply at 9000 retries near 11000. An offline reply at 11000 then fails the connection.
     */
    private IServerStatusListener serverOnlineListener = new IServerStatusListener() {
        @Override
        public void onServerOnline() {
            recvToClient();
        }

        @Override
        public void onServerOffline() {
            if (System.currentTimeMillis() - startTime < waitTimeout) {
                // The delay is 2 * 1000 = 2000 ms. The runnable goes through handler, so a
                // disconnect can cancel it with removeCallbacks.
                handler.postDelayed(retryWaitOnline, 2 * 1000);
            } else {
                ConsoleLogger.printInfo(RemoteDlpClient.class, "waitServerOnlineListener timeout:" +
                        waitTimeout);
                postConnectionFailed(connectionListener);
            }
        }
    };

    /**
     * Re-runs the status check with the same listener, which keeps the retry loop going until
     * online or timeout.
     */
    private Runnable retryWaitOnline = new Runnable() {
        @Override
        public void run() {
            ConsoleLogger.printInfo(RemoteDlpClient.class, "waitServerOnlineListener retry");
            checkServerStatus(serverOnlineListener);
        }
    };

    /**
     * Reschedules itself every 5000 ms whatever the reply. Only stopStatusPolling on messages 1 or
     * 2 ends the loop; an offline reply calls disconnect, which posts message 2.
     */
    private Runnable statusPoller = new Runnable() {
        @Override
        public void run() {
            checkServerStatus(new IServerStatusListener() {
                @Override
                public void onServerOffline() {
                    disconnect();
                }
                @Override
                public void onServerOnline() {

                }
            });
            // Field initializers run in order, so handler is assigned after this runnable is
            // built. It is already set when run executes.
            handler.postDelayed(this, 5000);
        }
    };

    /**
     * Keeps the link alive by calling sendPing now and then every 30 * 1000 = 30000 ms until
     * stopPing removes it.
     */
    private Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            sendPing();
            handler.postDelayed(this, 30 * 1000);
        }
    };

    // what: 0 connected, 1 connection failed, 2 disconnected, 3 message received, 4 send status
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each case pulls its listener from msg.obj, which may be null. Data travels in the
            // Bundle under the keys written by the post methods.
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    connected = true;
                    IConnectionListener connectListener = (IConnectionListener) msg.obj;
                    if (connectListener != null) {
                        connectListener.onConnected();
                    }
                    // Polling and ping start only after a successful receive connection. post
                    // makes the first run of each happen at once.
                    startStatusPolling();
                    startPing();
                    break;
                case 1:
                    connected = false;
                    IConnectionListener failedListener = (IConnectionListener) msg.obj;
                    if (failedListener != null) {
                        failedListener.onConnectionFailed();
                    }
                    stopStatusPolling();
                    stopPing();
                    break;
                case 2:
                    connected = false;
                    IConnectionListener conListener = (IConnectionListener) msg.obj;
                    if (conListener != null) {
                        conListener.onDisconnected();
                    }
                    stopStatusPolling();
                    stopPing();
                    // Only a disconnect also cancels a pending wait-for-online retry. A plain
                    // connection failure leaves nothing scheduled to cancel, since the wait loop
                    // posts it only after the timeout.
                    handler.removeCallbacks(retryWaitOnline);
                    break;
                case 3:
                    IMessageListener messageListener = (IMessageListener) msg.obj;
                    String content = msg.getData().getString("ON_MESSAGE");
                    if (messageListener != null) {
                        messageListener.onMessage(content);
                    }
                    break;
                case 4:
                    ISendMessageHandler sendMessageHandler = (ISendMessageHandler) msg.obj;
                    if (sendMessageHandler != null) {
                        SendMessageStatus status = (SendMessageStatus) msg.getData().getSerializable("SEND_STATUS");
                        String message = msg.getData().getString("SEND_MESSAGE");
                        sendMessageHandler.onStatus(status, message);
                    }
                    break;
            }
        }
    };

    /**
     * Fire-and-forget. Failures are ignored, and a response is only logged after its body is read,
     * which also consumes the response.
     */
    private void sendPing() {
        Request.Builder builder = new Request.Builder();
        builder.url("https://dueros-h2.baidu.com/dlp/controller/ping");
        if (!DuerApp.getInstance().isLoggedIn()) {
            builder.header("authorization", "Bearer " + accessToken);
        } else {
            builder.header("client_id", clientId);
        }
        builder.header("dueros-device-id", deviceId);
        builder.header("uuid", uuid);
        builder.header("saiyalogid", createLogId());
        Request request = builder.build();
        String header = request.headers().newBuilder().removeAll("authorization").build().toString();
        ConsoleLogger.printInfo(RemoteDlpClient.class, "ping Request: " + header);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String body = response.body().string();
                ConsoleLogger.printInfo(RemoteDlpClient.class, "ping onResponse: code=" + code + " body=" + body);
            }
        });
    }

    private void startStatusPolling() {
        handler.post(statusPoller);
    }

    private void stopStatusPolling() {
        handler.removeCallbacks(statusPoller);
    }

    private void startPing() {
        handler.post(pingTask);
    }

    private void stopPing() {
        handler.removeCallbacks(pingTask);
    }

    /**
     * Each post method wraps its argument in obj, plus a Bundle where needed. handleMessage then
     * runs on the main looper whichever thread posted.
     */
    private void postConnected(IConnectionListener connectionListener) {
        Message message = handler.obtainMessage(0);
        message.obj = connectionListener;
        handler.sendMessage(message);
    }

    private void postConnectionFailed(IConnectionListener connectionListener) {
        Message message = handler.obtainMessage(1);
        message.obj = connectionListener;
        handler.sendMessage(message);
    }

    private void postDisconnected(IConnectionListener connectionListener) {
        Message message = handler.obtainMessage(2);
        message.obj = connectionListener;
        handler.sendMessage(message);
    }

    private void postMessage(String content, IMessageListener messageListener) {
        Message message = handler.obtainMessage(3);
        message.obj = messageListener;
        Bundle bundle = new Bundle();
        bundle.putString("ON_MESSAGE", content);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void postSendStatus(SendMessageStatus status, String content, ISendMessageHandler sendMessageHandler) {
        Message message = handler.obtainMessage(4);
        message.obj = sendMessageHandler;
        Bundle bundle = new Bundle();
        bundle.putSerializable("SEND_STATUS", status);
        bundle.putString("SEND_MESSAGE", content);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Joins the device id and the current millisecond with an underscore. For example, device "d1"
     * at 1234 ms gives "d1_1234". Two requests in the same millisecond get the same id.
     */
    private String createLogId() {
        return deviceId + "_" + System.currentTimeMillis();
    }

    /**
     * The two outcomes of a status check. It is used by the wait loop, the status poller and
     * checkServerStatus.
     */
    public interface IServerStatusListener {
        void onServerOnline();
        void onServerOffline();
    }

    /**
     * A stand-alone Callback that only logs the failure message or response summary. It closes the
     * response, since the body is never read.
     */
    static class SendToServerLogCallback implements Callback{
        @Override
        public void onFailure(Call call, final IOException e) {
            String errMsg = e.getMessage();
            ConsoleLogger.printDebugInfo(RemoteDlpClient.class, "sendToServer: " + errMsg);
        }

        @Override
        public void onResponse(Call call, Response response) {
            String data = response.toString();
            ConsoleLogger.printDebugInfo(RemoteDlpClient.class, "sendToServer: " + data);
            response.close();
        }
    }
}
