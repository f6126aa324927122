package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import com.baidu.duer.libcore.util.ConsoleLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Response;

/**
 * recv_to_client 长连接的 multipart 流解析：每个 part 的正文为一条 to_client 消息
 */
public class MultipartParser {
    private IMultipartParserListener listener;

    public MultipartParser(IMultipartParserListener listener) {
        this.listener = listener;
    }

    /**
     * 从 Content-Type 中取出 boundary
     */
    public static String getBoundary(Response response) {
        String contentType = response.header("Content-Type");
        if (contentType == null) {
            return null;
        }
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) {
                return param.substring("boundary=".length()).replace("\"", "");
            }
        }
        return null;
    }

    /**
     * 阻塞读取直到流结束，offset 为跳过的起始字符数
     */
    public void parse(InputStream inputStream, String boundary, int offset) {
        String delimiter = "--" + boundary;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            reader.skip(offset);
            StringBuilder body = null;
            boolean inBody = false;
            String line;
            while ((line = reader.readLine()) != null) {
                if (boundary != null && line.startsWith(delimiter)) {
                    if (body != null && body.length() > 0) {
                        listener.onMessage(body.toString());
                    }
                    if (line.startsWith(delimiter + "--")) {
                        break;
                    }
                    body = new StringBuilder();
                    inBody = false;
                } else if (body != null) {
                    if (!inBody) {
                        // part 头部以空行结束
                        inBody = line.isEmpty();
                    } else {
                        if (body.length() > 0) {
                            body.append('\n');
                        }
                        body.append(line);
                    }
                }
            }
        } catch (IOException e) {
            ConsoleLogger.printException(MultipartParser.class, e);
        }
        listener.onClose();
    }

    public interface IMultipartParserListener {
        void onMessage(String content);

        void onClose();
    }
}
