/*
 * Presenter base for signed-in features: any error message containing 401 wipes the saved session
 * and dispatches 201003.
 */
package app.ui;

import app.base.BasePresenter;
import app.common.FileUtils;
import app.util.AppLog;

/**
 * 登录基类
 */
public abstract class BaseAuthPresenter extends BasePresenter {
    public void clearSessionAndLogout() {


        FileUtils.saveLoginState(context.getApplicationContext(), false);
        FileUtils.removeValue(context, "tenant_id");
        FileUtils.removeValue(context, "token");
        FileUtils.removeValue(context, "union_id");
        AppLog.info(tag, "agree_privacy_agreement : " + FileUtils.readValue(context, "agree_privacy_agreement"));

        dispatch(201003);
    }

    /**
     * Matches 401 anywhere in the text and throws on null; true tells the caller the session is
     * already cleared.
     */
    public boolean handleAuthError(String message) {
        if (message.contains("401")) {
            clearSessionAndLogout();
            return true;
        }
        return false;
    }
}
