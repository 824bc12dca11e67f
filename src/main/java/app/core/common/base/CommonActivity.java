/*
 * Gives each screen a main-thread Handler that the shared LogicManager posts results to, and
 * creates that manager on first use from the application context. Subclasses supply initLogics and
 * override handleMessage. getLogic finds registered logic objects by interface class name, so it
 * needs LogicManager.instance, which is set in onCreate.
 */
package app.core.common.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.logic.LogicInterface;
import app.base.ActivityStack;
import app.logic.LogicManager;
import app.ui.ClientManager;

/**
 * Sets up the screen's logic objects and hands each result Message to handleMessage. The handler
 * is registered only while the screen is visible, so a screen under another one ignores results;
 * the task's first screen keeps it until destroyed, since it acts for the screens above it
 * (version check from About, logout, token expiry).
 */
public abstract class CommonActivity extends AppCompatActivity {

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CommonActivity.this.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LogicManager.instance == null) {
            LogicManager.instance = ClientManager.getInstance(getApplicationContext());
        }
        // initLogics runs once the manager exists, but the handler is only registered in onStart,
        // so results sent during initLogics do not reach this screen.
        initLogics();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogicManager.instance.register(handler);
    }

    @Override
    public void onStop() {
        // Example: with the stack [Main, About], About unregisters when it stops, while Main at
        // index 0 stays registered. An empty stack always unregisters.
        if (ActivityStack.activities.isEmpty() || ActivityStack.activities.get(0) != this) {
            LogicManager.instance.unregister(handler);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters unconditionally, which also covers the first screen that skipped
        // unregistering in onStop.
        LogicManager.instance.unregister(handler);
        super.onDestroy();
    }

    public abstract void initLogics();

    public void handleMessage(Message msg) {
    }

    /**
     * Returns the logic object registered under the interface class, or null when none is.
     */
    public final LogicInterface getLogic(Class<?> logicIfClazz) {
        LogicInterface logic = LogicManager.instance.logicMap.get(logicIfClazz.getName());
        if (logic == null) {
            Log.e("CommonActivity", "Not found logic by interface class (" + logicIfClazz + ")", new Throwable());
        }
        return logic;
    }
}
