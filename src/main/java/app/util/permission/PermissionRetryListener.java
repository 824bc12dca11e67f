/*
 * Dialog button handler that continues the helper's pass by calling requestNext, which moves on to
 * the item after the one last requested.
 */
package app.util.permission;

import android.content.DialogInterface;

public class PermissionRetryListener implements DialogInterface.OnClickListener {

    public final PermissionHelper helper;

    public PermissionRetryListener(PermissionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.requestNext();
    }
}
