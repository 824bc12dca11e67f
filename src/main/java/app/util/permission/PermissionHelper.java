/*
 * Requests a list of runtime permissions one at a time for an Activity and reports through a
 * callback. Each missing item is reported as it is requested, and the overall result is reported
 * at the end. The caller calls requestNext again, for example from this package's dialog
 * listeners, to move past each requested item.
 */
package app.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public Activity activity;

    public static class PermissionItem {
        public String name;
        public String permission;
        public String rationale;
        public int requestCode;

        public PermissionItem(String name, String permission, String rationale, int requestCode) {
            this.name = name;
            this.permission = permission;
            this.rationale = rationale;
            this.requestCode = requestCode;
        }
    }

    public PermissionItem[] permissions = new PermissionItem[]{
            new PermissionItem("相机权限使用说明", Manifest.permission.CAMERA, "我们需要您允许我们使用摄像头来进行拍照、扫码操作", 101),
            new PermissionItem("存储空间权限使用说明", Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", 102)
    };

    public PermissionCallback callback;
    public int currentIndex = -1;

    public PermissionHelper(Activity activity, PermissionItem[] permissions) {
        this.activity = activity;
        if (permissions != null) {
            // A null array keeps the default camera and storage items.
            this.permissions = permissions;
        }
        this.currentIndex = -1;
    }

    public interface PermissionCallback {
        void onGranted(boolean granted);

        void onDenied(PermissionItem item);
    }

    public void requestNext() {
        try {
            int next = currentIndex + 1;
            // currentIndex stays on the item just requested, so the next call starts after it. A
            // refused permission is therefore not asked again in the same pass.
            currentIndex = next;

            for (; next < this.permissions.length; next++) {
                if (currentIndex < 0) {
                    break;
                }
                currentIndex = next;
                PermissionItem p = this.permissions[next];
                if (ContextCompat.checkSelfPermission(this.activity, p.permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this.activity, new String[]{p.permission}, p.requestCode);
                    if (this.callback != null)
                        this.callback.onDenied(p);
                    return;
                }
            }
            if (this.callback != null) {
                // With the defaults, camera missing and storage granted: the first call asks for
                // camera with code 101 and leaves currentIndex at 0. The second call finds storage
                // granted and reports onGranted(false) unless camera was allowed in the meantime.
                this.callback.onGranted(hasAllPermissions());
            }
        } catch (Throwable e) {
            Log.e("PermissionHelper", "", e);
        }
    }

    public boolean hasAllPermissions() {
        for (PermissionItem p : this.permissions) {
            if (ContextCompat.checkSelfPermission(this.activity, p.permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
