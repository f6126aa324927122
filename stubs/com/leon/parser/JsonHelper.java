// Stand-in for com.leon.parser.JsonHelper (a JSON helper not served by any registry): builds Gson and parses with it.
package com.leon.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonHelper {

    public Gson buildGson() {
        return new GsonBuilder().create();
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return buildGson().fromJson(json, clazz);
    }
}
