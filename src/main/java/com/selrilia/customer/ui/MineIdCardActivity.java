/*
 * Shows the stored front, back and handheld ID card photos, loaded through ImageLoader.
 */
package com.selrilia.customer.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.qhzy.R;

import app.kit.ui.image.ImageLoader;
import app.config.AppUrls;
import app.permission.request.PermissionBaseActivity;
import app.common.FileUtils;

public class MineIdCardActivity extends PermissionBaseActivity {
    public ImageView frontImage;
    public ImageView backImage;
    public ImageView handheldImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (frontImage != null) {
            // Each URL is AppUrls.bigImageUrl followed by the file id stored under its key; images
            // reload on every resume, and the null checks cover views bound only in initViews.
            ImageLoader.getInstance().display(this, AppUrls.bigImageUrl + FileUtils.getString(this, "face_id_card_file_id"), frontImage);
        }
        if (backImage != null) {
            ImageLoader.getInstance().display(this, AppUrls.bigImageUrl + FileUtils.getString(this, "reverse_id_card_file_id"), backImage);
        }
        if (handheldImage != null) {
            ImageLoader.getInstance().display(this, AppUrls.bigImageUrl + FileUtils.getString(this, "personalImgFileId"), handheldImage);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_id_card;
    }

    @Override
    public void initViews() {
        ActionBarTranslucent actionBar = findViewById(R.id.action_bar);
        actionBar.setTitleText(R.string.mine_credentials);
        actionBar.setOnLeftClickBack(this);

        frontImage = findViewById(R.id.iv_main_pic);
        backImage = findViewById(R.id.iv_main_pic1);
        handheldImage = findViewById(R.id.iv_main_pic2);
    }
}
