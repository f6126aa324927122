/*
 * Holds one message passed between native code and page script and converts it to and from JSON.
 * toJsonString writes the five fields under keys named after them, and parseMessages reads a
 * JSONArray of objects with those same keys back into Message instances.
 */
package com.baidu.duer.view.webview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * App Message，For communication between the native layer and the JS layer.
 */
public class Message {
	private String callbackId;
	//Message id
	private String responseId;
	//Message response data。
	private Object responseData;
	
	//Message data json or string
	private Object data;
	// js change and native callback method
	private String handlerName;
    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public Object getResponseData() {
        return responseData;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public String getCallbackId() {
		return callbackId;
	}
	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public String getHandlerName() {
		return handlerName;
	}
	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}

	/**
	 * With org.json, putting a null value leaves that key out, so unset fields are absent from the
	 * text. Returns null only if a put throws.
	 */
	public String toJsonString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("callbackId", getCallbackId());
			jsonObject.put("data", getData());
			jsonObject.put("handlerName", getHandlerName());
			jsonObject.put("responseData", getResponseData());
			jsonObject.put("responseId", getResponseId());
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Input that is not a JSONArray, or an empty array, gives an empty list. An element that is
	 * not a JSON object throws, and the catch then returns the messages parsed before it, so the
	 * list may be partial.
	 */
	public static List<Message> parseMessages(Object messagesJavascriptCallbackResult) {
		List<Message> ms = new ArrayList<Message>();
		try {
			if (messagesJavascriptCallbackResult instanceof JSONArray ) {
				JSONArray jsonArray = (JSONArray) messagesJavascriptCallbackResult;
				int count = jsonArray.length();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						Message m = new Message();
						JSONObject j = jsonArray.getJSONObject(i);
						// A missing key becomes null. The id and name keys are read as strings,
						// while data and responseData keep whatever JSON type they had.
						m.setHandlerName(j.has("handlerName") ? j.getString("handlerName") : null);
						m.setCallbackId(j.has("callbackId") ? j.getString("callbackId") : null);
						m.setResponseData(j.has("responseData") ? j.get("responseData") : null);
						m.setResponseId(j.has("responseId") ? j.getString("responseId") : null);
						m.setData(j.has("data") ? j.get("data") : null);
						ms.add(m);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ms;
	}
}
