package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

/**
 * 专辑列表
 */
public class RenderAlbumListPayload extends RenderPayload {

}
