/*
 * Dialog button handler that opens the system's application details settings screen for the helper
 * Activity's own package.
 */
package app.util.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class SettingsClickListener implements DialogInterface.OnClickListener {

    public final PermissionHelper helper;

    public SettingsClickListener(PermissionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionHelper helper = this.helper;
        // 打开本应用的系统设置详情页
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + helper.activity.getPackageName()));
            intent.addCategory("android.intent.category.DEFAULT");
            // Request code 12345 marks this return for the Activity's result handling; nothing
            // here re-checks permissions. Failures, such as no Activity handling the intent, are
            // logged and dropped.
            helper.activity.startActivityForResult(intent, 12345);
        } catch (Throwable e) {
            Log.e("PermissionHelper", "", e);
        }
    }
}
