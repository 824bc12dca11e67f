/*
 * Shows one image from the "preview_url" extra and closes on a tap, or at once when no URL was
 * given.
 */
package com.selrilia.customer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selrilia.qhzy.R;

import app.permission.request.PermissionBaseActivity;
import app.util.AppLog;
import app.kit.ui.image.ImageLoader;

public class PreviewActivity extends PermissionBaseActivity {

    public String previewUrl;

    @Override
    public void initViews() {
        ImageView previewView = findViewById(R.id.iv_main);
        // A tap anywhere on the image closes the preview.
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (!TextUtils.isEmpty(previewUrl)) {
            ImageLoader.getInstance().display(this, previewUrl, previewView);
        } else {
            AppLog.error("PreviewActivity", "url is null.");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.info("PreviewActivity", "onCreate");
        try {
            // Read before super.onCreate. A missing extra gives null, which initViews treats like
            // an empty URL and closes the screen.
            previewUrl = getIntent().getStringExtra("preview_url");
        } catch (Exception e) {
            AppLog.error("PreviewActivity", "get url error: " + e.toString());
            finish();
        }
        super.onCreate(savedInstanceState);
        AppLog.info("PreviewActivity", previewUrl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview;
    }

}
