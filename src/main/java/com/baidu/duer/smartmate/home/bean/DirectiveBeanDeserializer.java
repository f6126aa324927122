/*
 * Turns one JSON element from a directive list into a DirectiveBean for Gson: it feeds the
 * object's text to ToClientDataParser for header and render payload, then adds an optional
 * timestamp.
 */
package com.baidu.duer.smartmate.home.bean;

import com.baidu.duer.smartmate.proxy.parser.ToClientDataParser;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class DirectiveBeanDeserializer implements JsonDeserializer<DirectiveBean> {


    @Override
    public DirectiveBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Arrays, primitives and JSON null give null instead of throwing.
        if (!json.isJsonObject()) {
            return null;
        }
        DirectiveBean bean = new DirectiveBean();
        JsonObject obj = json.getAsJsonObject();
        try {
            ToClientDataParser parser = new ToClientDataParser(obj.toString());
            bean.setHeader(parser.getHeader());
            bean.setPayload(parser.parseRenderPayload());
            if (obj.has("timestamp")) {
                bean.setTimestamp(obj.get("timestamp").getAsLong());
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
