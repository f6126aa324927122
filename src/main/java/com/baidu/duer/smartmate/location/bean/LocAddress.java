package com.baidu.duer.smartmate.location.bean;

import com.google.gson.JsonObject;

/**
 * 用户地址：家和公司
 */
public class LocAddress {

    private Place home;

    private Place work;

    public Place getHome() {
        return home;
    }

    public Place getWork() {
        return work;
    }

    /**
     * 一个地点：地址，描述，坐标（bd_la、bd_lo）
     */
    public static class Place {

        private String address;

        private String desc;

        private JsonObject location;

        public String getAddress() {
            return address;
        }

        public String getDesc() {
            return desc;
        }

        public JsonObject getLocation() {
            return location;
        }
    }
}
