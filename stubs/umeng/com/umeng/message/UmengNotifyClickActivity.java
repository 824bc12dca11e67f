package com.umeng.message;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Umeng push's UmengNotifyClickActivity: opened by a notification click, it hands
 * the message in the intent's "body" extra (the message JSON) to onMessage.
 */
public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String body = getIntent().getStringExtra("body");
        if (body != null) {
            try {
                onMessage(new UMessage(new JSONObject(body)));
            } catch (JSONException e) {
                Log.e("UmengNotifyClick", "bad message: " + body, e);
            }
        }
    }

    public void onMessage(UMessage msg) {
    }
}
