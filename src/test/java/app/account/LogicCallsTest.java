/*
 * Checks the account and update logic against a StubServer on a free local port, without any
 * screen. Each test installs a fresh LogicManager with one main-looper handler that copies every
 * result message into got. await pumps the main looper and polls that list for the expected result
 * codes. registerAndLogin chains the code pre-request, the SMS code request, registration and
 * password login, and waits for each result before making the next call. The other tests either
 * make logic calls directly or feed hand-made replies to the response handlers.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selrilia.baselib.bean.VersionData;
import com.selrilia.customer.bean.BeforeGetMsgV2;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.FileUtils;
import app.logic.LogicManager;
import app.ui.update.UpdatePresenter;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import stubs.server.StubServer;

/**
 * The rules the server calls rest on, through the logic classes against the stand-in server: success
 * is code "0" (and "120121" for login), a login stores its prefs and token, a 401 ends the session,
 * the version check leads to the APK download (101006) and the install prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class LogicCallsTest {
    /**
     * Shared by all tests in the class; it is started once in startServer and stopped once in
     * stopServer.
     */
    static StubServer server;
    /**
     * Copy-on-write, so await can iterate the list while the handler appends to it.
     */
    final List<Message> got = new CopyOnWriteArrayList<>();
    AccountLogic logic = new AccountLogic();
    Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.server", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Replacing the singleton drops handlers registered in earlier tests, so only this test's
        // handler collects messages.
        LogicManager.instance = new LogicManager();
        LogicManager.instance.register(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles msg once handleMessage returns.
                got.add(Message.obtain(msg));
            }
        });
        logic.init(context);
    }

    /** Runs the main looper until one of codes arrives; returns that message. */
    Message await(int... codes) throws InterruptedException {
        // Allows up to 500 rounds of 20 ms, about 10 seconds plus idle time, before failing.
        // Idling the main looper delivers results posted from other threads. The first matching
        // message wins, and got is cleared so that a later await cannot match a stale message.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : got) {
                for (int code : codes) {
                    if (m.what == code) {
                        got.clear();
                        return m;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("none of the codes arrived, got " + got);
    }

    /** Registers phone with an SMS code (301001) and logs in with the password (201001). */
    void registerAndLogin(String phone) throws InterruptedException {
        // Each step waits for its own result before the next call. The 201004 reply carries the
        // codeId and isDat that the code request needs, and the SMS code itself is read back from
        // the server's account log.
        logic.beforeGetMsgCode(phone, "RegisterByPhone", System.currentTimeMillis());
        BeforeGetMsgV2 before = (BeforeGetMsgV2) await(201004).obj;
        // The signature is the MD5 of the type, the phone number, "1.1.12" and the codeId,
        // concatenated in that order.
        logic.getMsgCode(phone, "RegisterByPhone", FileUtils.md5("RegisterByPhone" + phone + "1.1.12" + before.getCodeId()), before.getIsDat());
        await(201006);
        logic.register(phone, "pwd123", server.accounts.lastSmsCode(phone), 1);
        await(301001);
        logic.login(phone, 1, "pwd123", "", true);
        await(201001);
    }

    @Test
    public void loginStoresPrefsAndToken() throws Exception {
        registerAndLogin("13900000001");
        assertFalse(FileUtils.getToken(context).isEmpty());
        assertEquals("13900000001", FileUtils.getString(context, "account"));
        assertTrue(FileUtils.getUserId(context).matches("\\d+"));
        assertTrue(FileUtils.getString(context, "h5_info").startsWith("http://127.0.0.1:"));
    }

    @Test
    public void codeOtherThanZeroIsFailure() throws Exception {
        registerAndLogin("13900000002");
        logic.login("13900000002", 1, "wrong", "", true);
        // Waiting for either code means the test only cares that a wrong password yields the
        // server's error text as obj, whichever code carries it.
        assertEquals("账号或密码错误", await(201001, 201002).obj);
    }

    @Test
    public void code120121IsLoginSuccess() throws Exception {
        registerAndLogin("13900000003");
        String token = FileUtils.getToken(context);
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"),
                "{\"code\":\"120121\",\"data\":{\"supplierId\":7,\"phoneNumber\":\"13900000003\"}}");
        // A hand-made reply is fed straight to the response handler, so no network call is
        // involved. Code 120121 must count as success, and the token from the Authorization header
        // must stay stored.
        AccountLogic.handleLoginResponse(logic, Headers.of("Authorization", token), body, "13900000003", true,
                new LoginForwarder(logic));
        assertEquals(201001, await(201001, 201002).what);
        assertEquals(token, FileUtils.getToken(context));
    }

    /** A success reply without its data still reports a result. */
    @Test
    public void successWithoutDataReportsAResult() throws Exception {
        registerAndLogin("13900000004");
        ResponseBody noData = ResponseBody.create(MediaType.parse("application/json"), "{\"code\":\"0\"}");
        AccountLogic.handleLoginResponse(logic, Headers.of("Authorization", FileUtils.getToken(context)), noData,
                "13900000004", true, new LoginForwarder(logic));
        assertEquals(201001, await(201001, 201002).what);
        // Likewise, a bare success body for the notice list must still produce result 601006.
        new NoticeListRequestCallback(NoticeLogic.getInstance(), new NoticeLogic.NoticeListListener() {
        }).onSuccess("{\"code\":\"0\"}");
        await(601006);
    }

    @Test
    public void unauthorizedEndsSession() throws Exception {
        // With a token the server does not know, the call must end the session: 201003 is
        // dispatched and the stored token is cleared.
        FileUtils.saveToken(context, "expired");
        logic.listBankCards("1");
        await(201003);
        assertTrue(TextUtils.isEmpty(FileUtils.getToken(context)));
    }

    @Test
    public void versionDownloadsAndInstalls() throws Exception {
        UpdatePresenter presenter = new UpdatePresenter();
        presenter.init(context);
        presenter.checkVersion(false);
        presenter.downloadVersion((VersionData) ((Bundle) await(101004).obj).getSerializable("data"));
        await(101006);
        Intent install = null;
        // The install intent can arrive after 101006, so the test polls for up to 250 × 20 ms,
        // about 5 seconds.
        for (int i = 0; i < 250 && install == null; i++) {
            Thread.sleep(20);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(presenter.apkPath).length() > 0);
    }
}
