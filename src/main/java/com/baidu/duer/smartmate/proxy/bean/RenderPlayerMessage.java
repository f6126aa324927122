package com.baidu.duer.smartmate.proxy.bean;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;

/**
 * 播放器信息（RenderPlayerInfo）
 */
public class RenderPlayerMessage extends RenderPayload {

    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {

        private String title;

        private String titleSubtext1;

        private String titleSubtext2;

        public String getTitle() {
            return title;
        }

        public String getTitleSubtext1() {
            return titleSubtext1;
        }

        public String getTitleSubtext2() {
            return titleSubtext2;
        }
    }
}
