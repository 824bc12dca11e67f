/*
 * Collects a customer's bank card through a photo, an upload and a review of the recognised
 * fields, then routes the result according to the entry scene. The int extra "ids" is read once in
 * initViews and checked again in doNext: 2 adds the card through the presenter, 1 edits one card
 * of a rejected application, and any other value, including the missing default -1, needs a
 * register from the intent and forwards it to LocationActivity. Camera, album, crop and
 * opening-bank screens return through onActivityResult with request codes 256, 257, 258 and 520.
 * Presenter replies arrive as Message codes in handleMessage. The hasUploaded flag keeps Next
 * blocked until an upload succeeds or an existing card is loaded.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.baselib.ui.view.picker.bean.JsonBean;
import com.selrilia.customer.bean.BankCard;
import com.selrilia.customer.bean.BankCardFileUpload;
import com.selrilia.customer.bean.CustomerRegister;
import com.selrilia.customer.bean.OpenBank;
import com.selrilia.qhzy.R;

import app.common.FileUtils;
import lib.core.base.ui.view.dialog.picker.adapter.ArrayWheelAdapter;
import lib.core.base.ui.view.dialog.picker.options.PickerOptions;
import lib.core.base.ui.view.dialog.picker.view.SecondLevelSelectListener;
import lib.core.base.ui.view.dialog.picker.view.FirstLevelSelectListener;
import lib.core.base.ui.view.dialog.picker.view.PickerLayout;
import lib.core.base.ui.view.dialog.picker.view.PickerView;
import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.core.base.widget.dialog.popup.photo.builder.PopupDialogBuilder;
import app.core.base.widget.dialog.popup.photo.builder.PopupType;
import lib.core.base.util.AddressLoader;
import app.kit.ui.image.ImageLoader;
import lib.core.base.util.RegionOptionsSelectListener;
import app.core.common.storage.prefs.impl.SharedPrefs;
import app.core.common.storage.prefs.factory.PrefsFactory;
import app.util.AppLog;
import app.util.ToastUtil;
import app.config.AppUrls;
import app.photo.PhotoUtils;
import app.ui.CustomerView;
import app.ui.DownloadCallback;
import app.customer.listener.BankCardAlbumListener;
import app.customer.listener.BankCardHolder;
import app.customer.listener.BankCardTakePhotoListener;
import lib.core.customer.ui.RegionSelectCallback;
import app.permission.request.PermissionBaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public because the static helpers doNext, showAddressPicker and showPhotoPicker take
 * the activity as an argument and read and write its state directly.
 */
public class BankCardActivity extends PermissionBaseActivity {

    private static final String TAG = "BankCardActivity";
    public RelativeLayout buttonLayout;
    public ImageView mainPicture;
    public LinearLayout contentLayout;
    public TextView errorView;
    public EditText userNameInput, cardNoInput, bankNameInput;
    public TextView locationView;
    public TextView openBankView;
    public CustomerRegister customerRegister;
    /**
     * Created while the activity is being constructed, with this activity passed as both
     * arguments, and used for the camera (256), album (257) and crop (258) requests.
     */
    public PhotoUtils imagePicker = new PhotoUtils(this, this);
    /**
     * photoPath is both the camera's output file and the crop source after request 256. cropPath
     * is replaced by generateCropFile before every crop and read back when request 258 returns.
     */
    public String photoPath, cropPath;

    /**
     * fileId comes from the upload reply or from an existing card and is sent with the BankCard in
     * doNext.
     */
    public String fileId;
    /**
     * Set only from an existing card in initBankCardData; doNext copies it into the BankCard only
     * when it is non-null and non-zero.
     */
    public Integer bankCardId;
    /**
     * Set by the opening-bank result (request 520) or by an existing card.
     */
    public String bankBrdnbr;
    public RelativeLayout uploadLayout;
    public View frameView;
    public TextView descView;
    public ImageView pictureView;
    public ImageView pointNextView;
    /**
     * Start as empty strings, so TextUtils.isEmpty checks in the click handler and doNext treat an
     * unset region as missing.
     */
    public String province = "";
    public String city = "";
    public String district = "";
    /**
     * Defaults to -1 when the "ids" extra is absent, which puts the screen in the register flow.
     */
    public int enterScene;
    public DownloadCallback fileUploadPresenter;
    public CustomerView bankCardPresenter;
    /**
     * modifyReason, bankCardIndex and bankCardList are used only in scene 1, where the screen
     * edits the card at bankCardIndex and may chain to the next one.
     */
    public String modifyReason = "";
    public int bankCardIndex = 0;
    public List<BankCard> bankCardList;

    /**
     * Read in onPermissionsGranted: 0 starts the camera, any other value opens the album.
     */
    public int pickMode = 0;

    /**
     * doNext refuses to continue while this is false. It is set true by a successful upload or by
     * initBankCardData, and cleared when a new crop returns.
     */
    public boolean hasUploaded = false;

    @Override
    public void initLogics() {
        // initViews calls bankCardPresenter.listBankCards in scene 1, so these presenters must be
        // set before initViews runs.
        fileUploadPresenter = (DownloadCallback) getLogic(DownloadCallback.class);
        bankCardPresenter = (CustomerView) getLogic(CustomerView.class);
    }

    @Override
    public void initViews() {

        // Intent reading is wrapped because an extra of the wrong type makes the cast throw a
        // RuntimeException; the screen then finishes without setting up any views.
        try {
            Intent intent2 = getIntent();
            enterScene = intent2.getIntExtra("ids", -1);
            if (enterScene == 2) {
                AppLog.info(TAG, "enter from mine");
                // Scene 2 starts a fresh register that holds only the user name stored by
                // FileUtils.
                customerRegister = new CustomerRegister();
                customerRegister.setName(FileUtils.getUserName(BankCardActivity.this));
            } else if (enterScene == 1) {
                AppLog.info(TAG, "enter_scene_rejected");
                customerRegister = (CustomerRegister) intent2.getSerializableExtra("customer_register");
                if (customerRegister == null) {
                    customerRegister = new CustomerRegister();
                }
                modifyReason = intent2.getStringExtra("modify_reason");
                bankCardIndex = intent2.getIntExtra("key_bank_card_index", 0);
                bankCardList = (ArrayList<BankCard>) intent2.getSerializableExtra("key_bank_card_list");
                // Like the register, a missing list starts empty, so Next still works when the
                // list request below fails.
                if (bankCardList == null) {
                    bankCardList = new ArrayList<>();
                }
                AppLog.info(TAG, "rejectedReason:" + modifyReason + ", bankCardList.size:" + (bankCardList != null ? bankCardList.size() : 0) + ", index:" + bankCardIndex);
            } else {
                // Every other scene depends on the register passed in, because initViews and
                // doNext read it.
                customerRegister = (CustomerRegister) intent2.getSerializableExtra("customer_register");
                if (customerRegister == null) {
                    AppLog.error(TAG, "get data from intent null.");
                    finish();
                    // The return skips view setup, which would otherwise call
                    // customerRegister.getName() on null.
                    return;
                }
            }

        } catch (RuntimeException re) {
            AppLog.errorWithCause(TAG, "get data from intent error.", re);
            finish();
            return;
        }

        ActionBarTranslucent actionBarCommon = findViewById(R.id.action_bar);
        actionBarCommon.setTitleText(R.string.bank_card_title);
        actionBarCommon.setOnLeftClickBack(this);
        findViewById(R.id.btn_next).setOnClickListener(clickListener);
        uploadLayout = findViewById(R.id.rl_upload);
        uploadLayout.setOnClickListener(clickListener);
        mainPicture = findViewById(R.id.iv_main_pic);
        pictureView = findViewById(R.id.iv_pic);
        descView = findViewById(R.id.tv_desc);
        contentLayout = findViewById(R.id.ll_content);
        // Card fields stay hidden until an upload succeeds or an existing card is shown.
        contentLayout.setVisibility(View.GONE);
        userNameInput = findViewById(R.id.et_bank_user_name);
        cardNoInput = findViewById(R.id.et_bank_card_no);
        bankNameInput = findViewById(R.id.et_bank_name);
        findViewById(R.id.ll_open_bank).setOnClickListener(clickListener);
        openBankView = findViewById(R.id.tv_bank_open_name);
        locationView = findViewById(R.id.et_bank_location);

        userNameInput.setText(customerRegister.getName());
        findViewById(R.id.bank_location).setOnClickListener(clickListener);
        pointNextView = findViewById(R.id.iv_point_next);

        buttonLayout = findViewById(R.id.ll_btn);

        ImageLoader.getInstance().display(BankCardActivity.this, R.drawable.ic_point_to, pictureView);
        frameView = findViewById(R.id.view_frame);
        errorView = findViewById(R.id.verify_error);

        // In scene 1 an empty list means the cards must be fetched using the stored "user_id". The
        // reply with code 301021 then calls initBankCardData. A list passed in is shown straight
        // away.
        if (enterScene == 1) {
            if (bankCardList == null || bankCardList.size() == 0) {
                SharedPrefs appInfo = PrefsFactory.get(BankCardActivity.this);
                bankCardPresenter.listBankCards(appInfo.getString("user_id"));
            } else {
                initBankCardData();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank_card;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo and crop paths outlive a rebuild of this screen while the camera or crop
        // screen is open, so their results still find the files.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
            cropPath = savedInstanceState.getString("cropPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
        outState.putString("cropPath", cropPath);
    }

    /**
     * Dispatches on the clicked view id: Next, the upload area, the region row and the
     * opening-bank row.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_next) {
                doNext(BankCardActivity.this);
            } else if (v.getId() == R.id.rl_upload) {
                showPhotoPicker(BankCardActivity.this);
            } else if (v.getId() == R.id.bank_location) {
                //选择地区
                showAddressPicker(BankCardActivity.this);
            } else if (v.getId() == R.id.ll_open_bank) {
                // SelectOpenBankActivity is given the region, so the picker opens only when at
                // least one of province or city is set.
                if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
                    ToastUtil.showToast(BankCardActivity.this, getString(R.string.choose_location), Toast.LENGTH_SHORT);
                    return;
                }
                OpenBank openBank = new OpenBank();
                openBank.setBankName(bankNameInput.getText().toString());
                openBank.setProvinceName(province);
                openBank.setCityName(city);
                Intent intent = new Intent(BankCardActivity.this, SelectOpenBankActivity.class);
                intent.putExtra("data", openBank);
                // The chosen bank comes back as request 520 in onActivityResult.
                startActivityForResult(intent, 520);
            }
        }
    };

    @Override
    public void onPermissionsGranted(boolean isAll) {
        if (isAll) {
            if (pickMode == 0) {
                imagePicker.takePhoto(BankCardActivity.this, new File(photoPath), 256);
            } else {
                imagePicker.chooseFromAlbum(257);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        dismissLoadingDialog();
        switch (msg.what) {
            case 501009:
                // A 501009 message without a BankCardFileUpload payload is handled as a failed
                // upload.
                if (msg.obj instanceof BankCardFileUpload) {
                    BankCardFileUpload fileUpload = (BankCardFileUpload) msg.obj;
                    AppLog.info(TAG, "onUploadSuccess()");
                    uploadLayout.setBackground(null);
                    fileId = fileUpload.getFileId();
                    // The region is overwritten by the upload reply. If either part is missing,
                    // the location text is cleared, and doNext then asks for a region.
                    province = fileUpload.getBankProvince();
                    city = fileUpload.getBankCity();
                    contentLayout.setVisibility(View.VISIBLE);
                    cardNoInput.setText(fileUpload.getBankNum());
                    bankNameInput.setText(fileUpload.getBankName());
                    if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                        locationView.setText(province + " " + city);
                    } else {
                        locationView.setText("");
                    }
                    // Unlocks doNext and switches the frame and hint to the accepted state.
                    hasUploaded = true;
                    buttonLayout.setVisibility(View.VISIBLE);
                    pointNextView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(BankCardActivity.this, R.drawable.ic_point_to_mirror, pointNextView);
                    frameView.setBackgroundResource(R.drawable.id_card_green_frame);
                    errorView.setVisibility(View.GONE);
                } else {
                    onUploadFailed();
                }
                break;
            case 501010:
                onUploadFailed();
                break;
            // These three codes share one handler: a String payload is shown as the toast text,
            // and any other payload gets the generic failure text.
            case 301006:
            case 301022:
            case 301026:
                AppLog.info(TAG, "process fail");
                if (msg.obj instanceof String) {
                    ToastUtil.showToast(this, "" + msg.obj, Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
                }
                break;
            // Reply to modifyRejected: opens the review screen and closes this one.
            case 301005:
                AppLog.info(TAG, "modify_rejected_success.");
                Intent intent = new Intent(BankCardActivity.this, InfoInReviewActivity.class);
                startActivity(intent);
                finish();
                break;
            // Reply to addBankCard in scene 2: stores verify status 2 through FileUtils, then
            // opens the review screen.
            case 301025:
                AppLog.info(TAG, "add_bank_card_success");
                FileUtils.saveVerifyStatus(this, 2);
                Intent intent2 = new Intent(BankCardActivity.this, InfoInReviewActivity.class);
                startActivity(intent2);
                finish();
                break;

            // Reply to listBankCards. The payload replaces bankCardList, and initBankCardData
            // shows the entry at bankCardIndex.
            case 301021:
                if (msg.obj != null) {
                    bankCardList = (ArrayList) msg.obj;
                    initBankCardData();
                } else {
                    ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Validates the form and then branches on enterScene to submit the card or pass it on. Checks
     * run in order and the first failing one shows its toast. For example, a holder name "A" fails
     * the two-character minimum, and a card number "1234567" fails the eight-character minimum.
     */
    public static void doNext(BankCardActivity activity) {
        AppLog.info(TAG, "doNext().");
        if (!activity.hasUploaded) {
            ToastUtil.showToast(activity, activity.getString(R.string.upload_first, activity.getString(R.string.bank_card_title)), Toast.LENGTH_LONG);
            return;
        }

        boolean valid = false;
        // With no register, valid stays false and only the error log line is written.
        if (activity.customerRegister != null) {
            AppLog.info(TAG, "validation().");
            if (TextUtils.isEmpty(activity.userNameInput.getText().toString())) {
                ToastUtil.showToast(activity, activity.getString(R.string.bank_user_name_hint), Toast.LENGTH_SHORT);
            } else if (activity.userNameInput.getText().toString().length() < 2) {
                ToastUtil.showToast(activity, activity.getString(R.string.bank_user_name_too_short), Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(activity.cardNoInput.getText().toString())) {
                ToastUtil.showToast(activity, activity.getString(R.string.bank_card_no_hint), Toast.LENGTH_SHORT);
            } else if (activity.cardNoInput.getText().toString().length() < 8) {    //检验

                ToastUtil.showToast(activity, activity.getString(R.string.bank_card_too_short), Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(activity.bankNameInput.getText().toString())) {
                ToastUtil.showToast(activity, activity.getString(R.string.bank_name_hint), Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(activity.province) || TextUtils.isEmpty(activity.city)) {
                ToastUtil.showToast(activity, activity.getString(R.string.choose_location), Toast.LENGTH_SHORT);
            } else {
                AppLog.info(TAG, "validation(). true");
                valid = true;
            }
        }

        if (valid) {
            AppLog.info(TAG, "doNext(). customerRegister != null");
            BankCard bankCard = new BankCard();
            // A new card carries no id, so an id of 0 is treated the same as no id.
            if (activity.bankCardId != null && activity.bankCardId != 0) {
                bankCard.setId(activity.bankCardId);
            }
            bankCard.setAccountHolder(activity.userNameInput.getText().toString());
            bankCard.setBank(activity.bankNameInput.getText().toString());
            bankCard.setCardNO(activity.cardNoInput.getText().toString());
            // The opening bank is read from the label text, so it is whatever was last picked,
            // loaded, or left empty.
            bankCard.setOpenBank(activity.openBankView.getText().toString());
            bankCard.setFileId(activity.fileId);
            bankCard.setProvince(activity.province);
            bankCard.setCity(activity.city);
            bankCard.setDistrict(activity.district);
            bankCard.setBrdnbr(activity.bankBrdnbr);
            if (activity.enterScene == 2) {
                AppLog.info(TAG, "doNext(). enter_scene_mine");
                activity.bankCardPresenter.addBankCard(bankCard);
            } else if (activity.enterScene == 1) {
                AppLog.info(TAG, "doNext().enter_scene_rejected");
                // The register's existing cards array is reused when it has entries. Otherwise a
                // new array is sized to the list, with at least one slot. For example, a list of 3
                // with index 1 gives an array of length 3 with slot 1 replaced.
                BankCard[] cards = activity.customerRegister.getCards();
                if (cards == null || cards.length == 0) {
                    cards = new BankCard[activity.bankCardList.size() == 0 ? 1 : activity.bankCardList.size()];
                }

                try {
                    cards[activity.bankCardIndex] = bankCard;
                } catch (IndexOutOfBoundsException e) {
                    AppLog.errorWithCause(TAG, "doNext().bankCardList.size=" + activity.bankCardList.size(), e);
                    return;
                }

                activity.customerRegister.setCards(cards);

                // The list mirrors the array. An empty list gets the card appended, making its
                // size 1, so the BANKCARD check below sees no following card.
                if (activity.bankCardList.size() == 0) {
                    activity.bankCardList.add(bankCard);
                } else {
                    activity.bankCardList.set(activity.bankCardIndex, bankCard);
                }

                // With an empty reason, the cards are stored but no screen is opened and nothing
                // is submitted.
                if (!TextUtils.isEmpty(activity.modifyReason)) {
                    Intent intent;
                    boolean modifyBankCard = false;

                    // A BANKCARD reason with cards after this index reopens this screen for the
                    // next card. For example, with a list size of 3, index 0 leads to index 1,
                    // while index 2 goes on to the LOCATION check or the submit.
                    if (activity.modifyReason.contains("BANKCARD") && activity.bankCardIndex < activity.bankCardList.size() - 1) {
                        intent = new Intent(activity, BankCardActivity.class);
                        modifyBankCard = true;
                    } else if (activity.modifyReason.contains("LOCATION")) {
                        intent = new Intent(activity, LocationActivity.class);
                    } else {
                        AppLog.info(TAG, "rejectedReason no match. to modify!");
                        // No further screen applies, so the edited register is submitted. The
                        // reply arrives as 301005 on success or as one of the failure codes.
                        activity.bankCardPresenter.modifyRejected(activity.customerRegister);
                        return;
                    }

                    // ids 1 keeps the next screen in the rejected flow. The register and reason
                    // are carried forward so later screens can add their own edits.
                    intent.putExtra("ids", 1);
                    intent.putExtra("customer_register", activity.customerRegister);
                    intent.putExtra("modify_reason", activity.modifyReason);
                    if (modifyBankCard) {
                        // Only the next bank card screen needs the list and the advanced index.
                        intent.putExtra("key_bank_card_list", (Serializable) activity.bankCardList);
                        intent.putExtra("key_bank_card_index", activity.bankCardIndex + 1);
                    }

                    // This screen is not finished, so it remains on the back stack under the next
                    // one.
                    activity.startActivity(intent);
                }
            } else {
                AppLog.info(TAG, "doNext(). enter_scene_register");
                // The register flow keeps exactly one card, replacing any cards already on the
                // register, and continues to LocationActivity with ids 0.
                activity.customerRegister.setCards(new BankCard[]{bankCard});

                Intent intent = new Intent(activity, LocationActivity.class);
                intent.putExtra("ids", 0);
                intent.putExtra("customer_register", activity.customerRegister);
                activity.startActivity(intent);
            }
        } else {
            AppLog.info(TAG, "doNext(). error");
        }
    }

    /**
     * Shows the rejected state: a red frame, hidden fields and an error text. hasUploaded was
     * already cleared when the crop returned, so Next stays blocked.
     */
    public final void onUploadFailed() {
        AppLog.info(TAG, "onUploadFailed()");
        frameView.setBackgroundResource(R.drawable.id_card_red_frame);
        contentLayout.setVisibility(View.GONE);
        FileUtils.clearBackground(uploadLayout);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a two-level province and city picker from the bundled province.json and opens it
     * preset to the current region. The static AddressLoader.isLoading flag makes a call that
     * arrives while another is building do nothing, and the flag is cleared on both the success
     * path and the parse-failure path.
     */
    public static void showAddressPicker(BankCardActivity activity) {
        BankCardHolder callback = new BankCardHolder(activity);
        if (!AddressLoader.isLoading) {
            AddressLoader.isLoading = true;
            ArrayList cities = new ArrayList<>();
            ArrayList areas = new ArrayList<>();
            // read the bundled region data
            StringBuilder builder = new StringBuilder();
            AssetManager assets = activity.getAssets();
            // A read error is only printed, and parsing continues with whatever text was read.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open("province.json")))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            List provinceList;
            try {
                // Any parse exception leaves provinceList null, which ends at the failure log
                // below.
                provinceList = JSON.parseArray(builder.toString(), JsonBean.class);
            } catch (Exception e) {
                AppLog.error("PickerUtil", "Parse Data Failed : " + e.getMessage());
                provinceList = null;
            }
            if (provinceList != null) {
                int provinceCount = provinceList.size();
                for (int i = 0; i < provinceCount; i++) {
                    ArrayList<String> cityNames = new ArrayList<>();
                    ArrayList<ArrayList<String>> cityAreas = new ArrayList<>();
                    JsonBean provinceBean = (JsonBean) provinceList.get(i);
                    // For each province, the city names go into one list and each city's area
                    // names are copied into a parallel nested list.
                    int cityCount = provinceBean.getCity().size();
                    for (int j = 0; j < cityCount; j++) {
                        cityNames.add(((JsonBean.CityBean) provinceBean.getCity().get(j)).getName());
                        ArrayList<String> areaNames = new ArrayList<>();
                        areaNames.addAll(((JsonBean.CityBean) provinceBean.getCity().get(j)).getArea());
                        cityAreas.add(areaNames);
                    }
                    cities.add(cityNames);
                    areas.add(cityAreas);
                }

                String[] selected = new String[2];
                BankCardActivity target = callback.activity;
                selected[0] = target.province;
                selected[1] = target.city;
                RegionSelectCallback listener = new RegionSelectCallback(callback);
                AppLog.debug("PickerUtil", "selectRegionTwo begin");
                //选中传递进入的地区
                int pPos = 0;
                for (int i = 0; i < provinceCount; i++) {
                    if (((JsonBean) provinceList.get(i)).getName().equalsIgnoreCase(selected[0])) {
                        pPos = i;
                        break;
                    }
                }
                // The city position is taken by exact match among the chosen province's city
                // names.
                int cPos = pPos >= 0 && pPos < provinceList.size() ? ((List) cities.get(pPos)).indexOf(selected[1]) : 0;

                // The chosen positions are carried in PickerOptions and applied after the wheels
                // are set up below.
                RegionOptionsSelectListener chooser = new RegionOptionsSelectListener(provinceList, cities, listener);
                PickerOptions pickerOptions = new PickerOptions(1);
                pickerOptions.context = target;
                pickerOptions.selectListener = chooser;
                pickerOptions.option1 = pPos;
                pickerOptions.option2 = cPos;
                PickerView pickerView = new PickerView<>(pickerOptions);

                // The wheels are wired by hand: provinces on the first wheel, the first province's
                // cities on the second, and the third wheel hidden because thirdItems is null.
                PickerLayout layout = pickerView.wheelOptions;
                layout.firstItems = provinceList;
                layout.secondItems = cities;
                layout.thirdItems = null;
                layout.firstWheel.setAdapter(new ArrayWheelAdapter<>(provinceList));
                layout.firstWheel.setCurrentItem(0);
                List secondItems = layout.secondItems;
                if (secondItems != null) {
                    layout.secondWheel.setAdapter(new ArrayWheelAdapter<>((List) secondItems.get(0)));
                }
                layout.secondWheel.setCurrentItem(layout.secondWheel.getCurrentItem());
                List thirdItems = layout.thirdItems;
                if (thirdItems != null) {
                    layout.thirdWheel.setAdapter(new ArrayWheelAdapter<>((List) ((List) thirdItems.get(0)).get(0)));
                }
                layout.thirdWheel.setCurrentItem(layout.thirdWheel.getCurrentItem());
                layout.firstWheel.setIsOptions(true);
                layout.secondWheel.setIsOptions(true);
                layout.thirdWheel.setIsOptions(true);
                if (layout.secondItems == null) {
                    layout.secondWheel.setVisibility(View.GONE);
                } else {
                    layout.secondWheel.setVisibility(View.VISIBLE);
                }
                if (layout.thirdItems == null) {
                    layout.thirdWheel.setVisibility(View.GONE);
                } else {
                    layout.thirdWheel.setVisibility(View.VISIBLE);
                }
                // The level listeners are attached only when the layout is linked, so a province
                // change refreshes the city wheel only in that mode.
                layout.firstSelectListener = new FirstLevelSelectListener(layout);
                layout.secondSelectListener = new SecondLevelSelectListener(layout);
                if (layout.linkage) {
                    layout.firstWheel.setOnItemSelectedListener(layout.firstSelectListener);
                }
                if (layout.linkage) {
                    layout.secondWheel.setOnItemSelectedListener(layout.secondSelectListener);
                }

                // apply the initial selection
                PickerLayout currentLayout = pickerView.wheelOptions;
                if (currentLayout != null) {
                    PickerOptions options = pickerView.options;
                    int option1 = options.option1;
                    int option2 = options.option2;
                    int option3 = options.option3;
                    // In linked mode the city wheel's adapter is switched to the selected
                    // province's cities before option2 is applied, so the city index points into
                    // the right list.
                    if (currentLayout.linkage) {
                        if (currentLayout.firstItems != null) {
                            currentLayout.firstWheel.setCurrentItem(option1);
                        }
                        List second = currentLayout.secondItems;
                        if (second != null) {
                            currentLayout.secondWheel.setAdapter(new ArrayWheelAdapter<>((List) second.get(option1)));
                            currentLayout.secondWheel.setCurrentItem(option2);
                        }
                        List third = currentLayout.thirdItems;
                        if (third != null) {
                            currentLayout.thirdWheel.setAdapter(new ArrayWheelAdapter<>((List) ((List) third.get(option1)).get(option2)));
                            currentLayout.thirdWheel.setCurrentItem(option3);
                        }
                    } else {
                        currentLayout.firstWheel.setCurrentItem(option1);
                        currentLayout.secondWheel.setCurrentItem(option2);
                        currentLayout.thirdWheel.setCurrentItem(option3);
                    }
                }
                // The return skips the failure log below; the flag is cleared on both paths.
                pickerView.show();
                AddressLoader.isLoading = false;
                return;
            }
            AppLog.error(TAG, "selectAddress file onLoadedFail : null");
            AddressLoader.isLoading = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera wrote to photoPath. It is cropped into a new cropPath at a fixed
                // aspect ratio, and the result returns as 258.
                case 256: {
                    AppLog.info(TAG, "photo return.");
                    generateCropFile();
                    imagePicker.clipPicture(photoPath, cropPath, 0.62886596F, 258);
                    break;
                }
                case 257: {
                    AppLog.info(TAG, "album front return.");
                    // An album result without a Uri is ignored. The Uri is resolved to a file path
                    // by FileUtils.getPath before cropping.
                    if (data.getData() == null) {
                        AppLog.error(TAG, "data.getData() null return.");
                        return;
                    }
                    generateCropFile();
                    imagePicker.clipPicture(FileUtils.getPath(this, data.getData()), cropPath, 0.62886596F, 258);
                    break;
                }
                case 258: {
                    AppLog.info(TAG, "crop return.");
                    AppLog.info(TAG, "onCropSuccess.");
                    // Next is blocked while the new image uploads, until a 501009 reply succeeds.
                    hasUploaded = false;
                    File file = new File(cropPath);
                    uploadLayout.setBackground(null);
                    pictureView.setVisibility(View.GONE);
                    descView.setVisibility(View.GONE);
                    ImageLoader.getInstance().display(BankCardActivity.this, Uri.fromFile(file), mainPicture);
                    AppLog.info(TAG, "upload file exists:" + file.exists());
                    // If the crop produced no file, nothing is uploaded and no loading dialog is
                    // shown; the preview is still attempted.
                    if (file.exists()) {
                        showLoadingDialog("");
                        AppLog.info(TAG, "to uploadBankCard length:" + file.length());
                        // The reply comes back through handleMessage as 501009 or 501010, which
                        // also dismisses this dialog.
                        fileUploadPresenter.uploadBankCard(file);
                    }
                    break;
                }

                case 520: {
                    if (data != null) {
                        // Only an OpenBank payload under "selected_data" updates the label and
                        // bankBrdnbr.
                        Serializable serializable = data.getSerializableExtra("selected_data");
                        if (serializable instanceof OpenBank) {
                            OpenBank openBank = (OpenBank) serializable;
                            AppLog.debug(TAG, "REQ_CODE_SELECT_OPEN_BANK = " + openBank.getBankName());
                            openBankView.setText(openBank.getBankName());
                            bankBrdnbr = openBank.getBrdnbr();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Names the file "att_qhc_" plus the current time in milliseconds with ".jpg" in the app's
     * private files directory, so each crop gets a new path.
     */
    public final File generateCropFile() {
        AppLog.info(TAG, "generateCropFile()");
        cropPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "att_qhc_" + System.currentTimeMillis() + ".jpg";
        return new File(cropPath);
    }

    /**
     * Shows the card at bankCardIndex as if it had already been uploaded. The view switches to the
     * filled state before the index check, so a bad index leaves empty fields and hasUploaded
     * unchanged.
     */
    public final void initBankCardData() {
        AppLog.info(TAG, "initBankCardData");
        uploadLayout.setBackground(null);
        pictureView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().display(BankCardActivity.this, R.drawable.ic_point_to, pictureView);
        descView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        frameView.setBackgroundResource(R.drawable.id_card_green_frame);

        BankCard bankCard;
        try {
            bankCard = bankCardList.get(bankCardIndex);
        } catch (IndexOutOfBoundsException e) {
            AppLog.error(TAG, "initBankCardData error. index = " + bankCardIndex);
            return;
        }

        bankCardId = bankCard.getId();
        fileId = bankCard.getFileId();
        province = bankCard.getProvince();
        city = bankCard.getCity();
        bankBrdnbr = bankCard.getBrdnbr();

        // The card image is loaded by appending fileId to AppUrls.bigImageUrl.
        ImageLoader.getInstance().display(BankCardActivity.this, AppUrls.bigImageUrl + fileId, mainPicture);
        userNameInput.setText(bankCard.getAccountHolder());
        cardNoInput.setText(bankCard.getCardNO());
        bankNameInput.setText(bankCard.getBank());
        openBankView.setText(bankCard.getOpenBank());
        locationView.setText(province + " " + city);

        // An existing card counts as uploaded, so Next works without taking a new photo.
        hasUploaded = true;
    }


    /**
     * 选择相册和拍照的二次弹框
     */
    public static void showPhotoPicker(BankCardActivity activity) {
        AppLog.info(TAG, "getPicture.");
        FileUtils.ensureStorage(activity);

        PopupDialogBuilder builder = new PopupDialogBuilder(activity);
        builder.popupType = PopupType.PopUp;
        builder.addButton(new PopupButton(
                activity.getText(R.string.take_photo),
                PopupButton.ButtonStyle.Normal,
                new BankCardTakePhotoListener(activity)));
        builder.addButton(new PopupButton(
                activity.getText(R.string.from_album),
                PopupButton.ButtonStyle.Normal,
                new BankCardAlbumListener(activity)));
        builder.addButton(new PopupButton(
                activity.getText(R.string.cancel),
                PopupButton.ButtonStyle.Cancel));

        builder.build().show();
    }
}
