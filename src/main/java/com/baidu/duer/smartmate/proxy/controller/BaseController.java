/*
 * Shared base for the controllers. It keeps a lazily created observer list for data of type T and
 * turns a header plus a JSON payload into a serialized ToServer message, which it sends to a
 * device looked up by id. Subclasses build payloads with createHeader and toJsonObject, then call
 * sendRequest, which in turn calls sendToDevice.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServer;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseController<T> {

    protected List<DCSDataObserver> observers;

    public void addObserver(DCSDataObserver<T> observer) {
        // The list is created on the first add, so observers stays null until then, and every
        // reader checks it for null.
        if (observers == null) {
            observers = new CopyOnWriteArrayList<>();
        }
        // contains compares with equals, so adding the same observer twice keeps a single entry.
        if(!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(DCSDataObserver<T> observer){
        if(observers != null && observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    public void notifyObservers(String event, T data) {
        if(observers != null && !observers.isEmpty()) {
            synchronized(observers) {
                for(DCSDataObserver<T> observer : observers) {
                    observer.onDataChanaged(event, data);
                }
            }
        }
    }

    protected void sendRequest(String deviceId, Header reqHeader, JsonObject jsonPayload, ISendMessageHandler cb) {
        ToServerPayload payload = new ToServerPayload(reqHeader, jsonPayload);
        ToServer toServer = new ToServer(payload, DuerApp.getInstance().getCachedCuid());
        GsonBuilder gb = new GsonBuilder();
        gb.disableHtmlEscaping();
        String data = gb.create().toJson(toServer);

        sendToDevice(deviceId, reqHeader.getNamespace(), data, cb);
    }

    protected void sendToDevice(String deviceId, String namespace, String data, ISendMessageHandler cb) {
        DuerDevice device = DuerApp.getInstance().getDeviceManager().getDevice(deviceId);
        // An unknown device id reports UNKNOWN, together with the serialized message, to cb if one
        // is given, instead of throwing.
        if (device == null) {
            if (cb != null) {
                cb.onStatus(SendMessageStatus.UNKNOWN, data);
            }
            return;
        }
        device.sendMessage(data, cb);
    }

    protected Header createHeader(String namespace, String name) {
        return new Header(namespace, name);
    }

    protected JsonObject toJsonObject(Object obj, Type t) {
        Gson gson = new GsonBuilder().create();
        // Round-trips through a string so that Gson applies its default rules, such as leaving out
        // null fields. A null obj serializes to JSON null, and getAsJsonObject then throws
        // IllegalStateException.
        String str = gson.toJson(obj, t);
        JsonParser parser = new JsonParser();
        return parser.parse(str).getAsJsonObject();
    }

    public void clearObservers() {
        if (observers != null) {
            observers.clear();
        }
    }
}
