/*
 * Handles confirmation of the pre-login update dialog. It starts downloading the given VersionData
 * through the activity's presenter, then shows the downloading dialog with the flag false and
 * progress 0.
 */
package app.customer.listener;

import com.selrilia.baselib.bean.VersionData;
import com.selrilia.customer.ui.BeforeLoginActivity;

import app.dialog.DialogHelper;
import app.util.AppLog;

/**
 * 登录前开始下载
 */
public class BeforeLoginUpdateNoFlagListener implements DialogHelper.OnConfirmListener {
    private final BeforeLoginActivity activity;
    private final VersionData versionData;

    public BeforeLoginUpdateNoFlagListener(BeforeLoginActivity activity, VersionData versionData) {
        this.activity = activity;
        this.versionData = versionData;
    }


    @Override
    public void onConfirm() {
        AppLog.info("BeforeLoginActivity", "showUpdateDialog :  downloadVersion");
        activity.presenter.downloadVersion(versionData);
        // The false flag is the only difference from BeforeLoginUpdateFlagListener, whose body is
        // otherwise the same.
        activity.showDownloadingDialog(false, 0);
    }
}
