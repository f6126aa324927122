/*
 * Turns one JSON object into an EntryResponse. When error_code and error_msg are present, they
 * fill the response's status, and then the whole object is decoded again as the data. The data
 * type is the first type argument of the requested type, so callers must ask for a parameterized
 * type such as EntryResponse<SomeBean>.
 */
package com.baidu.duer.smartmate.user.data;

import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.libcore.api.Status;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * description: 用于将JSON反序列化为Response
 */
public class LoggedUserDeserializer<T> implements JsonDeserializer<EntryResponse<T>> {

    @Override
    public EntryResponse<T> deserialize(JsonElement json, Type typeOfT,
                                        JsonDeserializationContext ctx) {
        return deserializeResponse(json, typeOfT, ctx);
    }

    public EntryResponse<T> deserializeResponse(JsonElement json, Type typeOfT,
                                                JsonDeserializationContext ctx) {
        // A JSON null gives a null response, not an empty one.
        if (json.isJsonNull()) {
            return null;
        }
        EntryResponse<T> response = new EntryResponse<T>();
        JsonObject obj = json.getAsJsonObject();
        Status status = response.getStatus();
        if (obj.has("error_code")) {
            status.setCode(obj.get("error_code").getAsInt());
        }
        if (obj.has("error_msg")) {
            status.setMsg(obj.get("error_msg").getAsString());
        }
        response.setStatus(status);
        if (obj != null && obj.isJsonObject()) {
            // The same object, error fields included, is decoded through the context, so the data
            // type's own deserializers apply.
            response.setData((T) ctx.deserialize(obj, ((ParameterizedType) typeOfT).getActualTypeArguments()[0]));
        } else {
            response.setData(null);
        }
        return response;
    }
}
