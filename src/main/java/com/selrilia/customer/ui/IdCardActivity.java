/*
 * Collects both sides of an identity card: the user taps a side, picks camera or album, the image
 * is compressed and uploaded, and the upload result fills the name, number, address and validity
 * fields for that side. The isFaceSide flag is set on the tap and kept across recreation, and it
 * decides which side each later reply in handleMessage updates. hasFrontImg and hasBackImg must
 * both be true before doNext validates the fields and fills the CustomerRegister. sceneType, from
 * the "ids" extra, picks what happens next: continuing registration, resubmitting after a
 * rejection, or editing saved data from the personal centre.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.customer.bean.CustomerRegister;
import com.selrilia.customer.bean.IdCardFileUpload;
import com.selrilia.qhzy.R;

import app.shared.text.log.LogUtil;
import app.util.AppLog;
import app.util.ToastUtil;
import app.config.AppUrls;
import app.photo.PhotoUtils;
import app.ui.CustomerView;
import app.ui.LoadingView;
import app.ui.DownloadCallback;
import app.customer.listener.IdCardAlbumListener;
import app.customer.listener.IdCardTakePhotoListener;
import app.permission.request.PermissionBaseActivity;
import app.kit.ui.image.ImageLoader;
import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.core.base.widget.dialog.popup.photo.builder.PopupDialogBuilder;
import app.core.base.widget.dialog.popup.photo.builder.PopupType;
import app.common.FileUtils;

import java.io.File;

public class IdCardActivity extends PermissionBaseActivity
{
    /**
     * Target of uploadIdentityCard calls; assigned in initLogics.
     */
    public DownloadCallback uploadPresenter;
    
    /**
     * Built at field initialisation with this activity passed twice; onPermissionsGranted uses it
     * to start the camera into photoPath or to open the album picker.
     */
    public PhotoUtils photoPicker = new PhotoUtils(this, this);
    public String photoPath; //拍摄照片路径
    /**
     * Filled from the "modify_reason" extra only in scene 1 and stays empty otherwise; an empty
     * value makes editRejectedInfo return without doing anything.
     */
    public String rejectedReason = "";
    public int pictureSource = 0; //0：拍照，其它：相册
    /**
     * Read from the "ids" extra with default -1, so a missing extra or any value other than 1 or 2
     * behaves as registration.
     */
    public int sceneType; // 0：注册， 1：审核不通过继续编辑， 2：从个人中心进入查看详情

    /**
     * Filled by doNext and then handed to the next screen or to the presenter; scenes 1 and 2
     * start from an empty one, while registration must receive one in the "customer_register"
     * extra or the screen closes.
     */
    public CustomerRegister customerRegister; //客户注册对象
    public CustomerView customerPresenter;
    
    public TextView verifyErrorTv;
    public TextView verifyErrorTvBack;
    
    public ImageView ivLocalImage;
    public ImageView ivDrawableImage;
    public TextView tvDesc;
    public RelativeLayout rlUpload;
    public EditText etIdCardName;
    public EditText etIdCardNo;
    public EditText etAddress;
    public EditText etIdCardDateStart;
    public EditText etIdCardDateEnd;
    
    public RelativeLayout rlUpload1;
    public ImageView ivLocalImage1;
    public ImageView ivDrawableImage1;
    public TextView tvDesc1;
    
    public LinearLayout llContent;
    public RelativeLayout buttonLayout;
    public LinearLayout contentFrontLayout;
    public LinearLayout contentFrontLayout1;
    public LinearLayout addressLayout;  //住址
    public LinearLayout contentBackLayout;  //日期布局
    
    public ScrollView scrollView;
    public View frameView;  //本地卡面
    public View frameView1;  //本地卡面
    public ImageView nextPointIcon;
    
    /**
     * Set by the click on an upload area before the chooser opens and read again when the upload
     * reply arrives, so it must keep its value between those two points.
     */
    public boolean isFaceSide;  //拍摄正面还是反面
    
    /**
     * Server file ids from a successful upload, or from saved preferences in scene 2; doNext
     * copies them into the CustomerRegister.
     */
    public String faceFileId;  //人像面文件id
    public String reverseFileId;  //国徽面文件ids
    public String dateStart;
    public String dateEnd;

    /**
     * Gate for doNext: each becomes true only after that side's upload succeeds (or at once in
     * scene 2), and is reset to false when a new image for that side starts uploading.
     */
    public boolean hasFrontImg = false;
    public boolean hasBackImg = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The photo path and the side outlive a rebuild of this screen while the camera or album
        // is open, so the result still finds the photo and goes up as the side that was tapped.
        if (savedInstanceState != null)
        {
            photoPath = savedInstanceState.getString("photoPath");
            isFaceSide = savedInstanceState.getBoolean("isFaceSide");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
        outState.putBoolean("isFaceSide", isFaceSide);
    }
    
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_id_card;
    }
    
    @Override
    public void initLogics()
    {
        uploadPresenter = (DownloadCallback) getLogic(DownloadCallback.class);
        getLogic(LoadingView.class);
        customerPresenter = (CustomerView) getLogic(CustomerView.class);
    }
    
    
    @Override
    public void initViews()
    {
        // Any RuntimeException while reading the extras, for example a Serializable that cannot be
        // read, closes the screen; the early returns keep the view setup below from running for a
        // finished activity.
        Intent intent = null;
        try
        {
            intent = getIntent();
            sceneType = intent.getIntExtra("ids", -1);
            if (sceneType == 1)
            {
                AppLog.info("IdCardActivity", "enter_scene_rejected.");
                customerRegister = new CustomerRegister();
                rejectedReason = intent.getStringExtra("modify_reason");
                AppLog.info("IdCardActivity", "rejectedReason:" + rejectedReason);
            }
            else if(sceneType == 2)
            {
                AppLog.info("IdCardActivity", "enter_scene_mine.");
                customerRegister = new CustomerRegister();
            }
            else
            {
                AppLog.info("IdCardActivity", "enter_scene_register.");
                // Registration is the only scene that reads an incoming CustomerRegister; a
                // missing object here closes the screen.
                customerRegister = (CustomerRegister)intent.getSerializableExtra("customer_register");
                if (null == customerRegister)
                {
                    AppLog.error("IdCardActivity", "get data from intent null.");
                    finish();
                    return;
                }
            }
        }
        catch (RuntimeException e)
        {
            AppLog.errorWithCause("IdCardActivity", "get data from intent error.", e);
            finish();
            return;
        }
        
        ActionBarTranslucent wtActionBar = (ActionBarTranslucent)findViewById(R.id.action_bar);
        wtActionBar.setTitleText(R.string.id_card_title);
        wtActionBar.setOnLeftClickBack(this);
        
        Button btnNext = (Button)findViewById(R.id.btn_next);
        btnNext.setOnClickListener(clickListener);

        rlUpload = (RelativeLayout)findViewById(R.id.rl_upload);
        rlUpload.setOnClickListener(clickListener);
        
        rlUpload1 = (RelativeLayout)findViewById(R.id.rl_upload1);
        rlUpload1.setOnClickListener(clickListener);
        
        ivLocalImage = (ImageView)findViewById(R.id.iv_main_pic);
        ivDrawableImage = (ImageView)findViewById(R.id.iv_pic);
        // Only the front area gets the pointer image at start; the back area's pointer is shown
        // after the front upload succeeds.
        ImageLoader.getInstance().display(IdCardActivity.this, R.drawable.ic_point_to, ivDrawableImage);
        tvDesc = (TextView)findViewById(R.id.tv_desc);
        
        ivLocalImage1 = (ImageView)findViewById(R.id.iv_main_pic1);
        ivDrawableImage1 = (ImageView)findViewById(R.id.iv_pic1);
        tvDesc1 = (TextView)findViewById(R.id.tv_desc1);
        
        etIdCardName = (EditText)findViewById(R.id.et_id_card_name);
        etIdCardNo = (EditText)findViewById(R.id.et_id_card_no);
        etAddress = (EditText)findViewById(R.id.et_address);
        etIdCardDateStart = (EditText)findViewById(R.id.et_id_card_date_start);
        etIdCardDateEnd = (EditText)findViewById(R.id.et_id_card_date_end);
        
        // All result sections start hidden and are revealed by upload results, except in scene 2
        // below, which shows them at once.
        llContent = (LinearLayout)findViewById(R.id.ll_content);
        llContent.setVisibility(View.GONE);
        
        contentFrontLayout = (LinearLayout)findViewById(R.id.ll_content_front);
        contentFrontLayout.setVisibility(View.GONE);
        
        contentFrontLayout1 = (LinearLayout)findViewById(R.id.ll_content_front1);
        contentFrontLayout1.setVisibility(View.GONE);
        
        addressLayout = (LinearLayout)findViewById(R.id.ll_address);
        addressLayout.setVisibility(View.GONE);
        
        contentBackLayout = (LinearLayout)findViewById(R.id.ll_content_back);
        contentBackLayout.setVisibility(View.GONE);

        nextPointIcon = (ImageView)findViewById(R.id.iv_point_next);
        buttonLayout = (RelativeLayout)findViewById(R.id.ll_btn);

        scrollView = (ScrollView)findViewById(R.id.scroll_view);
        frameView = findViewById(R.id.view_frame);
        frameView1 = findViewById(R.id.view_frame1);

        verifyErrorTv = (TextView)findViewById(R.id.verify_error);
        verifyErrorTvBack = (TextView)findViewById(R.id.verify_error1);
        
        // 从个人中心进入，显示已保存的证件信息
        if (sceneType == 2)
        {
            // Scene 2 shows everything at once without prompts, loads both images from the saved
            // file ids and sets both flags, so doNext works without uploading again.
            ivDrawableImage.setVisibility(View.GONE);
            tvDesc.setVisibility(View.GONE);
            tvDesc1.setVisibility(View.GONE);
            ivDrawableImage1.setVisibility(View.GONE);
            rlUpload1.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.VISIBLE);// 证件面
            contentFrontLayout.setVisibility(View.VISIBLE);// 证件面
            contentFrontLayout1.setVisibility(View.VISIBLE);// 证件面
            addressLayout.setVisibility(View.VISIBLE);// 住址
            contentBackLayout.setVisibility(View.VISIBLE);// 证件面

            // The upload areas' backgrounds are removed so only the loaded card images show.
            rlUpload.setBackground(null);
            rlUpload1.setBackground(null);

            // The file ids use the same preference keys that handleMessage writes after an upload
            // or a successful edit.
            faceFileId = FileUtils.getString(IdCardActivity.this, "face_id_card_file_id");
            reverseFileId = FileUtils.getString(IdCardActivity.this, "reverse_id_card_file_id");
            dateStart = FileUtils.getString(IdCardActivity.this, "idCardValidFromDate");
            dateEnd = FileUtils.getString(IdCardActivity.this, "idCardValidToDate");

            etIdCardName.setText(FileUtils.getUserName(IdCardActivity.this));
            etIdCardNo.setText(FileUtils.getString(IdCardActivity.this, "idCardNO"));
            etIdCardDateStart.setText(dateStart);
            etIdCardDateEnd.setText(dateEnd);

            // The id is appended directly: a faceFileId of "abc" loads AppUrls.bigImageUrl
            // followed by "abc".
            ImageLoader.getInstance().display(this, AppUrls.bigImageUrl + faceFileId, ivLocalImage);
            ImageLoader.getInstance().display(this, AppUrls.bigImageUrl + reverseFileId, ivLocalImage1);

            hasFrontImg = true;
            hasBackImg = true;

        }
        
        // Keeps the keyboard closed on entry and pans the window instead of resizing it when a
        // field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    
    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // One listener serves three views told apart by id; each upload area records its side
            // before the chooser opens.
            if (v.getId() == R.id.btn_next)
            {
                doNext();
            }
            else if (v.getId() == R.id.rl_upload)
            {
                isFaceSide = true;
                getPicture();
            }
            else if (v.getId() == R.id.rl_upload1)
            {    
                isFaceSide = false;
                getPicture();
            }

        }
    };
    
    @Override
    public void handleMessage(Message msg)
    {
        // Every message closes the loading dialog that uploadPickedImage opened, whatever its
        // code.
        dismissLoadingDialog();
        switch(msg.what)
        {
            case 501005:
            {
                // A payload that is not an IdCardFileUpload is handled like a failure.
                if (msg.obj instanceof IdCardFileUpload)
                {
                    IdCardFileUpload idCardFileUpload = (IdCardFileUpload)msg.obj;
                    AppLog.info("IdCardActivity", "onUploadSuccess()");
                    // llContent becomes visible on the first successful upload of either side.
                    llContent.setVisibility(View.VISIBLE);
                    if (isFaceSide)
                    {
                        // The id is kept in memory for doNext and also saved under the preference
                        // key that scene 2 reads at start.
                        faceFileId = idCardFileUpload.getFileId();
                        FileUtils.put(this, "face_id_card_file_id", faceFileId);

                        ImageLoader.getInstance().display(this, AppUrls.bigImageUrl + idCardFileUpload.getFileId(), ivLocalImage);
                        // Once the front succeeds, the back upload area and its pointer are shown,
                        // prompting for the other side.
                        rlUpload1.setVisibility(View.VISIBLE);

                        contentFrontLayout.setVisibility(View.VISIBLE);
                        contentFrontLayout1.setVisibility(View.VISIBLE);
                        addressLayout.setVisibility(View.VISIBLE);
                        // The fields are filled from the upload result, but doNext reads the edit
                        // fields, so the user's corrections win.
                        etIdCardName.setText(idCardFileUpload.getName());
                        etIdCardNo.setText(idCardFileUpload.getNum());
                        etAddress.setText(idCardFileUpload.getAddress());
                        hasFrontImg = true;
                        ImageLoader.getInstance().display(this, R.drawable.ic_point_to, ivDrawableImage1);

                        // The scroll is posted rather than run at once so it happens after the
                        // newly shown views are laid out; run directly, fullScroll would stop at
                        // the old bottom.
                        new Handler().post(new Runnable(){
                            public void run()
                            {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                        // A green frame marks the side as accepted; showUploadFailed sets the red
                        // frame on the same view.
                        frameView.setBackgroundResource(R.drawable.id_card_green_frame);

                        verifyErrorTv.setVisibility(View.GONE);
                    }
                    else
                    {
                        reverseFileId = idCardFileUpload.getFileId();
                        FileUtils.put(this, "reverse_id_card_file_id", reverseFileId);

                        ImageLoader.getInstance().display(this, AppUrls.bigImageUrl + idCardFileUpload.getFileId(), ivLocalImage1);

                        contentBackLayout.setVisibility(View.VISIBLE);

                        // These values are overwritten by doNext from the edit fields before
                        // validation.
                        dateStart = idCardFileUpload.getStartDate();
                        dateEnd = idCardFileUpload.getEndDate();
                        etIdCardDateStart.setText(dateStart);
                        etIdCardDateEnd.setText(dateEnd);
                        hasBackImg = true;

                        // In scene 2 the button is already visible from initViews, so only the
                        // other scenes show it here, together with the mirrored pointer.
                        if (sceneType != 2)
                        {
                            buttonLayout.setVisibility(View.VISIBLE);
                            nextPointIcon.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().display(this, R.drawable.ic_point_to_mirror, nextPointIcon);


                        }
                        new Handler().post(new Runnable(){
                            public void run()
                            {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });

                        frameView1.setBackgroundResource(R.drawable.id_card_green_frame);
                        verifyErrorTvBack.setVisibility(View.GONE);
                    }
                }
                else
                {
                    showUploadFailed();
                }
                break;
            }
            // Same handling as an unexpected payload in the success branch.
            case 501006:
            {
                showUploadFailed();
                break;
            }
            case 301007:
            {
                // A successful edit from the personal centre saves verify status 2, which
                // InfoRejectOrUpdateActivity treats as under review, saves the file ids again, and
                // replaces this screen with the review screen.
                AppLog.info("IdCardActivity", "edit_id_info_success");
                FileUtils.saveVerifyStatus(this, 2);
                FileUtils.put(this, "face_id_card_file_id", faceFileId);
                FileUtils.put(this, "reverse_id_card_file_id", reverseFileId);
                Intent backHomeIntent = new Intent(IdCardActivity.this, InfoInReviewActivity.class);
                startActivity(backHomeIntent);
                finish();
                break;
            }
            case 301005:
            {
                // Resubmission after a rejection succeeded; the review screen replaces this one,
                // and nothing is saved locally.
                AppLog.info("IdCardActivity", "modify_rejected_success.");
                Intent inReviewActivityIntent = new Intent(IdCardActivity.this, InfoInReviewActivity.class);
                startActivity(inReviewActivityIntent);
                finish();
                break;
            }
            case 301006:
            case 301008:
            {
                // A String payload is shown as the message itself; any other payload gets the
                // generic failure text.
                AppLog.info("IdCardActivity", "process fail");
                if (msg.obj instanceof String)
                {
                    // The break inside the if keeps the generic toast from being shown as well.
                    ToastUtil.showToast(IdCardActivity.this, LogUtil.builder("").append(msg.obj).toString(), Toast.LENGTH_LONG);
                    break;
                }
                ToastUtil.showToast(IdCardActivity.this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
                break;
            }


            default:
                break;
        }
    }

    /**
     * 上传失败
     */
    public final void showUploadFailed()
    {
        // For the side in isFaceSide this hides the result fields, draws the red frame, clears the
        // upload background and shows the error label. The side's has-image flag was already set
        // to false in uploadPickedImage, so doNext stays blocked.
        AppLog.info("IdCardActivity", "onUploadFailed()");
        if (isFaceSide)
        {
            contentFrontLayout.setVisibility(View.GONE);
            contentFrontLayout1.setVisibility(View.GONE);
            frameView.setBackgroundResource(R.drawable.id_card_red_frame);
            FileUtils.clearBackground(rlUpload);
            verifyErrorTv.setVisibility(View.VISIBLE);
        }
        else
        {
            contentBackLayout.setVisibility(View.GONE);
            frameView1.setBackgroundResource(R.drawable.id_card_red_frame);
            FileUtils.clearBackground(rlUpload1);
            verifyErrorTvBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择图片
     */
    public void getPicture()
    {
        AppLog.info("IdCardActivity", "getPicture.");
        FileUtils.hideKeyboard(this);
        // Offers camera, album and cancel; the camera and album listeners receive this activity,
        // and the cancel button carries no listener.
        PopupDialogBuilder builder = new PopupDialogBuilder(this);
        builder.popupType = PopupType.PopUp;
        builder.addButton(new PopupButton(getText(R.string.take_photo), PopupButton.ButtonStyle.Normal, new IdCardTakePhotoListener(this)));
        builder.addButton(new PopupButton(getText(R.string.from_album), PopupButton.ButtonStyle.Normal, new IdCardAlbumListener(this)));
        builder.addButton(new PopupButton(getText(R.string.cancel), PopupButton.ButtonStyle.Cancel));
        builder.build().show();
    }

    @Override
    public void onPermissionsGranted(boolean isPermissionGranted)
    {
        // A denied permission does nothing. Request codes 256 and 257 are matched again in
        // onActivityResult to tell camera results from album results.
        if (isPermissionGranted)
        {
            if (0 == pictureSource)  //拍照
            {
                // The camera writes to photoPath, which onActivityResult reads again when the
                // photo returns; this is why onSaveInstanceState keeps it.
                photoPicker.takePhoto(this, new File(photoPath), 256);
            }
            else  //相册
            {
                photoPicker.chooseFromAlbum(257);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker leaves the screen unchanged.
        if (RESULT_OK == resultCode)
        {
            switch (requestCode)
            {
                case 256:  // 拍照
                {
                    AppLog.info("IdCardActivity","photo return.");
                    uploadPickedImage(photoPath);
                    break;
                }
                case 257:  // 从相册选择
                {
                    AppLog.info("IdCardActivity","album front return.");
                    // A null Uri ends handling with only a log entry, so no upload starts.
                    if (null == data.getData())
                    {
                        AppLog.error("IdCardActivity","data.getData() null return.");
                        return;
                    }
                    // FileUtils.getPath turns the album Uri into a file path that the compression
                    // step can read.
                    uploadPickedImage(FileUtils.getPath(this, data.getData()));
                    break;
                }
                
                default:
                    break;
            }
        }
    }

    /**
     * 上传选择的图片（拍照或者相册）
     */
    public final void uploadPickedImage(String path)
    {
        AppLog.info("IdCardActivity", "onChoiceSuccess: " + path);
        // Each attempt gets its own file in the app's files directory: at a millisecond count of
        // 123 the name is tmp_123.jpg.
        String desFilePath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "tmp_" + System.currentTimeMillis()  + ".jpg";
        // The image is compressed to bounds of 1080 by 1920; a null or missing result only logs
        // and shows a toast, and nothing is uploaded.
        File desFile = FileUtils.compressImage(path, desFilePath, 1080, 1920, 1);
        
        if (null != desFile && desFile.exists())
        {
            if (isFaceSide)
            {
                // The flag is cleared before the upload, so doNext cannot go on while the new
                // image is pending or after it fails.
                hasFrontImg = false;
                rlUpload.setBackground(null);
                ivDrawableImage.setVisibility(View.GONE);
                tvDesc.setVisibility(View.GONE);
                // The compressed local file is shown at once, before the server answers.
                ImageLoader.getInstance().display(this, Uri.fromFile(desFile), ivLocalImage);
            }
            else 
            {
                hasBackImg = false;
                rlUpload1.setBackground(null);
                ivDrawableImage1.setVisibility(View.GONE);
                tvDesc1.setVisibility(View.GONE);
                ImageLoader.getInstance().display(this, Uri.fromFile(desFile), ivLocalImage1);
            }
            
            AppLog.info("IdCardActivity", LogUtil.builder("upload file exists:").append(desFile.exists()).toString());
            if (desFile.exists())
            {
                // The dialog opened here is closed by handleMessage on any reply.
                showLoadingDialog("");
                AppLog.info("IdCardActivity", "to uploadIdentityCard length:" + desFile.length());
                // The side is sent as "face" or "back".
                String imgType = isFaceSide ? "face" : "back";
                uploadPresenter.uploadIdentityCard(imgType, desFile);
            }
        }
        else 
        {
            AppLog.error("IdCardActivity", "compressImage failed, desFilePath not exists, " + desFilePath);
            ToastUtil.showToast(IdCardActivity.this, getString(R.string.query_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 检测下一步
     */
    public void doNext()
    {
        AppLog.info("IdCardActivity", "doNext().");
        // Both sides must have uploaded successfully; otherwise a toast asks for the card first.
        if (hasFrontImg && hasBackImg)
        {
            // Dates are read from the edit fields here, so validation and the register use what
            // the user sees, not the upload values.
            dateStart = etIdCardDateStart.getText().toString();
            dateEnd = etIdCardDateEnd.getText().toString();
            if (null == customerRegister)
            {
                return;
            }
            // validation shows its own toast on the first failed check, so a false result needs no
            // further message.
            boolean isVerified = validation();
            if (isVerified)
            {
                customerRegister.setIdCardNO(etIdCardNo.getText().toString().trim());
                customerRegister.setName(etIdCardName.getText().toString().trim());
                // Line breaks are removed from the address: "Road 1\nRoom 2" is stored as "Road
                // 1Room 2".
                customerRegister.setHomeAddress(etAddress.getText().toString().trim().replaceAll("\n", ""));
                customerRegister.setIdCardValidFromDate(dateStart);
                customerRegister.setIdCardValidToDate(dateEnd);
                customerRegister.setFaceIdCardFileId(faceFileId);
                customerRegister.setReverseIdCardFileId(reverseFileId);
                // Scene 1 routes on by rejection reason, scene 2 submits to the presenter and
                // waits for handleMessage, and registration opens the personal photo step without
                // finishing this screen.
                if (sceneType == 1)
                {
                    AppLog.info("IdCardActivity", "doNext().enter_scene_rejected.");
                    editRejectedInfo();
                }
                else if (sceneType == 2)
                {
                    AppLog.info("IdCardActivity", "doNext().enter_scene_mine.");
                    customerPresenter.editIdInfo(customerRegister);
                }
                else
                {
                    AppLog.info("IdCardActivity", "doNext().enter_scene_register.");
                    Intent intent = new Intent(this, PersonalPhotoActivity.class);
                    intent.putExtra("customer_register", customerRegister);
                    startActivity(intent);
                }
            }
        }
        else
        {
            ToastUtil.showToast(IdCardActivity.this, getString(R.string.upload_first, getString(R.string.id_card_title)), Toast.LENGTH_LONG);

        }
    }

    /**
     * 是否可以进行下一步
     */
    private boolean validation()
    {
        // The checks run in this order: name, name length of at least 2, ID number, address, start
        // date, end date. The first failure shows a toast and stops.
        AppLog.info("IdCardActivity", "validation().");
        // 验证姓名
        if (LogUtil.isEmpty(etIdCardName))
        {
            ToastUtil.showToast(this, getString(R.string.id_card_name_hint), Toast.LENGTH_SHORT);
            return false;
        }
        // 验证姓名长度
        if (etIdCardName.getText().toString().length() < 2)
        {
            ToastUtil.showToast(this, getString(R.string.id_card_name_too_short), Toast.LENGTH_SHORT);
            return false;
        }
        
        // 验证身份证号
        String idNo = etIdCardNo.getText().toString();
        // An empty number skips the patterns and fails.
        boolean isIdNoMatch = false;
        if (!TextUtils.isEmpty(idNo))
        {
            // Accepts 15 digits, or 17 digits plus a digit or X as the check character, for
            // example "11010119900307001X".
            if (idNo.matches("[0-9]{15}")
                    || idNo.matches("[0-9]{17}[0-9Xx]")
                    || idNo.matches("[0-9]{18}"))
            {
                isIdNoMatch = true;
            }
        }
        if (!isIdNoMatch)
        {
            ToastUtil.showToast(this, getString(R.string.please_input, getString(R.string.id_card_number)), Toast.LENGTH_SHORT);
            return false;
        }
        
        // 验证家庭住址
        if (LogUtil.isEmpty(etAddress))
        {
            ToastUtil.showToast(this, getString(R.string.home_address_hint), Toast.LENGTH_SHORT);
            return false;
        }
        
        // Start and end dates share the same rule and the same message.
        if (isInvalidDate(dateStart))
        {
            ToastUtil.showToast(this, getString(R.string.please_input, getString(R.string.id_card_date)), Toast.LENGTH_SHORT);
            return false;
        }
        
        if (isInvalidDate(dateEnd))
        {
            ToastUtil.showToast(this, getString(R.string.please_input, getString(R.string.id_card_date)), Toast.LENGTH_SHORT);
            return false;
        }
        AppLog.info("IdCardActivity", "validation(). true");
        return true;
    }

    /**
     * 日期是否无效（既不是8位数字，也不是“长期”）
     */
    public final boolean isInvalidDate(String str)
    {
    	// The whole string must match: "12345678" is valid, while "1234-5678" and "1234567" are
    	// not; null or empty is invalid.
    	if (TextUtils.isEmpty(str))
        {
        	return true;
        }
        return !(str.matches("\\d{8}") || str.matches("长期"));
        
    }

    /**
     * 编辑审核不通过信息
     */
    private void editRejectedInfo()
    {
        // An empty reason leaves the user on this screen with nothing submitted.
        if (TextUtils.isEmpty(rejectedReason))
        {
            return;
        }
        // 审核不通过，编辑下一步
        if (rejectedReason.contains("PERSONAL"))
        {
            // The first matching keyword wins, in the order PERSONAL, BANKCARD, LOCATION; for
            // example "IDCARD,BANKCARD,LOCATION" opens BankCardActivity.
            editNextByRejectReason(PersonalPhotoActivity.class, rejectedReason, 1);
        }
        else if (rejectedReason.contains("BANKCARD"))
        {
            editNextByRejectReason(BankCardActivity.class, rejectedReason, 1);
        }
        else if (rejectedReason.contains("LOCATION"))
        {
            editNextByRejectReason(LocationActivity.class, rejectedReason, 1);
        }
        else
        {
            AppLog.info("IdCardActivity", "rejectedReason no match.");
            // When no later step is named, the register is submitted from here and the reply is
            // handled in handleMessage.
            customerPresenter.modifyRejected(customerRegister);
        }
    }
    
    /**
     * Opens the next rejected step with the scene, the current CustomerRegister and the reason,
     * under the same extra keys that initViews reads; this activity always passes scene 1.
     */
    private void editNextByRejectReason(Class<?> intentClass, String rejectedReason, int sceneType)
    {
        Intent intent = new Intent(IdCardActivity.this, intentClass);
        intent.putExtra("ids", sceneType);
        intent.putExtra("customer_register", customerRegister);
        intent.putExtra("modify_reason", rejectedReason);
        startActivity(intent);
    }
}
