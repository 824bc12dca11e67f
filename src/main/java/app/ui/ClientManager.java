/*
 * Builds one process-wide registry of presenter logic, storing each object under the name of the
 * view interface it serves, after initialising it with the context, so callers can look logic up
 * by interface.
 */
package app.ui;

import android.content.Context;

import app.account.AccountLogic;
import app.account.CustomerFeedbackLogic;
import app.account.FileUploadLogic;
import app.account.NoticeLogic;
import app.base.BaseClientManager;
import app.base.BasePresenter;
import app.ui.update.UpdatePresenter;
import app.ui.update.UpdateView;

public class ClientManager extends BaseClientManager {
    public ClientManager(Context context) {
        super(context);
        addLogic(CustomerView.class, new AccountLogic());
        addLogic(UpdateView.class, new UpdatePresenter());
        addLogic(DownloadCallback.class, new FileUploadLogic());
        addLogic(LoadingView.class, new CustomerFeedbackLogic());
        // NoticeLogic comes from its own getInstance, while the other logic objects are created
        // fresh here.
        addLogic(NoticeView.class, NoticeLogic.getInstance());
    }

    /**
     * Each logic object is set up with the context and kept under its interface's name.
     */
    public void addLogic(Class<?> logicIfClazz, BasePresenter logic) {
        logic.init(context);
        logicMap.put(logicIfClazz.getName(), logic);
    }

    /**
     * Double-checked locking: once the manager exists, the outer check skips the lock, and the
     * inner check stops two threads that both saw null from building two. Only the first caller's
     * context is ever used.
     */
    public static BaseClientManager getInstance(Context context) {
        if (BaseClientManager.instance == null) {
            synchronized (ClientManager.class) {
                if (BaseClientManager.instance == null) {
                    BaseClientManager.instance = new ClientManager(context);
                }
            }
        }
        return BaseClientManager.instance;
    }

}
