/*
 * Handles confirmation of the home screen update dialog. It starts downloading the given
 * VersionData through the activity's appPresenter, then shows download progress at 0 with the flag
 * true.
 */
package app.customer.listener;

import com.selrilia.baselib.bean.VersionData;
import com.selrilia.customer.ui.HomeActivity;

import app.dialog.DialogHelper;
import app.util.AppLog;

/**
 * 主页升级监听
 */
public class HomeUpdateFlagListener implements DialogHelper.OnConfirmListener {
    private final HomeActivity activity;
    private final VersionData versionData;

    public HomeUpdateFlagListener(HomeActivity activity, VersionData versionData) {
        this.activity = activity;
        this.versionData = versionData;
    }

    @Override
    public void onConfirm() {
        AppLog.info("HomeActivity", "showUpdateDialog :  downloadVersion");
        activity.appPresenter.downloadVersion(versionData);
        // The true flag is the only difference from HomeUpdateNoFlagListener.
        activity.showDownloadProgress(true, 0);
    }
}
