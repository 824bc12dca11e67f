/*
 * Base fragment that attaches to the shared LogicManager. onCreate creates the manager if no
 * screen has done so yet, registers mHandler and runs initLogics. onDestroy unregisters mHandler
 * and clears it. Unlike CommonActivity, it stays registered across onStop, so the fragment
 * receives results while it is not visible, though the handler passes them to onUiMessage only
 * while viewCreated is set.
 */
package app.core.common.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.logic.LogicInterface;
import app.logic.LogicManager;
import app.ui.ClientManager;
import app.util.AppLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Its handler drops messages once onDestroy has cleared mHandler or before viewCreated is set.
 * This relies on the instance also being an app.base.BaseFragment, which the handler casts to.
 */
public abstract class CommonFragment extends Fragment {

    public final Set<LogicInterface> logics = new HashSet<>();

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, so messages
     * are handled on that thread.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive before the view exists or after it is gone are dropped, not
            // held for later.
            if (mHandler != null && ((app.base.BaseFragment) CommonFragment.this).viewCreated) {
                ((app.base.BaseFragment) CommonFragment.this).onUiMessage(msg);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.debug("BaseFragment", "onCreate");
        super.onCreate(savedInstanceState);

        // The first fragment to be created sets up the shared LogicManager. It passes the
        // application context so the singleton does not hold this fragment's context.
        if (LogicManager.instance == null) {
            // onCreate runs after the fragment is attached, so getContext returns the host here.
            Context context = getContext();
            LogicManager.instance = ClientManager.getInstance(context.getApplicationContext());
        }

        // The handler is registered before initLogics runs, so messages sent during initialisation
        // can reach it.
        LogicManager.instance.register(mHandler);
        try {
            // A failure here is only logged, and the fragment carries on being created.
            this.initLogics();
        } catch (Exception err) {
            Log.e("BaseFragment", "Init logics failed :" + err.getMessage(), err);
        }
    }

    @Override
    public void onDestroy() {
        if (this.mHandler != null) {
            if (LogicManager.instance != null) LogicManager.instance.unregister(this.mHandler);
            // handleMessage checks for null, so clearing mHandler makes it ignore messages still
            // queued.
            this.mHandler = null;
        }
        super.onDestroy();
    }

    public abstract void initLogics();

    /**
     * Get logic base LogicInterface class.
     * @param logicIfClazz LogicInterface class.
     * @return Return the logic associate LogicInterface class. Or return <b>null</b> when logic is not found.
     */
    public final LogicInterface getLogic(Class<?> logicIfClazz) {
        // Logics are looked up by the interface class name. LogicManager.instance must already be
        // set, so call this no earlier than onCreate.
        LogicInterface logic = LogicManager.instance.logicMap.get(logicIfClazz.getName());
        // The Throwable is logged only for its stack trace, which shows which caller asked for the
        // missing logic.
        if (logic == null) {
            Log.e("BaseFragment", "Not found logic by interface class (" + logicIfClazz + ")", new Throwable());
            return null;
        }
        return logic;
    }

}
