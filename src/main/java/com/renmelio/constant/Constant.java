package com.renmelio.constant;

/**
 * 全局常量
 */
public class Constant {

    /**
     * 本产品在 DuerOS 上的 client id，用来取绑定的设备列表；可用系统属性 renmelio.client.id 改
     */
    public static String cli = System.getProperty("renmelio.client.id", "dossmusic_client_id");

    /**
     * 音箱配网热点 SSID 中的片段（见 Model.getSearchSsid：DOSS DS-1831_XXXX、CMQLINK-31222-xxxxx），
     * 用来在扫描结果里找音箱，也用来提醒用户不要把音箱热点当成家里的路由器
     */
    public static String[] supDev = {"DOSS DS-", "CMQLINK"};

    /**
     * 不是 WiiMu(LinkPlay) 模组的音箱热点 SSID 片段：它们没有 httpapi.asp，不读 getStatusEx，直接找设备配网
     */
    public static String[] xzxDev = {"CMQLINK"};
}
