package com.baidu.duer.smartmate.unicast.data;

import static org.junit.Assert.assertEquals;

import com.baidu.duer.smartmate.unicast.bean.UnicastItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

/**
 * 有声点播条目的artist可能是单个名字，也可能是名字数组，都读成列表
 */
public class UnicastItemDeserializerTest {

    @Test
    public void artistIsReadAsAList() {
        Gson gson = new GsonBuilder().registerTypeAdapter(UnicastItem.class, new UnicastItemDeserializer()).create();
        UnicastItem single = gson.fromJson("{\"artist\":\"郭德纲\"}", UnicastItem.class);
        UnicastItem many = gson.fromJson("{\"artist\":[\"郭德纲\",\"于谦\"]}", UnicastItem.class);
        assertEquals("{\"artist\":[\"郭德纲\"]}", new Gson().toJson(single));
        assertEquals("{\"artist\":[\"郭德纲\",\"于谦\"]}", new Gson().toJson(many));
    }
}
