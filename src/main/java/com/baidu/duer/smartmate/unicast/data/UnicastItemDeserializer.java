/*
 * Gson step for a single item that accepts the artist field either as a list or as one string. A
 * string artist, e.g. "artist":"A", is taken out before parsing and set back afterwards as the
 * list ["A"]; arrays pass through unchanged.
 */
package com.baidu.duer.smartmate.unicast.data;

import com.baidu.duer.smartmate.unicast.bean.UnicastItem;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UnicastItemDeserializer implements JsonDeserializer<UnicastItem> {

    public UnicastItemDeserializer() {
    }

    @Override
    public UnicastItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return deserializeItem(json, typeOfT, context);
    }

    public UnicastItem deserializeItem(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null) {
            return null;
        }
        JsonObject obj = json.getAsJsonObject();
        List<String> artistNames = null;
        if (obj.has("artist")) {
            JsonElement element = obj.get("artist");
            if (!element.isJsonArray()) {
                String name = element.getAsString();
                artistNames = new ArrayList<>();
                artistNames.add(name);
                // Removing the string changes the incoming object, so the plain parse below never
                // meets a string where a list is expected.
                obj.remove("artist");
            }
        }

        // A fresh Gson is used instead of the context, so this deserializer is not called again on
        // the same item.
        UnicastItem result = new Gson().fromJson(obj.toString(), UnicastItem.class);
        if (result != null && artistNames != null) {
            result.setArtist(artistNames);
        }
        return result;
    }
}
