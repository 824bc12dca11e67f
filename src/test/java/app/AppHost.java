/*
 * Drives the app under Robolectric for tests: begin resets shared singletons and points the app at
 * a local server kept across tests, start and follow open activities, waitFor and settle run the
 * main looper, and loggedIn uses Codes to wait for each reply code in turn; begin must run first.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.account.AccountLogic;
import app.logic.LogicManager;
import stubs.server.StubServer;

/**
 * Plays the host's part for the tests and the start command: the server stand-in, started once and
 * set as the app's server, the activities that the app starts, and time for the server's replies.
 */
public final class AppHost {
    /**
     * Static, so the first begin creates it and every later test in the same JVM reuses it.
     */
    public static StubServer server;

    private AppHost() {
    }

    /**
     * Call before each test: starts the stand-in once, points the app at it, and forgets the
     * singletons that an earlier test's application left behind.
     */
    public static StubServer begin() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        // The address is built from the port the server reports, so port 51234 gives a base ending
        // in :51234.
        System.setProperty("app.server", "http://127.0.0.1:" + server.port());
        // Cleared so the next use builds fresh objects for this test; Codes, for one, recreates
        // LogicManager.instance when it finds null.
        LogicManager.instance = null;
        app.base.BaseClientManager.instance = null;
        app.util.ToastUtil.toast = null;
        app.account.NoticeLogic.instance = null;
        app.base.ActivityStack.activities.clear();
        // FileProvider keeps its roots in a static map: forget the last test's data folder
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is read by reflection, so its access check is lifted first; if FileProvider
        // stops having sCache, getDeclaredField throws and begin fails.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        return server;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until cond holds, for up to ten seconds; returns cond's last value. */
    public static boolean waitFor(BooleanSupplier cond) {
        // 500 rounds with a 20 ms sleep give the ten-second cap, plus time spent idling.
        for (int i = 0; i < 500; i++) {
            // Idling runs queued main-looper work, such as handlers receiving server replies,
            // before cond is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets pending work and server replies run for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition depends on time alone, so settle always lasts the full time, capped by
        // waitFor; settle(15000) returns after about ten seconds.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Starts an activity as the system does: created, started, resumed and shown. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** The app's last startActivity call, or null. */
    public static Intent nextIntent() {
        // Each call consumes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the app asked for last, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity follow() throws ClassNotFoundException {
        Intent intent = nextIntent();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * An account that registered and logged in earlier with password pwd123: registered with an SMS
     * code and logged in through the app's own AccountLogic, which stores the token and the prefs.
     */
    public static void loggedIn(String phone) throws Exception {
        AccountLogic logic = new AccountLogic();
        logic.init(context());
        // Codes registers in its constructor, so it exists before the first request and cannot
        // miss its reply.
        Codes codes = new Codes();
        logic.beforeGetMsgCode(phone, "RegisterByPhone", System.currentTimeMillis());
        // Each await blocks until that code arrives, which keeps the steps in order; the codeId
        // from this reply goes into the next request's md5.
        String codeId = ((com.selrilia.customer.bean.BeforeGetMsgV2) codes.await(201004).obj).getCodeId();
        logic.getMsgCode(phone, "RegisterByPhone", app.common.FileUtils.md5("RegisterByPhone" + phone + "1.1.12" + codeId), 0);
        codes.await(201006);
        // The SMS code is taken from what the server recorded for this phone.
        logic.register(phone, "pwd123", server.accounts.lastSmsCode(phone), 1);
        codes.await(301001);
        logic.login(phone, 1, "pwd123", "", true);
        codes.await(201001);
        LogicManager.instance.unregister(codes);
    }

    /** A handler that collects the logic results, registered like a screen's. */
    public static class Codes extends android.os.Handler {
        public final java.util.List<android.os.Message> got = new java.util.concurrent.CopyOnWriteArrayList<>();

        public Codes() {
            // Bound to the main looper, so messages arrive when waitFor idles it.
            super(Looper.getMainLooper());
            if (LogicManager.instance == null) {
                LogicManager.instance = app.ui.ClientManager.getInstance(context());
            }
            LogicManager.instance.register(this);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // A copy is kept because the looper recycles the original message after handleMessage
            // returns.
            got.add(android.os.Message.obtain(msg));
        }

        /** Waits for the first of codes; returns it and forgets what came before. */
        public android.os.Message await(int... codes) {
            android.os.Message[] found = new android.os.Message[1];
            // Messages are scanned in arrival order, so the earliest message matching any of the
            // codes wins.
            waitFor(() -> {
                for (android.os.Message m : got) {
                    for (int code : codes) {
                        if (m.what == code) {
                            found[0] = m;
                            return true;
                        }
                    }
                }
                return false;
            });
            // Everything collected is dropped, including messages that came after the match.
            got.clear();
            if (found[0] == null) {
                throw new AssertionError("none of the codes arrived");
            }
            return found[0];
        }
    }
}
