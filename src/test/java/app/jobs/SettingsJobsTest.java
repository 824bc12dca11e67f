/*
 * Exercises the settings, About, feedback, notice-detail and agreement screens under Robolectric.
 * Results are read from three places: the Intents AppHost records when a screen asks for another,
 * the text of ToastUtil's latest toast, and the latest dialog from ShadowDialog. The settings
 * helper builds a logged-in account bound through the server's accounts flow before it starts
 * SettingActivity. clickText taps a button of whichever dialog is showing. Tests pass a screen's
 * request to AppHost.follow to get the next activity and keep asserting on it.
 */
package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selrilia.customer.bean.Notice;
import com.selrilia.customer.ui.AboutActivity;
import com.selrilia.customer.ui.BeforeLoginActivity;
import com.selrilia.customer.ui.FeedBackActivity;
import com.selrilia.customer.ui.FeedBackDetailActivity;
import com.selrilia.customer.ui.NoticeDetailActivity;
import com.selrilia.customer.ui.HomeActivity;
import com.selrilia.customer.ui.SettingActivity;
import com.selrilia.customer.ui.WebViewActivity;
import com.selrilia.customer.ui.h5.H5Activity;
import com.selrilia.qhzy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.AppHost;
import app.common.FileUtils;
import app.span.LinkSpan;
import app.util.ToastUtil;

/** Settings, About, feedback, notice detail and the agreement pages (issue 11: J11–J13, J31). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.begin();
    }

    static String toast() {
        // toastText is static, so this returns the latest toast's text, including an earlier one
        // if the last step showed none.
        return ToastUtil.toastText.getText().toString();
    }

    /** The screen that the app asked for last. */
    static String next() {
        // A screen must have been requested first: a null from AppHost.nextIntent ends the test
        // with a NullPointerException.
        return AppHost.nextIntent().getComponent().getClassName();
    }

    /** Logged in (and bound to a WeChat user on the stand-in), the system starts SettingActivity. */
    static SettingActivity settings(String phone) throws Exception {
        AppHost.loggedIn(phone);
        // One request object is reused and grows at each step, so every server call carries all
        // the fields set before it.
        JSONObject req = new JSONObject();
        req.put("code", phone);
        // sk is the data string that appCodeLogin returns for a code equal to the phone.
        req.put("sk", AppHost.server.accounts.appCodeLogin(req).getString("data"));
        req.put("phoneNumber", phone);
        req.put("type", "BindPhoneNumber");
        String codeId = AppHost.server.accounts.beforeGetMsgV2(req).getJSONObject("data").getString("codeId");
        // The codeId sent on is the md5 of the type, the phone, 1.1.12 and the codeId that
        // beforeGetMsgV2 returned.
        req.put("codeId", FileUtils.md5("BindPhoneNumber" + phone + "1.1.12" + codeId));
        AppHost.server.accounts.getMsgCodeV2(req);
        // The message code is the one the server last issued for this phone, so bindAndLogin
        // receives a matching code.
        req.put("msgCode", AppHost.server.accounts.lastSmsCode(phone));
        AppHost.server.accounts.bindAndLogin(req);
        // The local union_id pairs with the server binding done above. j11SettingsUnbindLogout
        // later expects the label to change to 未绑定 after unbinding.
        FileUtils.put(AppHost.context(), "union_id", "union_" + phone);
        return AppHost.start(SettingActivity.class, new Intent(AppHost.context(), SettingActivity.class));
    }

    @Test
    public void j11SettingsUnbindLogout() throws Exception {
        SettingActivity s = settings("13800000111");
        assertEquals("13800000111", ((TextView) s.findViewById(R.id.tv_change_phone)).getText().toString());
        s.findViewById(R.id.ll_change_phone).performClick();
        // endsWith matches the class name whatever its package.
        assertTrue(next().endsWith("ChangePhoneActivity"));
        s.findViewById(R.id.mine_about).performClick();
        assertTrue(next().endsWith("AboutActivity"));
        s.findViewById(R.id.cancel_account).performClick();
        // The cast means the cancel-account tap must request an H5Activity. The URL it loads is
        // built from the app.server system property.
        H5Activity h5 = (H5Activity) AppHost.follow();
        assertEquals(System.getProperty("app.server") + "/cust/index.html#/qhzyLogOff", shadowOf(h5.webView).getLastLoadedUrl());
        s.findViewById(R.id.ll_wechat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        assertTrue(AppHost.waitFor(() -> "未绑定".equals(s.wechatStatusText.getText().toString())));
        // An extra directory under the cache makes the logout's clearing visible. Cancel leaves
        // the one entry, and confirm leaves none.
        java.nio.file.Files.createDirectories(new java.io.File(s.getCacheDir(), "pages/old").toPath());
        s.findViewById(R.id.tv_logout).performClick();
        clickText("取消");
        assertEquals(1, s.getCacheDir().list().length);
        s.findViewById(R.id.tv_logout).performClick();
        clickText("退出登录");
        assertEquals(0, s.getCacheDir().list().length);
        assertTrue(AppHost.waitFor(() -> s.isFinishing()));
        Intent before = AppHost.nextIntent();
        assertEquals(BeforeLoginActivity.class.getName(), before.getComponent().getClassName());
        assertEquals("LOG_OUT", before.getStringExtra("data"));
        // An empty token shows the local session has ended, along with the LOG_OUT extra passed to
        // BeforeLoginActivity.
        assertTrue(FileUtils.getToken(s).isEmpty());
        AppHost.start(BeforeLoginActivity.class, before);

        // a failed logout (the session is no longer valid on the server) ends the local session too
        SettingActivity t = settings("13800000112");
        // The token is replaced after the screen opened, so only the logout request meets a
        // refused session.
        FileUtils.saveToken(t, "expired");
        t.findViewById(R.id.tv_logout).performClick();
        clickText("退出登录");
        assertTrue(AppHost.waitFor(() -> t.isFinishing()));
        // On this path the data extra is TOKEN_EXPIRE rather than LOG_OUT.
        assertEquals("TOKEN_EXPIRE", AppHost.nextIntent().getStringExtra("data"));
    }

    /** Clicks the view of the latest dialog that shows text. */
    static void clickText(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is by text within the dialog's decor view. The last match is clicked, and an
        // empty result throws IndexOutOfBoundsException.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }

    @Test
    public void j12AboutVersionFeedbackAgreements() throws Exception {
        // About's check reports to the task's first screen: Home, under a Settings that a page opened
        AppHost.loggedIn("13800000121");
        AppHost.start(HomeActivity.class, new Intent(AppHost.context(), HomeActivity.class));
        // Draining every recorded Intent means later next() and follow() calls see only what this
        // test's taps request.
        while (AppHost.nextIntent() != null) {
        }
        SettingActivity s = AppHost.start(SettingActivity.class, new Intent(AppHost.context(), SettingActivity.class));
        s.findViewById(R.id.mine_about).performClick();
        AboutActivity about = (AboutActivity) AppHost.follow();
        assertEquals("版本 1.1.12", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
        about.findViewById(R.id.ll_version).performClick();
        assertTrue(AppHost.waitFor(() -> ToastUtil.toast != null && "已是最新版本".equals(toast())));
        // With versionNum set to 21, the second version check shows a dialog instead of the
        // up-to-date toast.
        System.setProperty("stub.server.versionNum", "21");
        // The current dialog is captured before the tap, so the wait can tell a new dialog apart
        // from it.
        android.app.Dialog consent = ShadowDialog.getLatestDialog();
        about.findViewById(R.id.ll_version).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != consent));
        // The property is cleared straight away so that later checks see the default version
        // again.
        System.clearProperty("stub.server.versionNum");
        clickText("以后再说");
        // Choosing 以后再说 dismisses the update dialog without leaving About.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_feedback).getVisibility());
        about.findViewById(R.id.ll_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), next());
        TextView agreement = about.registerAgreementView;
        LinkSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), LinkSpan.class);
        // The agreement text carries exactly two LinkSpans: the first opens the user agreement and
        // the second the privacy page.
        assertEquals(2, links.length);
        links[0].onClick(agreement);
        WebViewActivity web = (WebViewActivity) AppHost.follow();
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().endsWith("/qhUserAgreement.html"));
        links[1].onClick(agreement);
        WebViewActivity privacy = (WebViewActivity) AppHost.follow();
        assertTrue(shadowOf(privacy.webView).getLastLoadedUrl().endsWith("/privacyAgreement.html"));
        // Reporting 100 through the shadow's WebChromeClient is what hides the progress bar.
        shadowOf(privacy.webView).getWebChromeClient().onProgressChanged(privacy.webView, 100);
        assertTrue(AppHost.waitFor(() -> privacy.progressBar.getVisibility() == View.GONE));
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void j13FeedbackSendAndDetail() throws Exception {
        AppHost.loggedIn("13800000131");
        FeedBackActivity f = AppHost.start(FeedBackActivity.class, new Intent(AppHost.context(), FeedBackActivity.class));
        f.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入反馈内容", toast());
        // new char[201] gives 201 NUL characters turned into x, one over the 200 limit, and
        // tvCount shows it as 201/200.
        f.etFeedbackContent.setText(new String(new char[201]).replace('\0', 'x'));
        assertEquals("201/200", f.tvCount.getText().toString());
        f.findViewById(R.id.btn_confirm).performClick();
        assertEquals("反馈内容不能超过200字", toast());
        f.etFeedbackContent.setText("页面打不开");
        // The five characters of the valid text give 5/200.
        assertEquals("5/200", f.tvCount.getText().toString());
        f.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppHost.waitFor(f::isFinishing));
        assertEquals("反馈成功，感谢您的意见", toast());

        // The feedback id is the user id plus one, so user 1000 gives 1001. replyFeedback attaches
        // the reply under that id before the detail opens.
        String id = String.valueOf(Long.parseLong(FileUtils.getUserId(f)) + 1);
        AppHost.server.accounts.replyFeedback(id, "已修复");
        FeedBackDetailActivity d = AppHost.start(FeedBackDetailActivity.class,
                new Intent(f, FeedBackDetailActivity.class).putExtra("data", id));
        // ll_content becomes visible once the detail has loaded, so waiting on it puts the text
        // checks after the load.
        assertTrue(AppHost.waitFor(() -> d.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE));
        assertEquals("页面打不开", d.tvContent.getText().toString());
        assertEquals("已修复", d.tvReplyContent.getText().toString());
    }

    @Test
    public void j31NoticeDetailLink() throws Exception {
        AppHost.loggedIn("13800000311");
        Notice notice = new Notice();
        // Only id and title are set. The body the test then waits for is filled in later by the
        // screen.
        notice.id = "2";
        notice.title = "服务协议更新";
        NoticeDetailActivity n = AppHost.start(NoticeDetailActivity.class,
                new Intent(AppHost.context(), NoticeDetailActivity.class).putExtra("data", notice));
        assertTrue(AppHost.waitFor(() -> n.contentView.getText().length() > 0));
        assertEquals(View.VISIBLE, n.linkView.getVisibility());
        n.linkView.performClick();
        WebViewActivity web = (WebViewActivity) AppHost.follow();
        // Here the whole URL is checked, not just a suffix as in the About test.
        assertEquals("https://erp.example/api/qhzy-app/view/qhUserAgreement.html", shadowOf(web.webView).getLastLoadedUrl());
    }
}
