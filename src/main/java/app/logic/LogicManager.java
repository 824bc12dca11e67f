/*
 * Holds the logic objects by interface name and a list of handlers, and fans every result out as a
 * Message to each registered handler.
 */
package app.logic;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the logic objects (keyed by interface class name) and of the screens' handlers
 * that receive their results.
 */
public class LogicManager {
    public static LogicManager instance;

    public final Map<String, LogicInterface> logicMap = new HashMap<>();

    /**
     * The copy-on-write list lets dispatch iterate while a screen registers or unregisters on
     * another thread, without a ConcurrentModificationException.
     */
    public final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public void register(Handler handler) {
        // The check keeps a handler from being added twice, so each dispatch reaches it once.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void unregister(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * Posts a Message (what = code, obj = payload) to every registered handler.
     */
    public void dispatch(int what, Object obj) {
        for (Handler handler : handlers) {
            // A fresh Message is taken for each handler, because one Message can be queued to only
            // one target.
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }
}
