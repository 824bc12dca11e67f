/*
 * Drives HomeActivity, the web pages in its tabs and in H5Activity, H5NewActivity and
 * WebViewActivity, and the screens those pages open. home logs in, sets the skip pref, starts
 * MainActivity and follows it to Home. started reports a page start on the shadow WebView, because
 * the bridge's answers depend on the page URL it last saw start, as foreignPagesGetNoBridge shows.
 * js calls the page's "android" bridge by reflection, as page script would. Effects are read back
 * as started intents (nextIntent, follow), the last evaluated JavaScript, toasts, logs and prefs.
 * File inputs are answered through the shadow WebChromeClient, with receiveResult standing in for
 * the chooser or camera.
 */
package app.jobs;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;


import com.alibaba.fastjson.JSON;
import com.selrilia.customer.ui.CameraActivity;
import com.selrilia.customer.ui.HomeActivity;
import com.selrilia.customer.ui.MainActivity;
import com.selrilia.customer.ui.TakePhotoPreviewActivity;
import com.selrilia.customer.ui.WebViewActivity;
import com.selrilia.customer.ui.WelcomeRegisterActivity;
import com.selrilia.customer.ui.h5.H5Activity;
import com.selrilia.customer.ui.h5.H5NewActivity;
import com.selrilia.push.UmPushActivity;
import com.selrilia.qhzy.R;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import app.AppHost;
import app.common.FileUtils;
import app.core.common.storage.prefs.factory.PrefsFactory;
import app.ui.web.H5Fragment;
import app.util.ToastUtil;

/** Issue 8 (J14–J22): home, its web pages and their bridge, face check, share, watermark camera, logs, push. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
    /**
     * The script the app evaluates to make a page refresh; several tests wait for it to become the
     * last evaluated JavaScript.
     */
    static final String REFRESH = "javascript:newNotifyMessageArrivedListener()";

    @Before
    public void setUp() throws Exception {
        AppHost.begin();
        // Camera, storage and fine location are granted to the application, which is why the
        // pages' hasPermission calls answer true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION);
        // as on a device, the public folders (DCIM) lie inside external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    }

    /** Logged in earlier (verify_status 0, the prompt skipped or not); MainActivity opens Home. */
    static HomeActivity home(String phone, boolean skipped) throws Exception {
        AppHost.loggedIn(phone);
        // With false, Home opens WelcomeRegisterActivity on start (j22); with true it stays on
        // Home.
        FileUtils.put(AppHost.context(), "skip_customer_register", skipped);
        AppHost.start(MainActivity.class, new Intent(AppHost.context(), MainActivity.class));
        // follow takes the activity MainActivity started, which these tests expect to be Home.
        return (HomeActivity) AppHost.follow();
    }

    static WebView tab(HomeActivity home, int i) {
        // Tab 2 holds the order page and tab 3 the mine page; the view is marked as started so the
        // bridge knows the page URL.
        return started(((H5Fragment) home.pagerAdapter.getItem(i)).webView);
    }

    /** The web view's last loaded page started, as the WebView reports it before the page can run script. */
    static WebView started(WebView web) {
        // Reports the last URL passed to loadUrl as started, with no favicon, as the WebView would
        // before the page runs script.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        return web;
    }

    /** Calls a @JavascriptInterface method of the screen's "android" object, as the page does. */
    static Object js(WebView web, String name, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            // Only annotated methods count, as in a real page; the first one whose name matches is
            // called, so args must fit its parameters.
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
                // The bridge's class need not be public, and reflection on a public method of a
                // non-public class throws IllegalAccessException without setAccessible.
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        // The error names the bridge method that was not found.
        throw new AssertionError(name);
    }

    /** The mine tab's page opens a page in H5Activity. */
    static H5Activity open(HomeActivity home, String extra) throws Exception {
        // extra is appended inside the JSON object, for example ,"qys":true, next to the url taken
        // from the h5_mine pref.
        js(tab(home, 3), "h5CallBack", "H5", "{\"url\":\"" + FileUtils.getString(home, "h5_mine") + "\"" + extra + "}");
        H5Activity h5 = (H5Activity) AppHost.follow();
        started(h5.webView);
        return h5;
    }

    /** A page's file input. */
    static WebChromeClient.FileChooserParams input(boolean capture, String type) {
        // Only mode, accept types and capture are used; the other getters return null.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    static File jpeg(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A small 40 x 30 JPEG is enough wherever a file only has to exist and decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new File(path);
    }

    /** The page asks for a watermark photo; the camera takes it; the preview screen answers with button. */
    static CameraActivity shoot(H5Activity h5, int button) throws Exception {
        js(h5.webView, "takePhotoWatermark");
        CameraActivity camera = (CameraActivity) AppHost.follow();
        // The returned flag is not checked; the capture click simply follows once imageCapture
        // exists or the wait ends.
        AppHost.waitFor(() -> camera.imageCapture != null);
        camera.findViewById(R.id.btnCapture).performClick();
        // The capture is saved asynchronously, so the test waits until the camera has started the
        // preview screen.
        assertTrue(AppHost.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null));
        Activity preview = AppHost.follow();
        preview.findViewById(button).performClick();
        // The preview's result goes back to the camera by hand; after OK the camera finishes
        // (j19), while after cancel it stays open (errorPaths).
        shadowOf(camera).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        return camera;
    }

    static boolean back(HomeActivity home, String pageAnswer) {
        // Home asks the order tab's page through evaluateJavascript, and the test answers by
        // calling that callback with pageAnswer. The return value says whether Home consumed the
        // key.
        boolean taken = home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(tab(home, 2)).getLastEvaluatedJavascriptCallback().onReceiveValue(pageAnswer);
        return taken;
    }

    static boolean logged(String tag, String text) {
        // True when any logged message for the tag contains text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    static String toast() {
        // toastText stays null until some toast has been shown.
        return ToastUtil.toastText == null ? null : ToastUtil.toastText.getText().toString();
    }

    @Test
    public void j14HomeTabsBackKeyTokenExpiryPush() throws Exception {
        HomeActivity home = home("13800000014", true);
        // Confirming the privacy dialog starts the account report, which is awaited through its
        // log line.
        home.privacyDialog.confirmButton.performClick();
        assertTrue(AppHost.waitFor(() -> logged("AccountLogic", "report success")));
        home.initPush(); // as a later start: the report carries the device token that the first start registered
        // Waits until the server holds the PushAgent's registration id as this account's push id.
        assertTrue(AppHost.waitFor(() -> PushAgent.getInstance(home).getRegistrationId().equals(AppHost.server.accounts.pushId("13800000014"))));
        // The order tab loads the h5_order page with ?type=1.
        assertEquals(FileUtils.getString(home, "h5_order") + "?type=1", shadowOf(tab(home, 2)).getLastLoadedUrl());
        home.tabGroup.getChildAt(2).performClick();
        assertEquals(2, home.viewPager.getCurrentItem());
        shadowOf(tab(home, 2)).setCanGoBack(true);
        // With history, the back key goes back once in the page when it answers "false".
        assertTrue(back(home, "false"));
        assertEquals(1, shadowOf(tab(home, 2)).getGoBackInvocations());
        // the server no longer knows the token: the next call answers 401 and Home ends the session
        FileUtils.saveToken(home, "expired");
        js(tab(home, 3), "h5CallBack", "supplier_reject", "");
        assertTrue(AppHost.waitFor(home::isFinishing));
        Intent next = AppHost.nextIntent();
        // The session end sends the app to BeforeLoginActivity with TOKEN_EXPIRE as data.
        assertEquals("com.selrilia.customer.ui.BeforeLoginActivity", next.getComponent().getClassName());
        assertEquals("TOKEN_EXPIRE", next.getStringExtra("data"));
    }

    @Test
    public void j15TabBridge() throws Exception {
        String phone = "13800000015";
        HomeActivity home = home(phone, true);
        H5Fragment mine = (H5Fragment) home.pagerAdapter.getItem(3);
        WebView page = mine.webView;
        // The mine page is started at the fragment's own url, which the bridge checks before it
        // hands out headers.
        shadowOf(page).getWebViewClient().onPageStarted(page, mine.url, null);
        // getHeaders returns JSON whose Authorization is the stored token.
        assertEquals(FileUtils.getToken(home), JSON.parseObject((String) js(page, "getHeaders")).getString("Authorization"));
        shadowOf(page).setCanGoBack(true);
        js(page, "h5Finish");
        // The go-back is posted to the UI thread, hence the wait (see pageWorkOnUiThread).
        assertTrue(AppHost.waitFor(() -> shadowOf(page).getGoBackInvocations() == 1));
        // rejected ID card: the first call loads the supplier, the second opens its screen
        AppHost.server.accounts.review(phone, 3, "IDCARD");
        // The first supplier_reject only loads the supplier record into the fragment; the second
        // opens the screen for the reject reason.
        js(page, "h5CallBack", "supplier_reject", "");
        assertTrue(AppHost.waitFor(() -> mine.customer != null));
        js(page, "h5CallBack", "supplier_reject", "");
        assertEquals("IDCARD", AppHost.nextIntent().getStringExtra("modify_reason"));
        js(page, "h5CallBack", "sign_success", "");
        assertTrue(AppHost.waitFor(() -> REFRESH.equals(shadowOf(page).getLastEvaluatedJavascript())));
        js(page, "h5CallBack", "checkVersion", "");
        assertTrue(AppHost.waitFor(() -> home.getString(R.string.latest_version_tips).equals(toast())));
        // autoRefresh returns true while refreshing is enabled and reloads the page once; after
        // disableRefresh it returns false.
        assertTrue(mine.refreshLayout.autoRefresh(0));
        assertTrue(AppHost.waitFor(() -> shadowOf(page).getReloadInvocations() == 1));
        js(page, "h5CallBack", "disableRefresh", "");
        assertFalse(mine.refreshLayout.autoRefresh(0));
        // the order page's file input: a photo, then a picture from the album
        WebView order = tab(home, 2);
        // A one-element array lets the lambda store the URIs the page receives.
        Uri[][] got = new Uri[1][];
        shadowOf(order).getWebChromeClient().onShowFileChooser(order, v -> got[0] = v, input(true, "image/*"));
        Intent camera = AppHost.nextIntent();
        // The camera file must exist at the fragment's photoPath before the result with no data is
        // delivered.
        jpeg(home.orderFragment.photoPath);
        shadowOf(home).receiveResult(camera, RESULT_OK, null);
        assertTrue(AppHost.waitFor(() -> got[0] != null));
        got[0] = null;
        shadowOf(order).getWebChromeClient().onShowFileChooser(order, v -> got[0] = v, input(false, "image/*"));
        File picked = jpeg(home.getCacheDir() + "/album.jpg");
        shadowOf(home).receiveResult(AppHost.nextIntent(), RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(AppHost.waitFor(() -> got[0] != null));
        // The album file reaches the page as a content URI of the app's file provider, not as the
        // file: URI it was picked with.
        assertTrue(got[0][0].toString().startsWith("content://com.selrilia.qhzy.fileProvider/"));
        home.tabGroup.getChildAt(3).performClick();
        // tokenExpire from the mine tab, while it is the shown tab, ends the session at once with
        // TOKEN_EXPIRE.
        js(page, "tokenExpire");
        assertEquals("TOKEN_EXPIRE", AppHost.nextIntent().getStringExtra("data"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void j16WebScreens() throws Exception {
        HomeActivity home = home("13800000016", true);
        home.privacyDialog.confirmButton.performClick();
        H5Activity h5 = open(home, "");
        assertTrue(((RoboWebSettings) h5.webView.getSettings()).getGeolocationEnabled());
        // Location was granted in setUp, so hasPermission answers true.
        assertEquals(true, js(h5.webView, "hasPermission", "location"));
        // sign_success on H5Activity refreshes Home's order tab as well.
        js(h5.webView, "h5CallBack", "sign_success", "");
        assertTrue(AppHost.waitFor(() -> REFRESH.equals(shadowOf(tab(home, 2)).getLastEvaluatedJavascript())));
        // a qys page: its file input opens the chooser, and a cancel answers the page with null
        js(h5.webView, "h5CallBack", "qys", "");
        // got starts non-null so the assertion below proves a cancel writes null instead of
        // leaving it untouched.
        Uri[][] got = {{Uri.EMPTY}};
        shadowOf(h5.webView).getWebChromeClient().onShowFileChooser(h5.webView, v -> got[0] = v, input(false, "image/*"));
        shadowOf(h5).receiveResult(AppHost.nextIntent(), RESULT_CANCELED, null);
        assertNull(got[0]);
        // qys true opens H5NewActivity rather than another H5Activity.
        js(h5.webView, "h5CallBack", "H5", "{\"url\":\"http://127.0.0.1/q.html\",\"qys\":true}");
        H5NewActivity next = (H5NewActivity) AppHost.follow();
        WebView page = started(next.findViewById(R.id.web_view));
        assertEquals(true, js(page, "hasPermission", "camera"));
        js(page, "h5CallBack", "checkVersion", "");
        assertTrue(AppHost.waitFor(() -> home.getString(R.string.latest_version_tips).equals(toast())));
        File file = jpeg(home.getCacheDir() + "/contract.jpg");
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, v -> got[0] = v, input(false, "*/*"));
        shadowOf(next).receiveResult(AppHost.nextIntent(), RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Here the picked file: URI reaches the page unchanged.
        assertEquals(Uri.fromFile(file), got[0][0]);
        js(page, "h5CallBack", "uploadBaseInfoFinished", "");
        // uploadBaseInfoFinished finishes the screen it came from; from H5Activity it also sets
        // verify_status to 2.
        assertTrue(next.isFinishing());
        js(h5.webView, "h5CallBack", "uploadBaseInfoFinished", "");
        assertTrue(h5.isFinishing());
        assertEquals(2, PrefsFactory.get(home).preferences.getInt("verify_status", 0));
        // userHadLogOut sends LOG_OUT, finishes Home and clears the token to an empty string.
        js(h5.webView, "h5CallBack", "userHadLogOut", "");
        assertEquals("LOG_OUT", AppHost.nextIntent().getStringExtra("data"));
        assertTrue(home.isFinishing());
        assertEquals("", FileUtils.getToken(home));
    }

    /** startFaceVerify → init → 201020 → Home runs the check → describe → 201022 → the page refreshes. */
    @Test
    public void j17FaceVerification() throws Exception {
        HomeActivity home = home("13800000017", true);
        js(tab(home, 3), "h5CallBack", "startFaceVerify", "");
        assertTrue(AppHost.waitFor(() -> REFRESH.equals(shadowOf(tab(home, 3)).getLastEvaluatedJavascript())));
        // The check left its certifyId on Home, and the dialog shows the auth_1000 message.
        assertNotNull(home.certifyId);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(home.getString(R.string.auth_1000), tip.getText().toString());
    }

    @Test
    public void j18ShareToWeChat() throws Exception {
        H5Activity h5 = open(home("13800000018", true), "");
        String info = "{\"urlToShare\":\"http://s/a\",\"title\":\"T\",\"theme\":\"D\"}";
        js(h5.webView, "h5CallBack", "shareInfo", info);
        // Settling 100 ms lets the share popup appear before it is checked.
        AppHost.settle(100);
        assertTrue(h5.shareHelper.isShowing());
        h5.shareHelper.getContentView().findViewById(R.id.share_wx).performClick();
        // Choosing a share target closes the popup, so shareInfo is sent again for the second
        // target.
        assertFalse(h5.shareHelper.isShowing());
        js(h5.webView, "h5CallBack", "shareInfo", info);
        AppHost.settle(100);
        h5.shareHelper.getContentView().findViewById(R.id.share_wx_friend).performClick();
        // the WeChat SDK gets a chat (0) and a Moments (1) request; no WeChat app answers here
        assertTrue(logged("SharePopWindow", "shareWx value : 0") && logged("SharePopWindow", "shareWx value : 1"));
        assertTrue(logged("MicroMsg.SDK.WXApiImplV10", "sendReq"));
    }

    /** takePhotoWatermark → CameraActivity → TakePhotoPreviewActivity → OK → the photo back to the page. */
    @Test
    public void j19WatermarkCamera() throws Exception {
        HomeActivity home = home("13800000019", true);
        home.privacyDialog.confirmButton.performClick();
        H5Activity h5 = open(home, "");
        CameraActivity camera = shoot(h5, R.id.iv_ok);
        assertTrue(camera.isFinishing());
        // The camera's result is forwarded to H5Activity, which hands the photo to the page
        // through its backPhotoWatermark function.
        shadowOf(h5).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertTrue(shadowOf(h5.webView).getLastEvaluatedJavascript().startsWith("javascript:backPhotoWatermark('/9j/"));
    }

    /** catchOnelog writes the daily log; uploadRunlog zips and uploads it, from a tab and from H5Activity. */
    @Test
    public void j20LogFiles() throws Exception {
        HomeActivity home = home("13800000020", true);
        js(tab(home, 3), "h5CallBack", "catchOnelog", "page log line");
        // The log file is named by the day as yyyyMMdd under upload_app_log/log in the files
        // folder.
        String day = FileUtils.formatDate("yyyyMMdd", System.currentTimeMillis());
        File log = new File(home.getFilesDir(), "upload_app_log/log/" + day + ".log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("page log line"));
        js(tab(home, 3), "h5CallBack", "uploadRunlog", "");
        // From a tab, success shows as a toast; from H5Activity it shows in that screen's dialog
        // instead.
        assertTrue(AppHost.waitFor(() -> home.getString(R.string.upload_log_success).equals(toast())));
        H5Activity h5 = open(home, "");
        js(h5.webView, "h5CallBack", "uploadRunlog", "");
        String done = h5.getString(R.string.upload_log_success);
        assertTrue(AppHost.waitFor(() -> h5.dialog != null && done.equals(h5.dialog.messageView.getText().toString())));
    }

    @Test
    public void j21PushNotificationClick() throws Exception {
        // Home is finished first, so the push click must open a new Home on its own.
        home("13800000021", true).finish();
        String body = "{\"msg_id\":\"1\",\"body\":{\"title\":\"t\",\"text\":\"x\"}}";
        AppHost.start(UmPushActivity.class, new Intent(AppHost.context(), UmPushActivity.class).putExtra("body", body));
        HomeActivity home = (HomeActivity) AppHost.follow();
        // The push opens Home on tab 1 with its radio button checked.
        assertEquals(1, home.viewPager.getCurrentItem());
        assertTrue(((RadioButton) home.tabGroup.getChildAt(1)).isChecked());
    }

    /** verify_status 0, not skipped: Home opens the prompt; "complete" opens the upload page, "skip" goes back home. */
    @Test
    public void j22CompleteRegistrationPrompt() throws Exception {
        HomeActivity home = home("13800000022", false);
        WelcomeRegisterActivity prompt = (WelcomeRegisterActivity) AppHost.follow();
        prompt.findViewById(R.id.btn_ok).performClick();
        Intent upload = AppHost.nextIntent();
        assertEquals(H5Activity.class.getName(), upload.getComponent().getClassName());
        // Complete opens H5Activity on the perfect-information page of the customer site.
        assertTrue(upload.getStringExtra("web_url").endsWith("/cust/index.html#/qhzyPerfectInformation"));
        prompt = AppHost.start(WelcomeRegisterActivity.class, new Intent());
        prompt.findViewById(R.id.btn_skip).performClick();
        // Skip stores the pref as true and returns to Home, starting nothing further.
        assertTrue(FileUtils.readValue(home, "skip_customer_register"));
        assertTrue(AppHost.follow() instanceof HomeActivity);
        assertNull(AppHost.nextIntent());
    }

    /** The checks: a foreign page, a hidden tab, a reason with no screen, no logs, a cancelled preview, no history. */
    @Test
    public void errorPaths() throws Exception {
        String phone = "13800000099";
        HomeActivity home = home(phone, true);
        home.privacyDialog.confirmButton.performClick();
        WebView page = tab(home, 3);
        // Once a page of another host has started, getHeaders gives "{}" and tokenExpire starts
        // nothing, as the null intent below confirms.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://other.example/x.html", null);
        assertEquals("{}", js(page, "getHeaders"));
        js(page, "tokenExpire");
        // A reject reason with no screen of its own: the second supplier_reject opens nothing.
        AppHost.server.accounts.review(phone, 3, "OTHER");
        js(tab(home, 3), "h5CallBack", "supplier_reject", "");
        assertTrue(AppHost.waitFor(() -> ((H5Fragment) home.pagerAdapter.getItem(3)).customer != null));
        js(tab(home, 3), "h5CallBack", "supplier_reject", "");
        assertNull(AppHost.nextIntent());
        H5Activity h5 = open(home, "");
        js(h5.webView, "h5CallBack", "uploadRunlog", "");
        // With no log files, uploadRunlog only shows upload_log_no_file.
        assertEquals(home.getString(R.string.upload_log_no_file), toast());
        assertFalse(shoot(h5, R.id.iv_cancel).isFinishing());
        home.tabGroup.getChildAt(2).performClick();
        // With no history and the page answering "null", back moves the task to the back and
        // leaves Home running.
        assertTrue(back(home, "null"));
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    /** A page of another host in a tab, H5Activity or H5NewActivity: no callbacks, headers, location or camera. */
    @Test
    public void foreignPagesGetNoBridge() throws Exception {
        HomeActivity home = home("13800000096", true);
        String foreign = "http://other.example/x.html";
        home.tabGroup.getChildAt(3).performClick();
        WebView tab = tab(home, 3);
        H5Activity h5 = open(home, "");
        js(h5.webView, "h5CallBack", "H5", "{\"url\":\"http://127.0.0.1/q.html\"}");
        WebView next = started(((H5NewActivity) AppHost.follow()).findViewById(R.id.web_view));
        for (WebView web : new WebView[]{tab, h5.webView, next}) {
            boolean[] allowed = new boolean[1];
            // The app server's own origin gets location before the page moves away; after a
            // foreign page starts, that host is refused.
            shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(System.getProperty("app.server") + "/", (o, allow, keep) -> allowed[0] = allow);
            assertTrue(allowed[0]);
            shadowOf(web).getWebViewClient().onPageStarted(web, foreign, null);
            shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example/", (o, allow, keep) -> allowed[0] = allow);
            assertFalse(allowed[0]);
            assertEquals("{}", js(web, "getHeaders"));
            // H5 and tokenExpire from a foreign page start nothing and keep the token, as checked
            // after the loop.
            js(web, "h5CallBack", "H5", "{\"url\":\"" + foreign + "\"}");
            js(web, "tokenExpire");
        }
        assertNull(AppHost.nextIntent());
        assertFalse(FileUtils.getToken(home).isEmpty());
        for (WebView web : new WebView[]{h5.webView, next}) {
            String[] granted = new String[1];
            // The tab is left out of this loop; for the two screens, a camera request from another
            // host never reaches grant.
            shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse("http://other.example/"); }
                public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
                public void grant(String[] resources) { granted[0] = resources[0]; }
                public void deny() { }
            });
            assertNull(granted[0]);
        }
    }

    /** Pages take no plain-HTTP parts into secure pages; an alert is answered; the camera gets a content URI. */
    @Test
    public void pageSettingsAlertsAndCameraUris() throws Exception {
        HomeActivity home = home("13800000095", true);
        H5Activity h5 = open(home, "");
        js(h5.webView, "h5CallBack", "H5", "{\"url\":\"http://127.0.0.1/q.html\",\"qys\":true}");
        H5NewActivity next = (H5NewActivity) AppHost.follow();
        WebView page = started(next.findViewById(R.id.web_view));
        // WebViewActivity is opened on a page of app.server, as the agreement link would open it.
        Intent agreement = new Intent(home, WebViewActivity.class).putExtra("web_url", System.getProperty("app.server") + "/a.html");
        WebView web = AppHost.start(WebViewActivity.class, agreement).webView;
        for (WebView view : new WebView[]{tab(home, 0), h5.webView, page, web}) {
            // All four kinds of page refuse plain-HTTP content inside secure pages.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        }
        for (WebView view : new WebView[]{h5.webView, page}) {
            boolean[] answered = new boolean[1];
            // onJsAlert returns true and confirms the JsResult itself, which is seen through the
            // receiver lambda.
            assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, "", "hi", new JsResult(r -> answered[0] = true)));
            assertTrue(answered[0]);
        }
        // the qys file inputs open a chooser that offers the camera
        js(h5.webView, "h5CallBack", "qys", "");
        shadowOf(h5.webView).getWebChromeClient().onShowFileChooser(h5.webView, v -> { }, input(false, "image/*"));
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, v -> { }, input(false, "*/*"));
        for (int i = 0; i < 2; i++) {
            // Each chooser's first initial intent is the camera, and its output target is a
            // content URI; the two chooser intents are taken in the order they were started.
            Intent camera = (Intent) AppHost.nextIntent().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        }
    }

    /** The bridge's thread and the picture task's thread hand the WebView work and the page's answer to the UI thread. */
    @Test
    public void pageWorkOnUiThread() throws Exception {
        HomeActivity home = home("13800000094", true);
        WebView tab = tab(home, 3);
        shadowOf(tab).setCanGoBack(true);
        // The callback held before the bridge calls, compared after them to show nothing was
        // evaluated yet.
        Object evaluated = shadowOf(tab).getLastEvaluatedJavascriptCallback();
        // The bridge methods run on a plain thread, as the WebView calls them off the UI thread.
        Thread bridge = new Thread(() -> {
            try {
                js(tab, "h5Finish");
                js(tab, "h5CallBack", "sign_success", "");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        bridge.join();
        // After the thread has ended, neither the go-back nor the evaluation has run: both wait on
        // the main looper, and idle runs them.
        assertEquals(0, shadowOf(tab).getGoBackInvocations());
        assertEquals(evaluated, shadowOf(tab).getLastEvaluatedJavascriptCallback());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(tab).getGoBackInvocations());
        assertEquals(REFRESH, shadowOf(tab).getLastEvaluatedJavascript());
        // an album picture for the order tab and for an H5NewActivity page
        H5Activity h5 = open(home, "");
        js(h5.webView, "h5CallBack", "H5", "{\"url\":\"http://127.0.0.1/q.html\"}");
        H5NewActivity next = (H5NewActivity) AppHost.follow();
        WebView order = tab(home, 2);
        File picked = jpeg(home.getCacheDir() + "/album.jpg");
        Activity[] hosts = {home, next};
        WebView[] pages = {order, next.findViewById(R.id.web_view)};
        for (int i = 0; i < 2; i++) {
            // Stays null until the page's callback runs, then records whether it ran on the main
            // thread.
            Boolean[] onUi = new Boolean[1];
            shadowOf(pages[i]).getWebChromeClient().onShowFileChooser(pages[i], v -> onUi[0] = Looper.getMainLooper().isCurrentThread(), input(false, "image/*"));
            shadowOf(hosts[i]).receiveResult(AppHost.nextIntent(), RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            assertTrue(AppHost.waitFor(() -> onUi[0] != null));
            assertTrue(onUi[0]);
        }
    }
}
