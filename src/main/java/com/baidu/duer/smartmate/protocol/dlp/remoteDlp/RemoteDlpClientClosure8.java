package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import com.baidu.duer.libcore.util.ConsoleLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class RemoteDlpClientClosure8 implements Callback{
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
