/*
 * Drives the account jobs through real activities under Robolectric against AppHost's stub server.
 * Screens are started directly or through ActivityController, text is typed and views are clicked
 * by id, and results are read from toasts, prefs, dialogs and the intents the app starts. Screens
 * the app opens are not launched automatically: opened waits for their intent, and cover starts
 * that screen and then pauses and stops the one beneath it. Flows that need a verified SMS code
 * use smsCode, which requests a code and reads it back from the server's account log. Server
 * overrides are system properties that are cleared after each test.
 */
package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.selrilia.customer.ui.*;
import com.selrilia.qhzy.R;
import com.selrilia.qhzy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.AppHost;
import app.common.FileUtils;
import app.dialog.DialogHelper;
import app.ui.CustomerView;
import app.util.ToastUtil;

/** J1–J10 (start, privacy, update, pre-login tabs and the account screens) through the screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    static final String PWD = "pwd123";

    @Before
    public void setUp() throws Exception {
        // Every test starts from a freshly begun AppHost.
        AppHost.begin();
    }

    @After
    public void tearDown() {
        // Cleared so that a version or isDat override set by one test cannot leak into the next.
        System.clearProperty("stub.server.versionNum");
        System.clearProperty("stub.server.versionName");
        System.clearProperty("stub.server.isDat");
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String toast() {
        // Concatenating with "" turns a null text into "null", so an equality check fails instead
        // of throwing.
        return "" + ToastUtil.toastText.getText();
    }

    /** Waits for the app to open the named screen; returns its intent. */
    static Intent opened(String name) {
        // The one-element array lets the lambda hand back the intent it matched. The name is
        // matched as a suffix after a dot, so "LoginActivity" does not match
        // "...BeforeLoginActivity", because ".LoginActivity" is not a suffix of it.
        Intent[] got = {null};
        assertTrue(name, AppHost.waitFor(() -> (got[0] = AppHost.nextIntent()) != null && got[0].getComponent() != null
                && got[0].getComponent().getClassName().endsWith("." + name)));
        return got[0];
    }

    /** Starts the screen the app opened, and stops the one under it as the system does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T cover(ActivityController<?> under, String name) throws Exception {
        Intent intent = opened(name);
        // The top screen is started from the captured intent so that its extras arrive. Only then
        // is the lower screen paused and stopped, in the order the system uses.
        T top = AppHost.start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        under.pause().stop();
        return top;
    }

    /** Asks for an SMS code on a code screen and types the code the stand-in logged. */
    static void smsCode(Activity a, String phone, boolean verified) {
        type(a, R.id.et_phone_number, phone);
        click(a, R.id.rl_btn);
        // The code is not typed until the server has logged one for this number.
        assertTrue(AppHost.waitFor(() -> AppHost.server.accounts.lastSmsCode(phone) != null));
        // Codes is created before the code is typed so that it catches the verification result,
        // 201008 or 201009. It is unregistered at the end so it stops collecting. For screens that
        // do not verify on entry, nothing is awaited.
        AppHost.Codes codes = new AppHost.Codes();
        type(a, R.id.et_sms_code, AppHost.server.accounts.lastSmsCode(phone));
        if (verified) {
            assertEquals(201008, codes.await(201008, 201009).what);
        }
        app.logic.LogicManager.instance.unregister(codes);
    }

    static void clickSpan(TextView view) {
        CharSequence text = view.getText();
        ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void j1LaunchRouting() throws Exception {
        // Logged out, MainActivity routes to BeforeLoginActivity. Once an account is logged in, it
        // finishes itself and opens HomeActivity instead.
        AppHost.start(MainActivity.class, null);
        opened("BeforeLoginActivity");
        AppHost.loggedIn("13800000001");
        assertTrue(AppHost.start(MainActivity.class, null).isFinishing());
        opened("HomeActivity");
    }

    @Test
    public void j2PrivacyConsent() throws Exception {
        BeforeLoginActivity before = AppHost.start(BeforeLoginActivity.class, null);
        // On first start the welcome dialog is shown, and its link opens the web view. Cancelling
        // it stores no consent, while confirming the follow-up dialog stores it.
        assertTrue(before.welcomeDialog.dialog.isShowing());
        clickSpan(before.welcomeDialog.contentView);
        opened("WebViewActivity");
        before.welcomeDialog.cancelButton.performClick();
        assertFalse(FileUtils.readValue(before, "agree_privacy_agreement"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        assertTrue(FileUtils.readValue(before, "agree_privacy_agreement"));
        // Consent is reset so that HomeActivity must show its own privacy dialog, which has to
        // store consent as well.
        FileUtils.put(before, "agree_privacy_agreement", false);
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        home.privacyDialog.confirmButton.performClick();
        assertTrue(FileUtils.readValue(home, "agree_privacy_agreement"));
    }

    @Test
    public void j3VersionCheckAndUpdate() throws Exception {
        FileUtils.put(AppHost.context(), "agree_privacy_agreement", true);
        // The server is told to report version 21, named 1.1.13, and the automatic update dialog
        // must show that name.
        System.setProperty("stub.server.versionNum", "21");
        System.setProperty("stub.server.versionName", "1.1.13");
        ActivityController<BeforeLoginActivity> before = Robolectric.buildActivity(BeforeLoginActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> before.get().updateDialog != null));
        DialogHelper auto = before.get().updateDialog;
        assertTrue(auto.contentView.getText().toString().contains("1.1.13"));
        auto.cancelButton.performClick();
        click(before.get(), R.id.mine_about);
        click(cover(before, "AboutActivity"), R.id.ll_version);
        // The manual check from the About screen must replace the automatic dialog with a new
        // DialogHelper, which is checked by identity. The result still lands in
        // BeforeLoginActivity while AboutActivity covers it.
        assertTrue(AppHost.waitFor(() -> before.get().updateDialog != auto));
        before.get().updateDialog.confirmButton.performClick();
        assertNotNull(before.get().downloadDialog);
        // Confirming starts the download, which must end in an install intent with the APK MIME
        // type.
        assertTrue(AppHost.waitFor(() -> {
            Intent i = AppHost.nextIntent();
            return i != null && "application/vnd.android.package-archive".equals(i.getType());
        }));
    }

    @Test
    public void j4PreLoginTabs() throws Exception {
        FileUtils.put(AppHost.context(), "agree_privacy_agreement", true);
        ActivityController<BeforeLoginActivity> c = Robolectric.buildActivity(BeforeLoginActivity.class).setup();
        BeforeLoginActivity before = c.get();
        // Clicking tab child i must select pager page i, shown here for tabs 1 and 3.
        before.tabGroup.getChildAt(1).performClick();
        assertEquals(1, before.viewPager.getCurrentItem());
        before.tabGroup.getChildAt(3).performClick();
        assertEquals(3, before.viewPager.getCurrentItem());
        click(before, R.id.tv_login);
        opened("LoginActivity");
        click(before, R.id.mine_about);
        opened("AboutActivity");
        // After destroy, the fragment manager must hold no BaseFragment.
        c.pause().stop().destroy();
        assertTrue(before.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof app.base.BaseFragment));
    }

    @Test
    public void preLoginTabsSurviveRecreation() throws Exception {
        FileUtils.put(AppHost.context(), "agree_privacy_agreement", true);
        // recreate rebuilds the activity as after a configuration change. The fragment at index 1
        // must still be the notice page, with its title set.
        BeforeLoginActivity before = Robolectric.buildActivity(BeforeLoginActivity.class).setup().recreate().get();
        app.ui.mine.NoDataFragment notice = (app.ui.mine.NoDataFragment) before.getSupportFragmentManager().getFragments().get(1);
        assertEquals(before.getString(R.string.bottom_notice), notice.actionBar.titleText.getText().toString());
    }

    @Test
    public void j5SmsCodeCountdown() throws Exception {
        AppHost.loggedIn("13800000005");
        LoginActivity login = AppHost.start(LoginActivity.class, null);
        click(login, R.id.btn_code_login_gary);
        type(login, R.id.et_account, "13800000005");
        click(login, R.id.rl_code);
        // Once the server has logged the code, the countdown is shown and the send-code layout has
        // no click listener, so no second request can be made while the countdown runs.
        assertTrue(AppHost.waitFor(() -> AppHost.server.accounts.lastSmsCode("13800000005") != null));
        assertEquals(TextView.VISIBLE, login.countDownText.getVisibility());
        assertFalse(login.sendCodeLayout.hasOnClickListeners());
    }

    @Test
    public void smsCodeSignedWithTheDateAndRefusedWhenChanged() throws Exception {
        // isDat 1 makes the server use the date-signed code request. Re-sending it with the
        // signature "changed" must fail with 201007 and carry the server's signature error text.
        System.setProperty("stub.server.isDat", "1");
        RegisterActivity register = AppHost.start(RegisterActivity.class, null);
        smsCode(register, "13800000015", true);
        AppHost.Codes codes = new AppHost.Codes();
        ((CustomerView) register.getLogic(CustomerView.class)).getMsgCode("13800000015", "RegisterByPhone", "changed", 1);
        assertEquals("签名错误", codes.await(201007).obj);
    }

    @Test
    public void j6LoginByPasswordAndByCode() throws Exception {
        AppHost.loggedIn("13800000006");
        LoginActivity login = AppHost.start(LoginActivity.class, null);
        type(login, R.id.et_account, "13800000006");
        type(login, R.id.et_password, PWD);
        // The show-password toggle must switch the field to HideReturnsTransformationMethod, which
        // shows plain text. iv_check ticks the agreement before login.
        click(login, R.id.rl_show_pwd);
        assertTrue(login.passwordInput.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(login, R.id.iv_check);
        click(login, R.id.btn_login);
        opened("HomeActivity");
        // A password login stores the account and turns on auto-login.
        assertEquals("13800000006", FileUtils.getString(login, "account"));
        assertTrue(FileUtils.readValue(login, "is_auto_login"));

        LoginActivity byCode = AppHost.start(LoginActivity.class, null);
        click(byCode, R.id.btn_code_login_gary);
        click(byCode, R.id.rl_code);
        // A fixed wait, rather than waitFor, has to cover the code request before the logged code
        // is read.
        AppHost.settle(600);
        type(byCode, R.id.et_code, AppHost.server.accounts.lastSmsCode("13800000006"));
        click(byCode, R.id.btn_login);
        // A code login here brings up the agreement dialog, and confirming it carries the login on
        // to HomeActivity.
        byCode.agreementDialog.confirmButton.performClick();
        opened("HomeActivity");
    }

    @Test
    public void j7RegisterBackToLogin() throws Exception {
        AppHost.start(BeforeLoginActivity.class, null);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        click(login.get(), R.id.tv_register);
        Activity register = cover(login, "RegisterActivity");
        // Registered before smsCode, so it records every result dispatched during the code
        // exchange.
        AppHost.Codes codes = new AppHost.Codes();
        smsCode(register, "13800000007", true);
        // Only the register screen answered 201004: no second code request of type LoginByPhone.
        assertEquals(0, codes.got.stream().filter(m -> m.what == 201007).count());
        type(register, R.id.et_pwd, PWD);
        click(register, R.id.iv_check);
        click(register, R.id.btn_register_now);
        assertTrue(AppHost.waitFor(register::isFinishing));
        assertEquals(register.getString(R.string.register_success), toast());
        // The register screen's result intent is handed to the login screen by hand, and it must
        // fill the account field with the new number.
        shadowOf(login.get()).receiveResult(register.getIntent(), Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals("13800000007", login.get().accountInput.getText().toString());
    }

    @Test
    public void j8ForgotPassword() throws Exception {
        AppHost.loggedIn("13800000008");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        click(login.get(), R.id.tv_forgot_pwd);
        Activity forget = cover(login, "ForgetPwdActivity");
        smsCode(forget, "13800000008", true);
        click(forget, R.id.btn_next_step);
        // ResetPwdActivity is started from the intent the forget screen sent, so whatever that
        // screen put into it arrives.
        Activity reset = AppHost.start(ResetPwdActivity.class, opened("ResetPwdActivity"));
        type(reset, R.id.et_reset_pwd, "newpwd1");
        type(reset, R.id.et_confirm_pwd, "newpwd1");
        click(reset, R.id.btn_confirm_pwd);
        opened("LoginActivity");
        assertEquals(reset.getString(R.string.pwd_ok), toast());
        AppHost.Codes codes = new AppHost.Codes();
        ((CustomerView) ((ResetPwdActivity) reset).getLogic(CustomerView.class)).login("13800000008", 1, "newpwd1", "", true);
        codes.await(201001);
    }

    /** Plays WeChat's answer to the auth request: a SendAuth.Resp sent to WXEntryActivity. */
    static ActivityController<WXEntryActivity> wechat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // The state is the package name, and targetPkgName addresses the message to this app.
        // MMessageActV2.send starts WXEntryActivity, whose intent opened then captures.
        resp.state = AppHost.context().getPackageName();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = AppHost.context().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(AppHost.context(), args);
        return Robolectric.buildActivity(WXEntryActivity.class, opened("WXEntryActivity")).setup();
    }

    @Test
    public void j9WechatLoginAndBindPhone() throws Exception {
        LoginActivity login = AppHost.start(LoginActivity.class, null);
        click(login, R.id.iv_check);
        click(login, R.id.iv_wx_login);
        // After the WeChat login is tapped, the login form is hidden while the app waits for the
        // auth reply.
        assertEquals(TextView.GONE, login.loginLayout.getVisibility());
        ActivityController<WXEntryActivity> wx = wechat("wx9");
        Activity bind = cover(wx, "BindPhoneActivity");
        smsCode(bind, "13800000009", false);
        click(bind, R.id.btn_next_step);
        // wx was stopped by cover, so it is started and resumed again before it receives the bind
        // screen's result.
        wx.start().resume();
        shadowOf(wx.get()).receiveResult(bind.getIntent(), Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        opened("HomeActivity");
        assertTrue(FileUtils.readValue(login, "is_auto_login"));
        // A second auth for the now-bound account must lead straight to HomeActivity, without the
        // bind screen.
        wechat("wx9");
        opened("HomeActivity");
    }

    @Test
    public void j10ChangePhone() throws Exception {
        AppHost.loggedIn("13800000010");
        FileUtils.put(AppHost.context(), "agree_privacy_agreement", true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        // Home is stopped so that SettingActivity is the screen on top, with Home beneath it.
        home.pause().stop();
        click(setting.get(), R.id.ll_change_phone);
        ChangePhoneActivity change = cover(setting, "ChangePhoneActivity");
        smsCode(change, "13800000011", true);
        click(change, R.id.btn_next_step);
        // The new number is saved in prefs once the change completes. Confirming the follow-up
        // dialog logs out: BeforeLoginActivity opens with the extra "LOG_OUT" and auto-login is
        // turned off.
        assertTrue(AppHost.waitFor(() -> "13800000011".equals(FileUtils.getString(change, "phone_number"))));
        AppHost.settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        assertEquals("LOG_OUT", opened("BeforeLoginActivity").getStringExtra("data"));
        assertFalse(FileUtils.readValue(change, "is_auto_login"));
    }

    /** A code stays with the number it was sent to: a rejected entry or a new number needs its own code. */
    @Test
    public void aNewNumberNeedsItsOwnCode() throws Exception {
        AppHost.loggedIn("13800000019");
        ActivityController<BindPhoneActivity> c1 = Robolectric.buildActivity(BindPhoneActivity.class).setup();
        smsCode(c1.get(), "13800000016", false);
        // The main looper's clock is advanced 61 seconds so that the send-code countdown started
        // by smsCode has run out and the button responds again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // A 7-digit number must be refused, and the bind screen must stay open.
        type(c1.get(), R.id.et_phone_number, "1380000");
        click(c1.get(), R.id.rl_btn);
        click(c1.get(), R.id.btn_next_step);
        assertFalse(c1.get().isFinishing());
        c1.pause().stop().destroy();

        ActivityController<RegisterActivity> c2 = Robolectric.buildActivity(RegisterActivity.class).setup();
        smsCode(c2.get(), "13800000017", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Registering a different number from the one the code was sent to must fail verification.
        type(c2.get(), R.id.et_phone_number, "13800000018");
        click(c2.get(), R.id.rl_btn);
        click(c2.get(), R.id.iv_check);
        click(c2.get(), R.id.btn_register_now);
        assertEquals(c2.get().getString(R.string.verify_failed), toast());
        AppHost.settle(500);
        c2.pause().stop().destroy();

        ActivityController<ForgetPwdActivity> c3 = Robolectric.buildActivity(ForgetPwdActivity.class).setup();
        smsCode(c3.get(), "13800000019", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Likewise, a password reset for another number must not reuse the code sent to
        // 13800000019.
        type(c3.get(), R.id.et_phone_number, "13800000017");
        click(c3.get(), R.id.rl_btn);
        click(c3.get(), R.id.btn_next_step);
        assertEquals(c3.get().getString(R.string.verify_failed), toast());
        AppHost.settle(500);
        c3.pause().stop().destroy();

        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        smsCode(change, "13800000020", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // A short number shows input_phone_number_changed. A fresh request for a new number must
        // still reject the code sent to the old one.
        type(change, R.id.et_phone_number, "1380000");
        click(change, R.id.rl_btn);
        click(change, R.id.btn_next_step);
        assertEquals(change.getString(R.string.input_phone_number_changed), toast());
        type(change, R.id.et_phone_number, "13800000021");
        AppHost.Codes sent = new AppHost.Codes();
        click(change, R.id.rl_btn);
        // The request result is awaited before the next click so the earlier code cannot be
        // accepted by mistake.
        sent.await(201006, 201007); // the code request ends here, not in the next test
        click(change, R.id.btn_next_step);
        assertEquals(change.getString(R.string.verify_failed), toast());
    }

    @Test
    public void errorPaths() throws Exception {
        AppHost.loggedIn("13800000012");
        LoginActivity login = AppHost.start(LoginActivity.class, null);
        click(login, R.id.btn_login);
        // With empty fields, the screen shows login_input_empty before any request is made.
        assertEquals(login.getString(R.string.login_input_empty), toast());
        type(login, R.id.et_account, "13800000012");
        type(login, R.id.et_password, "wrong1");
        click(login, R.id.iv_check);
        AppHost.settle(600);
        click(login, R.id.btn_login);
        assertTrue(AppHost.waitFor(() -> toast().startsWith(login.getString(R.string.login_fail))));
        // A wrong password shows login_fail followed by the server's reason, so the toast must be
        // longer than the bare string.
        assertTrue(toast().length() > login.getString(R.string.login_fail).length());
        click(login, R.id.btn_code_login_gary);
        type(login, R.id.et_account, "1234");
        click(login, R.id.rl_code);
        // A 4-digit number is refused before any code is requested.
        assertEquals(login.getString(R.string.input_phone_number_ok), toast());
        login.finish();

        RegisterActivity register = AppHost.start(RegisterActivity.class, null);
        type(register, R.id.et_phone_number, "13800000013");
        click(register, R.id.rl_btn);
        assertTrue(AppHost.waitFor(() -> AppHost.server.accounts.lastSmsCode("13800000013") != null));
        // The typed code always differs from the logged one: "000000", or "111111" if the real
        // code is "000000".
        type(register, R.id.et_sms_code, "000000".equals(AppHost.server.accounts.lastSmsCode("13800000013")) ? "111111" : "000000");
        assertTrue(AppHost.waitFor(() -> toast().equals(register.getString(R.string.verify_failed))));
    }
}
