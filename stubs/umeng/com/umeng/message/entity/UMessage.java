package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Umeng push's UMessage: a push message, read from its JSON.
 */
public class UMessage {
    /**
     * Only these four fields are read here, whereas the real UMessage parses more of the message.
     */
    public String msg_id;
    public String title;
    public String text;
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
    }
}
