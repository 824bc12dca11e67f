/*
 * Lets a customer take or pick a personal photo, crop it square, upload it, then continue a
 * registration, a rejected resubmission or a profile edit. The "ids" extra picks the scene: 1 is
 * rejected, 2 is editing from the profile, anything else is registration. The scene sets both the
 * starting screen and where goNext leads. Requests chain: a permission grant starts capture (256)
 * or album pick (257), both results launch a crop (258), and the crop result starts an upload.
 * handleMessage then receives upload and save outcomes. photoUploaded gates goNext, and
 * uploadedFileId carries the server id onward.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.customer.bean.CustomerRegister;
import com.selrilia.customer.bean.FileUpload;
import com.selrilia.qhzy.R;

import app.config.AppUrls;
import app.customer.listener.PersonalPhotoAlbumListener;
import app.customer.listener.PersonalPhotoTakePhotoListener;
import app.customer.listener.PhotoFrameBlinkRunnable;
import app.customer.listener.PhotoFrameStopRunnable;
import app.permission.request.PermissionBaseActivity;
import app.photo.PhotoUtils;
import app.ui.CustomerView;
import app.ui.DownloadCallback;
import app.util.AppLog;
import app.util.ToastUtil;
import app.kit.ui.image.ImageLoader;
import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.core.base.widget.dialog.popup.photo.PopupButton.ButtonStyle;
import app.core.base.widget.dialog.popup.photo.builder.PopupDialogBuilder;
import app.core.base.widget.dialog.popup.photo.builder.PopupType;
import app.common.FileUtils;

import java.io.File;

public class PersonalPhotoActivity extends PermissionBaseActivity {

    /**
     * Built with this activity for both arguments; the requests it starts return through
     * onActivityResult with the codes passed to it.
     */
    public PhotoUtils photoPicker = new PhotoUtils(this, this);

    public DownloadCallback uploader;

    public CustomerView registerHelper;

    public RelativeLayout uploadLayout;

    public ImageView picView;

    public TextView descView;

    public ImageView nextArrowView;

    public RelativeLayout buttonLayout;

    public ImageView avatarView;

    public View frameView;

    public String sourceFilePath;

    public CustomerRegister customerRegister;

    /**
     * Starts empty; in scene 1 it is overwritten by the "modify_reason" extra, which may be null.
     */
    public String rejectedReason = "";

    /**
     * 1 selects the rejected path, 2 the profile path; any other value, including -1 for a missing
     * extra, selects registration.
     */
    public int entryScene;

    public String cropFilePath;

    public String uploadedFileId;

    /**
     * Created with the activity, so posted runnables run on the main thread's looper.
     */
    public final Handler handler = new Handler();

    public Runnable pendingRunnable;

    /**
     * 0 means camera; any other value means album, as read in onPermissionsGranted.
     */
    public int pickSource = 0;

    /**
     * Stays false until an upload succeeds, or an existing image is shown in scene 2; goNext
     * refuses to continue while it is false.
     */
    public boolean photoUploaded = false;

    @Override
    public void initLogics() {
        uploader = (DownloadCallback) getLogic(DownloadCallback.class);
        registerHelper = (CustomerView) getLogic(CustomerView.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo and crop paths outlive a rebuild of this screen while the camera or crop
        // screen is open, so their results still find the files.
        if (savedInstanceState != null) {
            sourceFilePath = savedInstanceState.getString("sourceFilePath");
            cropFilePath = savedInstanceState.getString("cropFilePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two paths are saved; the scene and register data come from the intent again.
        outState.putString("sourceFilePath", sourceFilePath);
        outState.putString("cropFilePath", cropFilePath);
    }

    @Override
    public void initViews() {
        try {
            Intent data = getIntent();
            // -1 when the extra is missing, which falls through to the register path.
            entryScene = data.getIntExtra("ids", -1);
            if (entryScene == 1) {
                AppLog.info("PersonalPhotoActivitys", "enter_scene_rejected.");
                customerRegister =(CustomerRegister) data.getSerializableExtra("customer_register");
                if (customerRegister == null) {
                    // A rejected resubmission may arrive without register data, so an empty object
                    // is used instead of closing the screen.
                    customerRegister = new CustomerRegister();
                }
                rejectedReason = data.getStringExtra("modify_reason");
                AppLog.info("PersonalPhotoActivitys", "rejectedReason:" + rejectedReason);
            } else if (entryScene == 2) {
                AppLog.info("PersonalPhotoActivitys", "enter_scene_mine.");
                // The profile edit starts from an empty register object and fills only the
                // personal image id before submitting.
                customerRegister = new CustomerRegister();
            } else {
                AppLog.info("PersonalPhotoActivitys", "enter_scene_register.");
                customerRegister = (CustomerRegister)data.getSerializableExtra("customer_register");
            }
            // Only the register path can reach here with null, since the other two branches always
            // set a value.
            if (customerRegister == null) {
                AppLog.error("PersonalPhotoActivitys", "get data from intent null.");
                finish();
                return;
            }
        } catch (RuntimeException e) {
            // A malformed extra, such as an object of the wrong type failing the cast, lands here
            // and closes the screen.
            AppLog.errorWithCause("PersonalPhotoActivitys", "get data from intent error.", e);
            finish();
            return;
        }

        ActionBarTranslucent actionBar = findViewById(R.id.action_bar);
        actionBar.setTitleText(R.string.personal_title);
        actionBar.setOnLeftClickBack(this);

        findViewById(R.id.btn_next).setOnClickListener(buttonClickListener);

        uploadLayout = findViewById(R.id.rl_upload);
        uploadLayout.setOnClickListener(buttonClickListener);
        avatarView = findViewById(R.id.iv_main_pic);
        picView = findViewById(R.id.iv_pic);
        descView = findViewById(R.id.tv_desc);
        nextArrowView = findViewById(R.id.iv_point_next);
        buttonLayout = findViewById(R.id.ll_btn);

        ImageLoader.getInstance().display(this, R.drawable.ic_point_to, picView);
        frameView = findViewById(R.id.view_frame);

        // Editing from the profile shows the stored image at once and counts it as uploaded, so
        // Next works without a new photo.
        if (entryScene == 2) {
            AppLog.info("PersonalPhotoActivitys", "enter_scene_mine.");
            uploadLayout.setBackground(null);
            picView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);

            // This key is written by the save-success branch of handleMessage.
            uploadedFileId = FileUtils.getString(this, "personalImgFileId");
            ImageLoader.getInstance().display(this, AppUrls.bigImageUrl + uploadedFileId, avatarView);
            photoUploaded = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_photo;
    }


    public View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_next) {
                goNext(PersonalPhotoActivity.this);
            } else if (view.getId() == R.id.rl_upload) {
                showPhotoPicker(PersonalPhotoActivity.this);
            }
        }

    };

    /**
     * Static, so the activity is passed explicitly to the listeners. The popup offers camera,
     * album and cancel; the first two act through their listener classes.
     */
    public static void showPhotoPicker(PersonalPhotoActivity activity) {
        AppLog.info("PersonalPhotoActivitys", "getPicture.");
        FileUtils.clearTempFiles(activity);

        PopupDialogBuilder builder = new PopupDialogBuilder(activity);
        builder.popupType = PopupType.PopUp;
        builder.addButton(new PopupButton(activity.getText(R.string.take_photo), ButtonStyle.Normal,
                new PersonalPhotoTakePhotoListener(activity)));
        builder.addButton(new PopupButton(activity.getText(R.string.from_album), ButtonStyle.Normal,
                new PersonalPhotoAlbumListener(activity)));
        builder.addButton(new PopupButton(activity.getText(R.string.cancel), ButtonStyle.Cancel));
        builder.build().show();
    }

    @Override
    public void onPermissionsGranted(boolean success) {
        // When permissions are denied nothing happens, and the user can tap the upload area again.
        if (success) {
            if (pickSource == 0) {
                // sourceFilePath must already hold the capture target; case 256 reads the photo
                // back from the same path.
                photoPicker.takePhoto(PersonalPhotoActivity.this, new File(sourceFilePath), 256);
            } else {
                photoPicker.chooseFromAlbum(257);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera, album and crop results are all dropped here without
        // feedback.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path;
        switch (requestCode) {
            case 256:
                AppLog.info("PersonalPhotoActivitys", "photo return.");
                path = sourceFilePath;
                // Each crop gets a new timestamped file name, so it does not overwrite an earlier
                // crop output.
                File outputFile = generateCropFile();
                // An aspect of 1.0F asks for a square crop; the crop result returns with code 258.
                photoPicker.clipPicture(path, outputFile.getAbsolutePath(), 1.0F, 258);
                break;
            case 257:
                AppLog.info("PersonalPhotoActivitys", "album front return.");
                if (data.getData() == null) {
                    AppLog.error("PersonalPhotoActivitys", "data.getData() null return.");
                    return;
                }
                outputFile = generateCropFile();
                // The Uri from the album is turned into a file path, because clipPicture takes a
                // path.
                path = FileUtils.getPath(PersonalPhotoActivity.this, data.getData());
                photoPicker.clipPicture(path, outputFile.getAbsolutePath(), 1.0F, 258);
                break;
            case 258:
                AppLog.info("PersonalPhotoActivitys", "crop return.");
                onCropSuccess();
                break;
            default:
                break;
        }
    }

    public final File generateCropFile() {
        AppLog.info("PersonalPhotoActivitys", "generateCropFile()");
        // onCropSuccess reads this field later, which is why onSaveInstanceState saves it.
        // Example: the files directory, then "att_acme_", then the current millis, then ".jpg".
        cropFilePath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                + "att_acme_" + System.currentTimeMillis() + ".jpg";
        return new File(cropFilePath);
    }

    private void onCropSuccess() {
        AppLog.info("PersonalPhotoActivitys", "onCropSuccess.");
        // Cleared first so Next stays blocked while the new photo uploads, even if an earlier
        // upload had succeeded.
        photoUploaded = false;
        File uploadFile = new File(cropFilePath);

        uploadLayout.setBackground(null);
        picView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);

        // The cropped image is shown from the local file before the upload finishes.
        ImageLoader.getInstance().display(this, Uri.fromFile(uploadFile), avatarView);

        AppLog.info("PersonalPhotoActivitys", "upload file exists:" + uploadFile.exists());
        if (uploadFile.exists()) {
            showLoadingDialog("");
            AppLog.info("PersonalPhotoActivitys", "to personal uploadFile length:" + uploadFile.length());
            // 501007 is also the code handleMessage matches for the result. If the crop file is
            // missing, nothing uploads and no loading dialog is shown.
            uploader.uploadFile(uploadFile, 501007);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismisses the dialog for every message code, not only upload results.
        dismissLoadingDialog();
        switch (msg.what) {
            case 501007: // photo upload result
                // A payload that is not a FileUpload counts as a failed upload.
                if (msg.obj instanceof FileUpload) {
                    FileUpload response = (FileUpload)msg.obj;
                    AppLog.info("PersonalPhotoActivitys", "onSuccess()");
                    onUploadSuccess(response.getFileId());
                } else {
                    onUploadFailed();
                }
                break;
            case 501008: // photo upload failed
                onUploadFailed();
                break;
            case 301009: // personal image saved
                AppLog.info("PersonalPhotoActivitys", "EDIT_PERSONAL_IMG_SUCCESS.");
                // Stores verify status 2 and the new image id locally; scene 2 reads that id the
                // next time it is entered.
                FileUtils.saveVerifyStatus(PersonalPhotoActivity.this, 2);
                FileUtils.put(PersonalPhotoActivity.this, "personalImgFileId", uploadedFileId);
                startActivity(new Intent(this, InfoInReviewActivity.class));
                finish();
                break;
            case 301005: // rejected data resubmitted
                AppLog.info("PersonalPhotoActivitys", "modify_rejected_success.");
                startActivity(new Intent(this, InfoInReviewActivity.class));
                finish();
                break;
            // Both codes show the payload text when it is a String, otherwise a generic failure
            // message.
            case 301006:
            case 301010:
                AppLog.info("PersonalPhotoActivitys", "process fail");
                if (msg.obj instanceof String) {
                    ToastUtil.showToast(PersonalPhotoActivity.this, "" + msg.obj, Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(PersonalPhotoActivity.this, getString(R.string.operate_failed),
                            Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    private void onUploadSuccess(String fileId) {
        picView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
        uploadLayout.setBackground(null);

        // goNext copies this id into the register data.
        uploadedFileId = fileId;
        photoUploaded = true;

        buttonLayout.setVisibility(View.VISIBLE);
        nextArrowView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().display(this, R.drawable.ic_point_to_mirror, nextArrowView);
        // A green frame marks success; onUploadFailed sets the red one.
        frameView.setBackgroundResource(R.drawable.id_card_green_frame);
    }

    public final void onUploadFailed() {
        AppLog.info("PersonalPhotoActivitys", "onUploadFailed()");

        frameView.setBackgroundResource(R.drawable.id_card_red_frame);
        // One runnable is posted now and kept in pendingRunnable; a second is scheduled 5000 ms
        // later on the same handler.
        pendingRunnable = new PhotoFrameBlinkRunnable(PersonalPhotoActivity.this, frameView);
        handler.post(pendingRunnable);
        handler.postDelayed(new PhotoFrameStopRunnable(PersonalPhotoActivity.this, frameView), 5000);
    }

    /**
     * Static; it reads all state through the passed activity.
     */
    public static void goNext(PersonalPhotoActivity activity) {
        AppLog.info("PersonalPhotoActivitys", "doNext().");
        if (!activity.photoUploaded) {
            ToastUtil.showToast(activity, activity.getString(R.string.upload_first,
                            activity.getString(R.string.personal_title)), Toast.LENGTH_LONG);
            return;
        }
        if (activity.customerRegister != null) {
            // The register data gets the uploaded id before any routing.
            activity.customerRegister.setPersonalImgFileId(activity.uploadedFileId);
        }
        if (activity.entryScene == 1) {
            AppLog.info("PersonalPhotoActivitys", "doNext().enter_scene_rejected");
            // With an empty or null reason, Next in scene 1 does nothing further.
            if (!TextUtils.isEmpty(activity.rejectedReason)) {
                // Reasons are matched by substring in order, so a reason containing both
                // "BANKCARD" and "LOCATION" goes to the bank card screen. A reason with neither is
                // submitted directly through registerHelper.
                if (activity.rejectedReason.contains("BANKCARD")) {
                    Intent intent = new Intent(activity, BankCardActivity.class);
                    // Passing ids 1 and the reason keeps the next screen on the rejected path.
                    intent.putExtra("ids", 1);
                    intent.putExtra("customer_register", activity.customerRegister);
                    intent.putExtra("modify_reason", activity.rejectedReason);
                    activity.startActivity(intent);
                } else if (activity.rejectedReason.contains("LOCATION")) {
                    Intent intent = new Intent(activity, LocationActivity.class);
                    intent.putExtra("ids", 1);
                    intent.putExtra("customer_register", activity.customerRegister);
                    intent.putExtra("modify_reason", activity.rejectedReason);
                    activity.startActivity(intent);
                } else {
                    AppLog.info("PersonalPhotoActivitys", "rejectedReason no match. to modify!");
                    activity.registerHelper.modifyRejected(activity.customerRegister);
                }
            }
        } else if (activity.entryScene == 2) {
            AppLog.info("PersonalPhotoActivitys", "doNext().enter_scene_mine.");
            activity.registerHelper.editPersonalImg(activity.customerRegister);
        } else {
            AppLog.info("PersonalPhotoActivitys", "doNext().enter_scene_register");
            // Registration always goes on to the bank card screen without the ids extra, so that
            // screen reads its scene as missing.
            Intent intent = new Intent(activity, BankCardActivity.class);
            intent.putExtra("customer_register", activity.customerRegister);
            activity.startActivity(intent);
        }
    }

}
