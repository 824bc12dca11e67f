/*
 * Full-screen preview of an image file whose path arrives in the FILE extra, letting the user
 * accept or reject it. Both buttons finish the activity and hand back the launching Intent
 * unchanged, with RESULT_OK or RESULT_CANCELED, so the caller gets its own extras back.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selrilia.qhzy.R;

import java.io.File;

import app.permission.request.PermissionBaseActivity;
import app.util.AppLog;
import app.kit.ui.image.ImageLoader;

public class TakePhotoPreviewActivity extends PermissionBaseActivity {
    /**
     * Null until initViews reads the FILE extra.
     */
    public String filePath = null;
    @Override
    public int getLayoutId() {
        return R.layout.activity_take_photo_preview;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void initViews() {

        Button okButton = findViewById(R.id.iv_ok);
        okButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent data = getIntent();
                TakePhotoPreviewActivity.this.setResult(RESULT_OK, data);
                TakePhotoPreviewActivity.this.finish();
            }
        });

        Button cancelButton = findViewById(R.id.iv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent data = getIntent();
                TakePhotoPreviewActivity.this.setResult(RESULT_CANCELED, data);
                TakePhotoPreviewActivity.this.finish();
            }
        });

        // If reading the extra throws, the error is logged and the activity finishes without
        // setting a result. The button listeners are already attached by then.
        try{
            filePath = getIntent().getStringExtra("FILE");

        }catch (Exception e){
            AppLog.errorWithCause("TakePhotoPreviewActivity", "getStringExtra failed.", e);
            finish();
            return;
        }

        ImageView previewImageView = findViewById(R.id.iv_main_preview);
        // The extra is treated as a local filesystem path and turned into a file Uri for
        // ImageLoader.
        Uri uri = Uri.fromFile(new File(filePath));
        ImageLoader.getInstance().display(this, uri, previewImageView);
    }
}
