/*
 * Turns JSON response text into typed objects with Gson. The envelope class comes from the
 * builder's type: EntryListResponse for list, otherwise EntryResponse, parameterized with the
 * target class. The Builder carries the target, the type, an optional deserializer for the whole
 * envelope and a map of per-type deserializers, and each parse builds a fresh Gson from it. For
 * list envelopes without a custom deserializer, an inner deserializer reads status, msg and the
 * data array by hand. Helpers convert a single JsonElement or an array, element by element, to the
 * target, and parsing failures are logged and yield null.
 */
package com.baidu.duer.libcore.api;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.net.result.NetParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseParser<E> extends NetParser {

    /**
     * Configuration read on every parse; each constructor sets it.
     */
    Builder<E> builder;

    /**
     * Raw target with the single-item envelope; the builder keeps its default type, model.
     */
    public BaseParser(Class target) {
        super(target, EntryResponse.class);
        builder = new Builder<E>();
        builder.setTarget(target);
    }

    public BaseParser(Class<E> target, Builder.Type type) {
        // The envelope class handed to NetParser follows the type: list gives EntryListResponse,
        // anything else EntryResponse.
        super(target, Builder.Type.list.equals(type) ? EntryListResponse.class : EntryResponse.class);
        builder = new Builder<E>();
        builder.setTarget(target);
        builder.setType(type);
    }

    public BaseParser(Builder<E> builder) {
        super(builder.getTarget(), Builder.Type.list.equals(builder.getType()) ? EntryListResponse.class : EntryResponse.class);
        this.builder = builder;
    }

    @Override
    public E parse(String content) {
        // Falls back to the single-item envelope when no frame class is set.
        if (frameCls == null) {
            frameCls = EntryResponse.class;
        }
        JsonParser jsonParser = new JsonParser();
        jsonParser.parse(content);
        // The builder's target becomes the envelope's type argument, for example EntryResponse of
        // a User class.
        return (E) jsonToBean(content, frameCls, builder.getTarget());
    }

    /**
     * The method-level E shadows the class's E. It returns null without parsing when json, builder
     * or frameCls is null.
     */
    public <E> E jsonToBean(String json, Class<E> frameCls, Class genericCls) {
        if (json == null || builder == null || frameCls == null) {
            return null;
        }
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            JsonDeserializer<IResponse> baseResJDes = builder.getBaseResJDes();
            // A custom envelope deserializer is registered for the class picked by the builder's
            // type, not by frameCls. The default list deserializer is used only when none is
            // given, and model envelopes without one fall back to Gson's reflection.
            if (baseResJDes != null) {
                gsonBuilder.registerTypeAdapter(Builder.Type.list.equals(builder.getType()) ? EntryListResponse.class : EntryResponse.class,
                        baseResJDes);
            } else if (Builder.Type.list.equals(builder.getType())) {
                gsonBuilder.registerTypeAdapter(EntryListResponse.class, new EntryListDefaultDeserializer<Object>());
            }

            Map<Type, JsonDeserializer> deserializerMap = builder.getDeserializerMap();
            if (deserializerMap != null && !deserializerMap.isEmpty()) {
                // Registered per type, so these deserializers also apply to objects nested inside
                // the envelope.
                for (Type type : deserializerMap.keySet()) {
                    gsonBuilder.registerTypeAdapter(type, deserializerMap.get(type));
                }
            }
            Gson gson = gsonBuilder.create();
            // For example, EntryListResponse with argument Foo; the parameterized type lets Gson
            // resolve the generic data field and lets the list deserializer find Foo.
            ParameterizedType type = type(frameCls, genericCls);
            return gson.fromJson(json, type);
        } catch (Exception e) {
            // Malformed JSON and deserializer exceptions end here, and the method returns null.
            ConsoleLogger.printException(getClass(), e);
        }
        return null;
    }


    /**
     * Minimal ParameterizedType with no owner type, carrying just the raw class and the type
     * arguments Gson reads.
     */
    public static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Converts one element using only the per-type deserializers, without the envelope
     * deserializer. JSON null or a missing target gives null, and eleData must not be Java null
     * because isJsonNull is called on it.
     */
    public E parseJsonEleData(JsonElement eleData) {
        if (eleData.isJsonNull()) {
            return null;
        }

        if (builder == null || builder.getTarget() == null) {
            return null;
        }
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Map<Type, JsonDeserializer> deserializerMap = builder.getDeserializerMap();
            if (deserializerMap != null && !deserializerMap.isEmpty()) {
                for (Type type : deserializerMap.keySet()) {
                    gsonBuilder.registerTypeAdapter(type, deserializerMap.get(type));
                }
            }
            Gson gson = gsonBuilder.create();
            return gson.fromJson(eleData, builder.getTarget());
        } catch (Exception e) {
            ConsoleLogger.printException(getClass(), e);
            return null;
        }
    }


    public List<E> parseJsonEleDataToList(JsonElement eleData) {
        if (eleData.isJsonNull()) {
            return null;
        }

        if (builder == null || builder.getTarget() == null) {
            return null;
        }
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // The List.class adapter routes each element through parseJsonEleData.
            gsonBuilder.registerTypeAdapter(List.class, getListJsonDeserializer());
            Gson gson = gsonBuilder.create();
            // raw List so that the adapter registered for List.class is picked up
            return gson.fromJson(eleData, new TypeToken<List>() {
            }.getType());
        } catch (Exception e) {
            ConsoleLogger.printException(getClass(), e);
            return null;
        }
    }

    /**
     * Each element goes through parseJsonEleData, so a JSON null or failing element is added as
     * null and the list keeps the array's length. Non-array input gives Collections.emptyList,
     * which cannot be modified.
     */
    private JsonDeserializer<List<E>> getListJsonDeserializer() {
        return new JsonDeserializer<List<E>>() {
            @Override
            public List<E> deserialize(JsonElement json, Type typeOfT,
                                       JsonDeserializationContext context)
                    throws JsonParseException {
                if (!json.isJsonArray()) {
                    return Collections.emptyList();
                }

                JsonArray ja = json.getAsJsonArray();

                List<E> list = new ArrayList<E>();
                for (int i = 0; i < ja.size(); i++) {
                    JsonElement jsonElement = ja.get(i);
                    E obj = parseJsonEleData(jsonElement);
                    list.add(obj);
                }
                return list;
            }
        };
    }

    private class EntryListDefaultDeserializer<T> implements JsonDeserializer<EntryListResponse<T>> {

        @Override
        public EntryListResponse<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            EntryListResponse<T> entryResponse = new EntryListResponse<T>();
            // JSON null gives an envelope with its default status and no data set.
            if (json.isJsonNull()) {
                return entryResponse;
            }

            JsonObject jsonObj = json.getAsJsonObject();
            Status status = entryResponse.getStatus();
            if (jsonObj.has("status")) {
                // The int read from "status" is the code the wrapper in BaseApi checks; nonzero
                // means error there.
                status.setCode(jsonObj.get("status").getAsInt());
            }
            if (jsonObj.has("msg")) {
                status.setMsg(jsonObj.get("msg").getAsString());
            }
            entryResponse.setStatus(status);

            if (jsonObj.has("data")) {
                // Non-array data is logged, and the envelope is returned with its status filled
                // but no data list set.
                if (!jsonObj.get("data").isJsonArray()) {
                    String jsonStr = jsonObj.get("data").toString();
                    ConsoleLogger.printErrorInfo(EntryListDefaultDeserializer.class, "jsonObject: data is not a jsonArray: " + jsonStr);
                    return entryResponse;
                }
                JsonArray ja = jsonObj.get("data").getAsJsonArray();
                // The element type comes from the ParameterizedType built in jsonToBean; for
                // example EntryListResponse of Foo gives Foo.
                Type actualTypeArguments = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                List<T> dataList = new ArrayList<T>();
                Object deserialize = null;
                for (int i = 0; i < ja.size(); i++) {
                    JsonElement jsonElement = ja.get(i);
                    deserialize = context.deserialize(jsonElement, actualTypeArguments);
                    // Elements that deserialize to null, such as JSON null, are dropped, so data
                    // [a, null, b] yields two items.
                    if (deserialize != null) {
                        dataList.add((T) deserialize);
                    }
                }
                entryResponse.setData(dataList);
            }
            return entryResponse;
        }
    }

    /**
     * Holds parser settings; the type defaults to model and the deserializer map starts empty.
     */
    public static class Builder<E> {
        Class<E> target;
        Type type = Type.model;
        JsonDeserializer<IResponse> baseResJDes;
        /**
         * Written as java.lang.reflect.Type because the nested enum Type shadows that name inside
         * Builder.
         */
        Map<java.lang.reflect.Type, JsonDeserializer> deserializerMap = new HashMap<java.lang.reflect.Type, JsonDeserializer>();

        public JsonDeserializer<IResponse> getBaseResJDes() {
            return baseResJDes;
        }

        public void setBaseResJDes(JsonDeserializer baseResJDes) {
            this.baseResJDes = baseResJDes;
        }

        public Class<E> getTarget() {
            return target;
        }

        public void setTarget(Class<E> target) {
            this.target = target;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public void addDeserializer(java.lang.reflect.Type type, JsonDeserializer jsonDeserializer) {
            // Recreates the map if it was set to null; adding again for the same type replaces the
            // earlier deserializer.
            if (deserializerMap == null) {
                deserializerMap = new HashMap<java.lang.reflect.Type, JsonDeserializer>();
            }
            deserializerMap.put(type, jsonDeserializer);
        }

        public Map<java.lang.reflect.Type, JsonDeserializer> getDeserializerMap() {
            return deserializerMap;
        }

        /**
         * model selects EntryResponse, and list selects EntryListResponse plus the default list
         * deserializer when no custom one is set.
         */
        public  enum Type {
            model, list
        }

    }
}
