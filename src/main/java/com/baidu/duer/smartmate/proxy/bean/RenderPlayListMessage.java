package com.baidu.duer.smartmate.proxy.bean;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;

import java.util.List;

/**
 * 播放列表（RenderAudioList）
 */
public class RenderPlayListMessage extends RenderPayload {

    private List<ListItem> audioItems;

    public List<ListItem> getAudioItems() {
        return audioItems;
    }

    /**
     * 列表项，与播放器信息的内容字段相同
     */
    public static class ListItem extends RenderPlayerMessage.Content {
    }
}
