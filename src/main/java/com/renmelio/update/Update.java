package com.renmelio.update;

/**
 * 更新服务器返回的最新版本信息：{"info":{"version":"1.2.0","url":"...","description":"..."}}
 */
public class Update {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        /** 版本名，与 App 的 versionName 比较 */
        private String version;
        /** 安装包的下载地址 */
        private String url;
        /** 更新说明 */
        private String description;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
    }
}
