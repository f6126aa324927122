package com.baidu.duer.smartmate.user.data;

import static org.junit.Assert.assertEquals;

import com.baidu.duer.libcore.api.EntryResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;

/**
 * 百度开放平台的登录用户信息：成功时为用户字段，失败时为error_code/error_msg
 */
public class LoggedUserDeserializerTest {

    private final Type type = new TypeToken<EntryResponse<JsonObject>>() {
    }.getType();
    private final Gson gson = new GsonBuilder().registerTypeAdapter(type, new LoggedUserDeserializer<JsonObject>()).create();

    @Test
    public void userBodyBecomesTheTarget() {
        EntryResponse<JsonObject> response = gson.fromJson("{\"uid\":\"2346677\",\"uname\":\"du\",\"portrait\":\"e2c1\"}", type);
        assertEquals(0, response.getStatus().getCode());
        assertEquals("2346677", response.getTarget().get("uid").getAsString());
        assertEquals("du", response.getTarget().get("uname").getAsString());
    }

    @Test
    public void errorBodyBecomesTheStatus() {
        EntryResponse<JsonObject> response = gson.fromJson(
                "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}", type);
        assertEquals(110, response.getStatus().getCode());
        assertEquals("Access token invalid or no longer valid", response.getStatus().getMsg());
    }
}
