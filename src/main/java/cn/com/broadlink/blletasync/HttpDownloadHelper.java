package cn.com.broadlink.blletasync;

import cn.com.broadlink.base.BLFileStorageUtils;
import cn.com.broadlink.base.BLFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载红外码库 bin 文件到 BLFileStorageUtils.d 目录，文件名取自 URL
 */
final class HttpDownloadHelper {
    private static final HttpDownloadHelper instance = new HttpDownloadHelper();

    static HttpDownloadHelper getInstance() {
        return instance;
    }

    /**
     * 返回 HTTP 状态码，连不上时为 -1
     */
    int download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                File file = new File(BLFileStorageUtils.d, BLFileUtils.b(url));
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return code;
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
