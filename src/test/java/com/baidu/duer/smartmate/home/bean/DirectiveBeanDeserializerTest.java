package com.baidu.duer.smartmate.home.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

/**
 * 指令历史（Config.historyMsgUrl）的data：[{to_client|directive:{header,payload},timestamp}]
 */
public class DirectiveBeanDeserializerTest {

    @Test
    public void historyItemsBecomeDirectiveBeans() {
        String data = "["
                + "{\"to_client\":{\"header\":{\"namespace\":\"dlp.screen\",\"name\":\"RenderCard\"},"
                + "\"payload\":{\"type\":\"TextCard\",\"content\":\"今天晴\",\"token\":\"t1\"}},\"timestamp\":1514736000000},"
                + "{\"directive\":{\"header\":{\"namespace\":\"dlp.screen\",\"name\":\"RenderVoiceInputText\"},"
                + "\"payload\":{\"type\":\"FINAL\",\"text\":\"天气\"}}},"
                + "\"not an object\"]";
        Gson gson = new GsonBuilder().registerTypeAdapter(DirectiveBean.class, new DirectiveBeanDeserializer()).create();
        List<DirectiveBean> beans = gson.fromJson(data, new TypeToken<List<DirectiveBean>>() {
        }.getType());

        assertEquals(3, beans.size());
        JsonObject card = new Gson().toJsonTree(beans.get(0)).getAsJsonObject();
        assertEquals("RenderCard", card.getAsJsonObject("header").get("name").getAsString());
        assertEquals("今天晴", card.getAsJsonObject("payload").get("content").getAsString());
        assertEquals("TEXT_CARD", card.getAsJsonObject("payload").get("renderType").getAsString());
        assertEquals(1514736000000L, card.get("timestamp").getAsLong());
        JsonObject query = new Gson().toJsonTree(beans.get(1)).getAsJsonObject();
        assertEquals("天气", query.getAsJsonObject("payload").get("text").getAsString());
        assertEquals(0L, query.get("timestamp").getAsLong());
        assertNull(beans.get(2));
    }

    @Test
    public void brokenItemGivesNull() {
        // 解析器对不合法的to_client抛出异常，反序列化器返回null
        Gson gson = new GsonBuilder().registerTypeAdapter(DirectiveBean.class, new DirectiveBeanDeserializer()).create();
        assertNull(gson.fromJson("{\"to_client\":\"oops\"}", DirectiveBean.class));
    }
}
