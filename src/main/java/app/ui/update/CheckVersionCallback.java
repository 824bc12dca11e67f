/*
 * Handles the version-check reply started by UpdatePresenter.checkVersion. A forced update is
 * always announced with event 101004. Otherwise a manual check announces it, and an automatic
 * check only when the saved check date falls on an earlier calendar day. Both outcomes clear
 * presenter.checking so that another check can start.
 */
package app.ui.update;

import android.content.Context;
import android.os.Bundle;

import app.common.FileUtils;
import app.client.common.network.http.callback.HttpCallback;
import app.core.common.storage.prefs.factory.PrefsFactory;
import app.core.common.storage.prefs.impl.SharedPrefs;
import app.shared.text.log.LogUtil;
import app.util.AppLog;

import com.alibaba.fastjson.JSON;
import com.selrilia.baselib.bean.VersionCheckResponse;

import java.util.Calendar;
import java.util.Date;

public class CheckVersionCallback extends HttpCallback {

    public final UpdatePresenter presenter;

    public final boolean autoCheck;

    public CheckVersionCallback(UpdatePresenter updatePresenter, boolean autoCheck) {
        this.presenter = updatePresenter;
        this.autoCheck = autoCheck;
    }

    @Override
    public void onFailure(String message) {
        LogUtil.info("doCheck onError : ", message, "CheckVersionLogic");

        // A plain failure still records the check time, so a later automatic check on the same day
        // stays silent; after a 401 no date is saved, because the session was just cleared.
        if (!this.presenter.handleAuthError(message)) {
            FileUtils.saveCheckDate(this.presenter.context, System.currentTimeMillis());
        }
        this.presenter.checking = false;
    }

    @Override
    public void onSuccess(String response) {
        AppLog.info("CheckVersionLogic", "doCheck onSuccess : " + response);

        VersionCheckResponse checkResponse = JSON.parseObject(response, VersionCheckResponse.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("autoCheck", this.autoCheck);
        // data is added only when code is "0"; with any other code the bundle still carries
        // autoCheck, but no data.
        if ("0".equalsIgnoreCase(checkResponse.getCode())) {
            bundle.putSerializable("data", checkResponse.getData());
        }

        if (null != checkResponse.getData() && checkResponse.getData().getForceUpdate() == 1) {
            // 强制更新
            this.presenter.dispatch(101004, bundle);
        } else if (this.autoCheck) {
            Calendar calendar = Calendar.getInstance();
            int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            int currentYear = calendar.get(Calendar.YEAR);

            Context context = this.presenter.context;
            long checkTime;
            if (PrefsFactory.get(context).contains("check_date")) {
                SharedPrefs store = PrefsFactory.get(context);
                checkTime = store.preferences.getLong("check_date", Long.MIN_VALUE);
            } else {
                // With no saved date, time 0 falls in 1970, so the first automatic check always
                // counts as a new day.
                checkTime = 0L;
            }
            calendar.setTime(new Date(checkTime));

            int checkYear = calendar.get(Calendar.YEAR);
            int checkDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

            // Example: a last check on day 40 of year Y and today as day 41 of Y dispatches; today
            // as day 40 again does not; any later year dispatches whatever the day.
            if (currentYear > checkYear || (currentYear == checkYear && currentDayOfYear > checkDayOfYear)) {
                // 自动检测并且大于时间间隔
                this.presenter.dispatch(101004, bundle);
            }

        } else {
            this.presenter.dispatch(101004, bundle);
        }
        // Must come after the comparison above, which has to read the previous check date before
        // this overwrites it.
        FileUtils.saveCheckDate(this.presenter.context, System.currentTimeMillis());
        this.presenter.checking = false;
    }
}
