/*
 * Collects a business licence image for a registration flow. A CustomerRegister must arrive in the
 * intent. Tapping the upload area offers camera, album or cancel, and once permissions are granted
 * the chosen source feeds a crop screen at ratio 1.45 whose output is uploaded through the
 * DownloadCallback logic. A success reply in handleMessage shows the image, keeps its file id and
 * sets uploadReady, which doNext requires before writing the id into the CustomerRegister and
 * opening IdCardActivity. The photo and crop paths are saved across activity recreation because
 * the result callbacks read them.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.customer.bean.CustomerRegister;
import com.selrilia.customer.bean.FileUpload;
import com.selrilia.qhzy.R;

import app.kit.ui.image.ImageLoader;
import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.core.base.widget.dialog.popup.photo.builder.PopupDialogBuilder;
import app.core.base.widget.dialog.popup.photo.builder.PopupType;
import app.util.AppLog;
import app.util.ToastUtil;
import app.config.AppUrls;
import app.photo.PhotoUtils;
import app.ui.DownloadCallback;
import app.customer.listener.BusinessLicenceAlbumListener;
import app.customer.listener.BusinessLicenceTakePhotoListener;
import app.permission.request.PermissionBaseActivity;
import app.common.FileUtils;

import java.io.File;

/**
 * 营业执照
 */
public class BusinessLicenceActivity extends PermissionBaseActivity {

    public DownloadCallback uploadPresenter;
    /**
     * Built at field initialisation with this activity. It issues the camera, album and crop
     * requests used in onPermissionsGranted and onActivityResult.
     */
    public PhotoUtils photoPicker = new PhotoUtils(this, this);
    /**
     * Path the camera writes to and the camera branch of the crop step reads from. This class only
     * reads it or restores it from saved state, so it must already hold a path before a photo is
     * taken.
     */
    public String photoFilePath;
    /**
     * Output of the crop step. generateCropFile renames it before every crop request, and
     * onCropSuccess uploads it.
     */
    public String cropFilePath;
    public TextView changeHintText;
    public RelativeLayout uploadLayout;
    public ImageView picView;
    public ImageView mainPicView;
    public TextView descText;
    /**
     * File id from the last successful upload; it only counts while uploadReady is true.
     */
    public String uploadedFileId;
    public CustomerRegister customerRegister;

    @Override
    public void initLogics() {
        uploadPresenter = (DownloadCallback) getLogic(DownloadCallback.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_business_licence;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo and crop paths outlive a rebuild of this screen while the camera or crop
        // screen is open, so their results still find the files.
        if (savedInstanceState != null) {
            photoFilePath = savedInstanceState.getString("photoFilePath");
            cropFilePath = savedInstanceState.getString("cropFilePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoFilePath", photoFilePath);
        outState.putString("cropFilePath", cropFilePath);
    }

    @Override
    public void handleMessage(Message msg) {
        dismissLoadingDialog();
        switch (msg.what) {
            // 501003 is the code passed to uploadFile in onCropSuccess. A payload that is not a
            // FileUpload is reported as a failure, not ignored.
            case 501003:
                FileUpload entity;
                if (msg.obj instanceof FileUpload) {
                    entity = (FileUpload) msg.obj;
                    onUploadSuccess(entity);
                } else {
                    ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
                }
                break;
            case 501004:
                ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
                break;
            default:
                break;
        }
    }

    private void onUploadSuccess(FileUpload entity) {
        AppLog.info("BusinessLicenceActivity", "onUploadSuccess()");
        changeHintText.setVisibility(View.VISIBLE);
        // Clears the placeholder background, icon and description so only the uploaded image and
        // the tap-to-change hint remain.
        uploadLayout.setBackground(null);
        picView.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
        // The image is loaded by appending the file id to the big-image base URL, not from the
        // local crop file.
        ImageLoader.getInstance().display(this, AppUrls.bigImageUrl + entity.getFileId(), mainPicView);
        uploadedFileId = entity.getFileId();
        uploadReady = true;
    }

    /**
     * Set only after a successful upload and cleared when a new crop starts uploading, so doNext
     * cannot pass on a missing id.
     */
    public boolean uploadReady = false;

    @Override
    public void initViews() {
        // A missing or unreadable customer_register extra closes the screen before any view is
        // bound, so no click handlers are installed in that case.
        try {
            customerRegister = (CustomerRegister) getIntent().getSerializableExtra("customer_register");
            if (customerRegister == null) {
                AppLog.error("BusinessLicenceActivity", "get data from intent null.");
                finish();
                return;
            }
        } catch (RuntimeException e) {
            AppLog.errorWithCause("BusinessLicenceActivity", "get data from intent error.", e);
            finish();
            return;
        }

        ActionBarTranslucent actionBar = findViewById(R.id.action_bar);
        actionBar.setTitleText(R.string.business_title);
        actionBar.setOnLeftClickBack(this);

        findViewById(R.id.btn_next).setOnClickListener(clickListener);

        uploadLayout = findViewById(R.id.rl_upload);
        uploadLayout.setOnClickListener(clickListener);
        changeHintText = findViewById(R.id.tv_click_change);
        mainPicView = findViewById(R.id.iv_main_pic);
        picView = findViewById(R.id.iv_pic);
        descText = findViewById(R.id.tv_desc);
    }

    public View.OnClickListener clickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.btn_next)
            {
                doNext();
            }
            else if(view.getId()==R.id.rl_upload)
            {
                getPicture();
            }
        }
    };

    private void doNext() {
        AppLog.info("BusinessLicenceActivity", "doNext().");
        if (!uploadReady) {
            ToastUtil.showToast(this, getString(R.string.upload_first, getString(R.string.business_title)), Toast.LENGTH_LONG);
            return;
        }
        // The same CustomerRegister is carried on to the ID card step with the licence file id
        // added.
        if (customerRegister != null) {
            customerRegister.setBusinessLicenseFileId(uploadedFileId);
        }
        Intent intent = new Intent(this, IdCardActivity.class);
        intent.putExtra("customer_register", customerRegister);
        startActivity(intent);
    }

    /**
     * Read in onPermissionsGranted to pick the source. This class only ever gives it 0.
     */
    public int pickSource = 0;

    private void getPicture() {
        AppLog.info("BusinessLicenceActivity", "getPicture.");
        FileUtils.ensureStorage(this);
        PopupDialogBuilder builder = new PopupDialogBuilder(this);
        builder.popupType = PopupType.PopUp;
        // The take-photo and album listeners both receive this activity, while the cancel button
        // has no listener.
        builder.addButton(new PopupButton(getText(R.string.take_photo), PopupButton.ButtonStyle.Normal,
                new BusinessLicenceTakePhotoListener(this)));
        builder.addButton(new PopupButton(getText(R.string.from_album), PopupButton.ButtonStyle.Normal,
                new BusinessLicenceAlbumListener(this)));
        builder.addButton(new PopupButton(getText(R.string.cancel), PopupButton.ButtonStyle.Cancel));
        builder.build().show();
    }

    @Override
    public void onPermissionsGranted(boolean granted) {
        // A denied permission does nothing, so the chosen popup option then has no effect.
        if (granted) {
            // pickSource 0 takes a photo, anything else opens the album
            if (pickSource == 0) {
                // 256 and 257 are the request codes that onActivityResult matches for camera and
                // album.
                photoPicker.takePhoto(this, new File(photoFilePath), 256);
            } else {
                photoPicker.chooseFromAlbum(257);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 256://拍照返回
                    AppLog.info("BusinessLicenceActivity", "photo return.");
                    generateCropFile();
                    // Crops the camera file into a freshly named crop file at ratio 1.45, with the
                    // result returning under 258.
                    photoPicker.clipPicture(photoFilePath, cropFilePath, 1.45f, 258);
                    break;
                case 257://相册选择营业执照返回
                    AppLog.info("BusinessLicenceActivity", "album front return.");
                    // An album reply without a URI stops here, with no crop and no upload.
                    if (data.getData() == null) {
                        AppLog.error("BusinessLicenceActivity", "data.getData() null return.");
                        return;
                    }
                    generateCropFile();
                    // The album URI is turned into a file path by FileUtils.getPath before
                    // cropping.
                    photoPicker.clipPicture(FileUtils.getPath(this, data.getData()), cropFilePath, 1.45f, 258);
                    break;
                case 258://裁剪返回
                    AppLog.info("BusinessLicenceActivity", "crop return.");
                    onCropSuccess();
                    break;
                default:
                    break;
            }
        }
    }

    private void onCropSuccess() {
        AppLog.info("BusinessLicenceActivity", "onCropSuccess.");
        // Cleared before the upload, so if this upload fails or the file is missing, doNext
        // refuses to continue even after an earlier success.
        uploadReady = false;
        File file = new File(cropFilePath);
        AppLog.info("BusinessLicenceActivity", "upload file exists:" + file.exists());
        if (file.exists()) {
            showLoadingDialog("");
            // Shows the loading dialog that handleMessage dismisses on any reply.
            uploadPresenter.uploadFile(file, 501003);
        }
    }

    public final File generateCropFile() {
        AppLog.info("BusinessLicenceActivity", "generateCropFile()");
        // Builds a new name in the app's private files directory from the current time in
        // milliseconds, such as files/att_qhc_1234567890123.jpg, so each crop gets its own path.
        // The file itself is not created here.
        cropFilePath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "att_qhc_" + System.currentTimeMillis() + ".jpg";
        return new File(cropFilePath);
    }
}
