package com.baidu.duer.smartmate.home.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderVoiceInputTextPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.TextCardPayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
        DirectiveBean card = beans.get(0);
        assertEquals("RenderCard", card.getHeader().getName());
        assertEquals("今天晴", ((TextCardPayload) card.getPayload()).getContent());
        assertEquals("TEXT_CARD", ((RenderPayload) card.getPayload()).getRenderType().name());
        assertEquals(1514736000000L, card.getTimestamp());
        DirectiveBean query = beans.get(1);
        assertEquals("天气", ((RenderVoiceInputTextPayload) query.getPayload()).getText());
        assertEquals(0L, query.getTimestamp());
        assertNull(beans.get(2));
    }

    @Test
    public void brokenItemGivesNull() {
        // 解析器对不合法的to_client抛出异常，反序列化器返回null
        Gson gson = new GsonBuilder().registerTypeAdapter(DirectiveBean.class, new DirectiveBeanDeserializer()).create();
        assertNull(gson.fromJson("{\"to_client\":\"oops\"}", DirectiveBean.class));
    }
}
