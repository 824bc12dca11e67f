/*
 * Drives the registration document screens under Robolectric. Each test logs in through AppHost,
 * starts a screen, and feeds it pictures by answering the camera, album and crop intents it fires.
 * It then types field values and checks toasts, view states and the CustomerRegister handed to the
 * next screen. The static helpers chain together: pick answers the upload popup's intent, and crop
 * runs the ClipPictureActivity the caller opened and forwards its result back. Tests poll the
 * screen's own flags with until before typing or pressing Next. The preview tests set
 * PreviewOptions.Holder.INSTANCE before starting a screen, because that singleton is state shared
 * with it.
 */
package app.jobs;

import static app.jobs.AccountJobsTest.click;
import static app.jobs.AccountJobsTest.opened;
import static app.jobs.AccountJobsTest.toast;
import static app.jobs.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilia.customer.bean.*;
import com.selrilia.customer.ui.*;
import com.selrilia.previewlib.view.ImagePreviewActivity;
import com.selrilia.qhzy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import app.AppHost;
import app.logic.LogicManager;
import app.module.preview.PreviewOptions;
import app.module.preview.bean.PreviewItem;
import app.ui.CustomerView;
import app.ui.DownloadCallback;
import lib.core.base.ui.view.dialog.picker.view.PickerLayout;

/** J23–J30, J32 (documents, bank cards, crop, review screens, previews) through the screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentJobsTest {

    @Before
    public void setUp() throws Exception {
        // AppHost.begin comes first, then camera and storage permissions are granted to the
        // application, so no test has to answer a permission request.
        AppHost.begin();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void until(java.util.function.BooleanSupplier cond) {
        // Fails the test at once when AppHost.waitFor gives up and returns false, instead of
        // letting a later assertion fail less clearly.
        assertTrue(AppHost.waitFor(cond));
    }

    /** Writes a red 400 x 300 photo. */
    static File picture(OutputStream out, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // With a null out, the ternary opens file and assigns the stream to out, so the close
        // below always closes the stream actually written. With an out given, file may be null and
        // is returned as is, as pick does for the camera case. The solid red fill is what j27Crop
        // checks in the middle of the saved crop.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out == null ? out = new FileOutputStream(file) : out);
        out.close();
        return file;
    }

    /**
     * Clicks child row of the first view inside the latest dialog's content frame; pick uses row 0
     * for the camera and 1 for the album, and j28 uses row 0 of a card's popup.
     */
    static void popup(int row) {
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(row).performClick();
    }

    /** Taps the upload area and take photo (row 0) or album (1); answers as the camera (into EXTRA_OUTPUT) or album does. */
    static void pick(Activity a, int area, int row) throws Exception {
        click(a, area);
        popup(row);
        // The popup row's click starts an activity, and nextIntent takes that intent so it can be
        // answered as the real app would.
        Intent asked = AppHost.nextIntent();
        if (row == 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            // A camera result carries no data: the picture has to be written through the content
            // resolver into the EXTRA_OUTPUT URI first, and the result is then sent with a null
            // intent.
            picture(a.getContentResolver().openOutputStream(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), null);
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, asked.getData()); // where the user's photos are
            // The album case writes a file in the cache folder and returns its file: URI as the
            // result's data, as a picker's answer would.
            File file = picture(null, new File(a.getCacheDir(), "album.jpg"));
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
    }

    /** Runs the crop screen the caller opened, confirms, and hands its result back. */
    static ClipPictureActivity crop(Activity caller) {
        // opened takes the intent the caller started; the same intent is reused at the end as the
        // request that receiveResult answers.
        Intent clip = opened("ClipPictureActivity");
        ClipPictureActivity screen = AppHost.start(ClipPictureActivity.class, clip);
        // Confirm is only clicked once the clip view exists and its clip frame has a width, since
        // before layout there is no frame to cut.
        until(() -> screen.clipView != null && screen.clipView.getClipWidth() > 0);
        click(screen, R.id.tv_confirm);
        // Robolectric does not route a finished activity's result to its caller, so the crop
        // screen's code and intent are forwarded by hand.
        shadowOf(caller).receiveResult(clip, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Uploads both sides of the id card (photo, then album) and types what the card says. */
    static void idCard(IdCardActivity a) throws Exception {
        // Front side through the camera (row 0), back side through the album (row 1), each awaited
        // before the next pick so the two uploads don't overlap.
        pick(a, R.id.rl_upload, 0);
        until(() -> a.hasFrontImg);
        pick(a, R.id.rl_upload1, 1);
        until(() -> a.hasBackImg);
        type(a, R.id.et_id_card_name, "张三");
        type(a, R.id.et_id_card_no, "11010119900307001X");
        // The address holds a line break; j23 shows it reaching the next screen joined as one
        // line.
        type(a, R.id.et_address, "北京市\n东城区");
        type(a, R.id.et_id_card_date_start, "20200101");
        // This end-date text is accepted, while j23 shows that a dashed date such as 2030-01-01 is
        // rejected.
        type(a, R.id.et_id_card_date_end, "长期");
    }

    /** Photographs and crops a bank card, types what it says, and picks the region at the wheels' positions. */
    static void bankCard(BankCardActivity a, String number, int province, int city, String region) throws Exception {
        pick(a, R.id.rl_upload, 0);
        crop(a);
        until(() -> a.hasUploaded);
        type(a, R.id.et_bank_card_no, number);
        type(a, R.id.et_bank_name, "中国工商银行");
        click(a, R.id.bank_location);
        // The region picker is the latest AlertDialog, and its view is a PickerLayout whose wheels
        // can be driven directly.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        PickerLayout wheels = (PickerLayout) shadowOf(picker).getView();
        wheels.firstWheel.setCurrentItem(province);
        // Setting the first wheel does not call its listener here, so onItemSelected is called by
        // hand; that way the province choice is handled before the city wheel is set.
        wheels.firstSelectListener.onItemSelected(province);
        wheels.secondWheel.setCurrentItem(city);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The region shows as province and city joined by a space; for example, positions 18 and 2
        // yield the text j25 expects.
        until(() -> region.equals(a.locationView.getText().toString()));
    }

    /** Lays the list out and returns its row i. */
    static View row(RecyclerView list, int i) {
        // A RecyclerView has no rows until it is measured and laid out. An exact 1080 x 1920
        // layout gives the layout manager room to bind row i, and findViewByPosition returns null
        // for a row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(i);
    }

    static Intent register(String name) {
        CustomerRegister register = new CustomerRegister();
        register.name = name;
        // The register travels under the "customer_register" extra; name may be null, as for
        // screens opened without a name.
        return new Intent().putExtra("customer_register", register);
    }

    static PreviewItem item(String url, String title) {
        PreviewItem item = new PreviewItem();
        item.originUrl = url;
        item.title = title;
        return item;
    }

    static <T> T logic(Class<T> type) {
        // Looks up the registered logic object by its class name and casts it; a class with no
        // entry gives null.
        return type.cast(LogicManager.instance.logicMap.get(type.getName()));
    }

    @Test
    public void j23IdCard() throws Exception {
        AppHost.loggedIn("13800000023");
        // Without "ids" the screen follows the registration path, which leads on to
        // PersonalPhotoActivity.
        IdCardActivity a = AppHost.start(IdCardActivity.class, register(null)); // as the licence screen opens it: no "ids"
        // Next before any upload is refused with the upload_first toast naming the id card.
        click(a, R.id.btn_next);
        assertEquals(a.getString(R.string.upload_first, a.getString(R.string.id_card_title)), toast());
        idCard(a);
        // The button area is visible only after both sides are uploaded and the fields filled.
        assertEquals(View.VISIBLE, a.buttonLayout.getVisibility());
        // A one-character name is refused as too short; the two-character name below passes.
        type(a, R.id.et_id_card_name, "张");
        click(a, R.id.btn_next);
        assertEquals(a.getString(R.string.id_card_name_too_short), toast());
        type(a, R.id.et_id_card_name, "张三");
        // A 13-character number is refused; the 18-character one typed later passes.
        type(a, R.id.et_id_card_no, "1101011990030");
        click(a, R.id.btn_next);
        assertEquals(a.getString(R.string.please_input, a.getString(R.string.id_card_number)), toast());
        type(a, R.id.et_id_card_no, "11010119900307001X");
        type(a, R.id.et_id_card_date_end, "2030-01-01");
        click(a, R.id.btn_next);
        assertEquals(a.getString(R.string.please_input, a.getString(R.string.id_card_date)), toast());
        type(a, R.id.et_id_card_date_end, "长期");
        click(a, R.id.btn_next);
        // The register handed on carries the address without its line break and the back side's
        // file id the screen kept.
        CustomerRegister next = (CustomerRegister) opened("PersonalPhotoActivity").getSerializableExtra("customer_register");
        assertEquals("北京市东城区", next.homeAddress);
        assertEquals(a.reverseFileId, next.reverseIdCardFileId);
    }

    @Test
    public void j24PersonalPhoto() throws Exception {
        AppHost.loggedIn("13800000024");
        // A controller is kept, rather than AppHost.start, so the screen can be paused and stopped
        // before a second instance starts.
        ActivityController<PersonalPhotoActivity> c = Robolectric.buildActivity(PersonalPhotoActivity.class, register(null)).setup().visible();
        PersonalPhotoActivity a = c.get();
        // a failed upload blinks the red frame for 5 s and then leaves it shown, also when the main
        // thread was busy for 0.6 s meanwhile (the blinks drift after the stop's time)
        LogicManager.instance.dispatch(501008, null);
        // A 600 ms sleep posted at 999 ms blocks the main looper in the middle of the blinking;
        // idling 7 s then runs past the 5 s the blinking lasts.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> android.os.SystemClock.sleep(600), 999);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, a.frameView.getVisibility());
        pick(a, R.id.rl_upload, 1);
        crop(a);
        until(() -> a.photoUploaded);
        // A second tap on the upload area starts a new pick; afterwards the only tmp_ or att_ file
        // left in the files folder is the current crop.
        click(a, R.id.rl_upload); // a new pick leaves of the earlier temp files only the photo shown
        assertEquals(Arrays.asList(new File(a.cropFilePath).getName()), Arrays.asList(a.getFilesDir().list((d, n) -> n.matches("(tmp|att)_.*"))));
        click(a, R.id.btn_next);
        // The uploaded photo's file id travels on to BankCardActivity as personalImgFileId.
        assertEquals(a.uploadedFileId, ((CustomerRegister) opened("BankCardActivity").getSerializableExtra("customer_register")).personalImgFileId);
        // The first screen is paused and stopped so the one started below is the only one in the
        // foreground.
        c.pause().stop();
        // from the user's page: the stored photo goes up again (editPersonalImg)
        click(AppHost.start(PersonalPhotoActivity.class, new Intent().putExtra("ids", 2)), R.id.btn_next);
        opened("InfoInReviewActivity");
    }

    @Test
    public void j25BankCard() throws Exception {
        AppHost.loggedIn("13800000025");
        BankCardActivity a = AppHost.start(BankCardActivity.class, register("张三"));
        // A four-digit number is used first so that Next is refused with bank_card_too_short; the
        // full number is typed afterwards.
        bankCard(a, "6222", 18, 2, "广东省 深圳市");
        click(a, R.id.btn_next);
        assertEquals(a.getString(R.string.bank_card_too_short), toast());
        type(a, R.id.et_bank_card_no, "6222020200112233445");
        click(a, R.id.ll_open_bank);
        Intent search = opened("SelectOpenBankActivity");
        SelectOpenBankActivity banks = AppHost.start(SelectOpenBankActivity.class, search);
        // The open-bank list first shows one entry; "建设" matches nothing and shows the empty hint,
        // and "南山" matches one entry again.
        until(() -> banks.adapter.getItemCount() == 1);
        banks.searchInput.setText("建设");
        until(() -> banks.emptyHint.getVisibility() == View.VISIBLE);
        banks.searchInput.setText("南山");
        until(() -> banks.adapter.getItemCount() == 1);
        row(banks.recyclerView, 0).performClick();
        // The action bar's right container confirms the chosen row, and the list screen's result
        // is forwarded to the card screen by hand.
        banks.actionBar.rightContainer.performClick();
        shadowOf(a).receiveResult(search, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国工商银行深圳南山支行", a.openBankView.getText().toString());
        click(a, R.id.btn_next);
        // The first card of the register handed to LocationActivity carries the chosen branch's
        // number and the city from the region picker.
        BankCard card = ((CustomerRegister) opened("LocationActivity").getSerializableExtra("customer_register")).cards[0];
        assertEquals("102584000303", card.getBrdnbr());
        assertEquals("深圳市", card.getCity());

        // rejected for the bank card, opened without its card list, and the list request fails:
        // the card typed in still goes up (modify-rejected)
        String server = System.getProperty("app.server");
        // Pointing app.server at port 1 makes the card list request fail, and the screen shows
        // operate_failed; the property is set back before the card is entered.
        System.setProperty("app.server", "http://127.0.0.1:1");
        // With "ids" 1 and modify_reason BANKCARD the screen is in modify-rejected mode, so its
        // Next leads to InfoInReviewActivity.
        BankCardActivity rejected = AppHost.start(BankCardActivity.class, register("张三").putExtra("ids", 1).putExtra("modify_reason", "BANKCARD"));
        until(() -> rejected.getString(R.string.operate_failed).equals(toast()));
        System.setProperty("app.server", server);
        bankCard(rejected, "6222020200112233445", 18, 2, "广东省 深圳市");
        click(rejected, R.id.btn_next);
        opened("InfoInReviewActivity");
    }

    @Test
    public void j26BusinessLicence() throws Exception {
        AppHost.loggedIn("13800000026");
        ActivityController<BusinessLicenceActivity> c = Robolectric.buildActivity(BusinessLicenceActivity.class, register(null)).setup().visible();
        pick(c.get(), R.id.rl_upload, 0);
        // recreate replaces the screen while its crop is pending, and the crop result is then
        // delivered to the new instance, which must still accept it.
        BusinessLicenceActivity a = c.recreate().get(); // turned while the crop screen is open
        crop(a);
        until(() -> a.uploadReady);
        click(a, R.id.btn_next);
        // The licence's file id reaches IdCardActivity as businessLicenseFileId.
        assertEquals(a.uploadedFileId, ((CustomerRegister) opened("IdCardActivity").getSerializableExtra("customer_register")).businessLicenseFileId);
    }

    @Test
    public void j27Crop() throws Exception {
        File src = picture(null, new File(AppHost.context().getCacheDir(), "src.jpg"));
        File des = new File(AppHost.context().getCacheDir(), "des.jpg");
        // A plain Activity is enough as the caller, because crop only needs an activity to forward
        // the result to.
        Activity caller = AppHost.start(Activity.class, null);
        // Asks PhotoUtils to crop src into des with the arguments 0.5 and 258; crop then drives
        // the screen this opens.
        new app.photo.PhotoUtils(caller, caller).clipPicture(src.getPath(), des.getPath(), 0.5F, 258);
        ClipPictureActivity clip = crop(caller);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // the saved frame is the clip frame, filled with the picture
        Bitmap saved = BitmapFactory.decodeFile(des.getPath());
        // The saved image has exactly the clip frame's size; the centre pixel is still red, with
        // slack for JPEG error.
        assertEquals(clip.clipView.getClipWidth(), saved.getWidth());
        assertEquals(clip.clipView.getClipHeight(), saved.getHeight());
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60);
    }

    @Test
    public void j28MyBankCards() throws Exception {
        AppHost.loggedIn("13800000028");
        ActivityController<MineBankCardActivity> mine = Robolectric.buildActivity(MineBankCardActivity.class).setup().visible();
        // Each pass opens the add screen from the list's own intent, enters a card and reaches
        // InfoInReviewActivity, so the server ends up holding two cards.
        for (String number : new String[]{"6222020200112233445", "6222020200199998888"}) {
            click(mine.get(), R.id.ll_add_card);
            ActivityController<BankCardActivity> add = Robolectric.buildActivity(BankCardActivity.class, opened("BankCardActivity")).setup().visible();
            bankCard(add.get(), number, 30, 9, "新疆维吾尔自治区 喀什地区");
            click(add.get(), R.id.btn_next);
            opened("InfoInReviewActivity");
            add.pause().stop();
        }
        // The first list is destroyed and a new one started so its adapter loads both cards from
        // the server.
        mine.pause().stop().destroy();
        MineBankCardActivity list = AppHost.start(MineBankCardActivity.class, null);
        until(() -> list.bankCardAdapter != null && list.bankCardAdapter.getItemCount() == 2);
        // Clicking the second row opens a popup; its row 0 and then the confirm button remove that
        // card, leaving the first number alone.
        row(list.bankCardList, 1).performClick();
        popup(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        until(() -> list.bankCardAdapter.getItemCount() == 1);
        assertEquals("6222020200112233445", list.bankCardAdapter.cards.get(0).getCardNO());
    }

    @Test
    public void j29MyDocuments() throws Exception {
        AppHost.loggedIn("13800000029");
        // The Codes object is created before the calls whose message codes it awaits.
        AppHost.Codes codes = new AppHost.Codes();
        File file = picture(null, new File(AppHost.context().getCacheDir(), "doc.jpg"));
        logic(DownloadCallback.class).uploadIdentityCard("face", file);
        CustomerRegister documents = new CustomerRegister();
        documents.idCardNO = "11010119900307001X";
        documents.idCardValidFromDate = "20200101";
        documents.idCardValidToDate = "长期";
        // The one uploaded file id stands for all three images, so the screen below has a picture
        // for each.
        documents.faceIdCardFileId = documents.reverseIdCardFileId = documents.personalImgFileId
                = ((IdCardFileUpload) codes.await(501005).obj).getFileId();
        logic(CustomerView.class).editIdInfo(documents);
        codes.await(301007);
        // The supplier record is loaded and stored in the prefs, from which MineIdCardActivity
        // then shows the images.
        logic(CustomerView.class).loadSupplierInfo(); // the supplier record, stored in the prefs
        codes.await(301019);
        MineIdCardActivity a = AppHost.start(MineIdCardActivity.class, null);
        assertTrue(AppHost.waitFor(() -> a.frontImage.getDrawable() != null && a.backImage.getDrawable() != null
                && a.handheldImage.getDrawable() != null));
        // the ID card from the user's page (ids 2): the saved values, an address typed, Next sends editIdInfo
        IdCardActivity idCard = AppHost.start(IdCardActivity.class, new Intent().putExtra("ids", 2));
        // Opened with "ids" 2, the id card screen shows the address field; the Next press then
        // sends editIdInfo.
        assertEquals(View.VISIBLE, idCard.addressLayout.getVisibility());
        type(idCard, R.id.et_address, "北京市东城区");
        click(idCard, R.id.btn_next);
        opened("InfoInReviewActivity");
    }

    @Test
    public void j30ReviewScreens() throws Exception {
        AppHost.loggedIn("13800000030");
        Activity inReview = AppHost.start(InfoInReviewActivity.class, null);
        // The left action-bar button finishes the in-review screen.
        click(inReview, R.id.actionbarex_common_ll_left);
        assertTrue(inReview.isFinishing());
        AppHost.start(InfoReviewDoneActivity.class, null);
        // Status 2 with an empty reason: the screen loads the customer itself, because the
        // Customer passed in is empty, and Modify then only shows the reviewing tip.
        AppHost.server.accounts.review("13800000030", 2, "");
        InfoRejectOrUpdateActivity reviewing = AppHost.start(InfoRejectOrUpdateActivity.class, new Intent().putExtra("data", new Customer()));
        until(() -> reviewing.customer.getVerifyStatus() == 2);
        click(reviewing, R.id.btn_modify);
        assertEquals(reviewing.getString(R.string.info_reviewing_tips), toast());
        // rejected for the id card: modify opens it, and its Next sends modify-rejected
        AppHost.server.accounts.review("13800000030", 3, "IDCARD");
        InfoRejectOrUpdateActivity rejected = AppHost.start(InfoRejectOrUpdateActivity.class, new Intent().putExtra("data", new Customer()));
        until(() -> rejected.customer.getVerifyStatus() == 3);
        click(rejected, R.id.btn_modify);
        IdCardActivity idCard = AppHost.start(IdCardActivity.class, opened("IdCardActivity"));
        idCard(idCard);
        click(idCard, R.id.btn_next);
        opened("InfoInReviewActivity");
    }

    @Test
    public void j32Previews() throws Exception {
        AppHost.loggedIn("13800000032");
        AppHost.Codes codes = new AppHost.Codes();
        // a noisy photo, large enough for its download to come in many reads
        File photo = new File(AppHost.context().getCacheDir(), "p.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // Pixels from a seeded Random compress poorly, so the JPEG is large and its download
            // arrives in many reads, the same on every run.
            Bitmap.createBitmap(new Random(1).ints(400 * 300).toArray(), 400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        logic(DownloadCallback.class).uploadFile(photo, 501001);
        // The preview URL is bigImageUrl followed by the file id from the upload answer awaited on
        // code 501001.
        String url = app.config.AppUrls.bigImageUrl + ((FileUpload) codes.await(501001).obj).getFileId();
        PreviewActivity preview = AppHost.start(PreviewActivity.class, new Intent().putExtra("preview_url", url));
        ImageView image = preview.findViewById(R.id.iv_main);
        until(() -> image.getDrawable() != null);
        // Tapping the image finishes the single-picture preview.
        image.performClick();
        assertTrue(preview.isFinishing());

        // The options singleton is read by ImagePreviewActivity when it starts, so the list and
        // index are set first; index 1 shows as "2/2" with the second title.
        PreviewOptions.Holder.INSTANCE.imageInfoList = Arrays.asList(item(url, "营业执照"), item(url + "&n=2", "身份证"));
        PreviewOptions.Holder.INSTANCE.index = 1;
        ImagePreviewActivity pages = AppHost.start(ImagePreviewActivity.class, null);
        assertEquals("2/2", pages.indicatorText.getText().toString());
        assertEquals("身份证", pages.actionBar.titleText.getText().toString());
        pages.viewPager.setCurrentItem(0);
        assertEquals("1/2", pages.indicatorText.getText().toString());
        assertEquals("营业执照", pages.actionBar.titleText.getText().toString());
        // The first page's image view, looked up by its URL, has to have loaded its picture.
        until(() -> pages.pagerAdapter.imageViewMap.get(url).hasImage());

        // a picture not downloaded yet: what 2 brings rising percents and shows the progress view, then the picture
        String big = url + "&n=3";
        PreviewOptions.Holder.INSTANCE.imageInfoList = Arrays.asList(item(big, "大图"));
        PreviewOptions.Holder.INSTANCE.index = 0;
        // Setting progressLayoutId gives the page a progress view that WatchedPreview can see.
        PreviewOptions.Holder.INSTANCE.progressLayoutId = R.layout.dialog_progress_circle;
        WatchedPreview watched = AppHost.start(WatchedPreview.class, null);
        until(() -> watched.pagerAdapter.imageViewMap.get(big).hasImage());
        List<Integer> rising = new ArrayList<>(watched.percents);
        Collections.sort(rising);
        // A sorted copy equal to the list proves the percents never fell; the first one is below
        // 100 and the last one is 100.
        assertEquals(rising, watched.percents);
        assertTrue(watched.progressShown && rising.get(0) < 100 && rising.get(rising.size() - 1) == 100);
    }

    /** The preview page, noting the percent of each progress message (what 2) and whether its progress view showed. */
    public static class WatchedPreview extends ImagePreviewActivity {
        /**
         * Percents in arrival order, read from the "progress" int of each message's Bundle.
         */
        final List<Integer> percents = new ArrayList<>();
        boolean progressShown;

        @Override
        public boolean handleMessage(android.os.Message msg) {
            // super runs first, so the progress view's visibility is already that message's result
            // when it is read.
            super.handleMessage(msg);
            if (msg.what == 2) {
                percents.add(((android.os.Bundle) msg.obj).getInt("progress"));
                // The |= keeps the flag true once the view was seen.
                progressShown |= progressLayout.getVisibility() == View.VISIBLE;
            }
            // Always reports the message as handled, whatever super returned.
            return true;
        }
    }
}
