/*
 * Opens the home screen when a push notification is tapped. The superclass hands the clicked
 * message to onMessage, which logs it and starts HomeActivity with a "notice" extra set to true.
 */
package com.selrilia.push;

import android.content.Intent;
import android.os.Bundle;

import com.selrilia.customer.ui.HomeActivity;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import app.util.AppLog;

/**
 * 处理umeng消息推送的Activity
 */

public class UmPushActivity extends UmengNotifyClickActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(UMessage msg) {
        super.onMessage(msg);
        AppLog.info("UmPushActivity", "onMessage, notification clicked.");

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("notice", true);
        // With CLEAR_TOP, an existing HomeActivity in the task is brought forward with the
        // activities above it closed, instead of being stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }


}
