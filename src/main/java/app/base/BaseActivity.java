package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.selrilia.baselib.R;

import app.core.common.base.CommonActivity;
import app.util.AppLog;
import app.util.permission.PermissionHelper;
import app.util.permission.PermissionHelper.PermissionCallback;
import app.util.permission.PermissionHelper.PermissionItem;
import app.core.common.util.permission.RequiredPermissions;
import app.util.permission.PermissionRetryListener;
import app.util.permission.SettingsClickListener;
import app.dialog.DialogHelper;

import java.util.ArrayList;

/**
 * onCreate sets up the window, inflates the layout, then calls initViews and initData, and
 * finally registers the activity in ActivityStack; onDestroy unregisters it.
 */
public abstract class BaseActivity extends CommonActivity {
    //加载dialog
    public DialogHelper loadingDialog = null;
    //权限管理
    public PermissionHelper permissionManager = null;
    //展示权限提示dialog
    public DialogHelper permissionDialog = null;

    /**
     * Names are compared with getClass().getName(), so they must be fully qualified class names.
     * Passing no names finishes every tracked activity, this one included.
     */
    public void finishAllActivityExcept(String... activityClasses) {
        AppLog.info("finishAllActivity", "" + activityClasses.length);
        for (Activity activity : ActivityStack.activities) {
            boolean shouldFinish = true;
            for (String className : activityClasses) {
                if (className.equals(activity.getClass().getName())) {
                    shouldFinish = false;
                }
            }
            if (shouldFinish) {
                activity.finish();
            }
        }
    }

    /**
     * Return false to skip setContentView; getLayoutId is then never called.
     */
    public boolean shouldSetContentView(){
        return true;
    }

    /**
     * When true, the status bar icons are drawn dark for screens with light content under the
     * transparent bar.
     */
    public boolean isLightStatusBar() {
        return true;
    }

    public abstract void initViews();

    public abstract int getLayoutId();

    @Override
    public void initLogics() {
    }

    /**
     * 隐藏加载动画
     */
    public void dismissLoadingDialog() {
        // Clears the reference, so a second call does nothing and showLoadingDialog builds a fresh
        // dialog.
        if (null != this.loadingDialog) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != permissionManager) {
            // 从设置页返回后重新检查权限
            if (requestCode == 12345) {
                if (permissionManager.callback != null) {
                    // Reports the current grant state, so the callback can receive false here.
                    boolean granted = permissionManager.hasAllPermissions();
                    permissionManager.callback.onGranted(granted);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is laid out behind the status bar, which is made transparent below; layouts must
        // leave room for it themselves.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        if(isLightStatusBar()){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if(shouldSetContentView()) {
            setContentView(getLayoutId());
        }
        // initViews runs before initData, so initData can use the views. The activity is
        // registered only after both return, so an exception in either leaves it untracked.
        initViews();
        initData(savedInstanceState);
        ActivityStack.activities.add(this);
    }

    public void initData(Bundle savedInstanceState){
    }

    @Override
    public void onDestroy() {
        // Dismissed before destruction so the dialog window does not outlive the activity.
        dismissLoadingDialog();
        // Removed here so getTopActivity never returns a destroyed activity.
        ActivityStack.activities.remove(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (null != permissionManager) {
            String permissionName = null;
            // Only request codes 101 to 103 are handled; any other code is left to the superclass.
            switch (requestCode) {
                case 101:
                case 102:
                case 103:
                    // An interrupted request delivers empty arrays and is taken as cancelled.
                    if (grantResults.length == 0) {
                        break;
                    }
                    // Only the first entry is examined, so each request is expected to carry a
                    // single permission.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        //Hide the rationale dialog
                        if (permissionManager.callback != null) {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                                permissionDialog = null;
                            }
                        }
                        //Look up the display name of the denied permission
                        String deniedPermission = permissions[0];
                        PermissionItem[] items = permissionManager.permissions;
                        if (items != null) {
                            for (PermissionItem item : items) {
                                if (item != null) {
                                    String permission = item.permission;
                                    if (permission != null && permission.equals(deniedPermission)) {
                                        permissionName = item.name;
                                        break;
                                    }
                                }
                            }
                        }
                        //Guide the user to the settings page
                        new AlertDialog.Builder(permissionManager.activity)
                                .setTitle("权限申请")
                                .setMessage("请在打开的窗口的权限中开启" + permissionName + "权限，以正常使用本应用")
                                .setPositiveButton("去设置", new SettingsClickListener(permissionManager))
                                .setNegativeButton("取消", new PermissionRetryListener(permissionManager))
                                .setCancelable(false)
                                .create()
                                .show();
                        break;
                    }
                    // When every requested permission is now held, success is reported once;
                    // otherwise the next missing permission is requested.
                    if (permissionManager.hasAllPermissions()) {
                        if (permissionManager.callback != null) {
                            permissionManager.callback.onGranted(true);
                        }
                        break;
                    }
                    permissionManager.requestNext();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计尚未授予的权限
        Context applicationContext = getApplicationContext();
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String permission : RequiredPermissions.ALL) {
            if (ContextCompat.checkSelfPermission(applicationContext, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    /**
     * Requests a permission object to be granted.
     */
    public void requestPermissions(PermissionItem[] permissions) {
        permissionManager = new PermissionHelper(this, permissions);
        permissionManager.callback = new PermissionCallback() {
            // Receives true after a full grant. After a return from the settings page it receives
            // the actual state, which can be false.
            public void onGranted(boolean granted) {
                //Hide the rationale dialog
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                AppLog.info("MyBasicActivity", "All of requested permissions has been granted, so run app logic.");
                onPermissionsGranted(granted);
            }

            @Override
            public void onDenied(PermissionItem item) {
                //Hide the previous rationale dialog
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }

                //Show permission rationale dialog
                permissionDialog = new DialogHelper(BaseActivity.this, R.style.AppTheme_Dialog);
                permissionDialog.inflateLayout(6);
                StringBuilder rationale = new StringBuilder();
                rationale.append(item.name).append("\n").append(item.rationale);
                permissionDialog.setMessage(item.name);
                permissionDialog.setContent(item.rationale);
                // MATCH_PARENT is -1. show applies only a positive width, and its padding
                // parameter of -1 clears the padding, so the dialog keeps its theme width at the
                // top with no padding.
                permissionDialog.show(Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                permissionDialog.setCancelable(true);
            }
        };

        // Below API 23, permissions are granted at install time, so the app logic runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppLog.debug("MyBasicActivity", "The api level of system is lower than 23, so run app logic directly.");
            onPermissionsGranted(true);
        } else if (permissionManager.hasAllPermissions()) {
            //All requested permissions are granted
            AppLog.debug("MyBasicActivity", "All of requested permissions has been granted, so run app logic directly.");
            onPermissionsGranted(true);
        } else {
            //Some of requested permissions hasn't been granted, so request permissions first.
            AppLog.info("MyBasicActivity", "Some of requested permissions hasn't been granted, so apply permissions first.");
            // Permissions are requested one at a time. Each result arrives in
            // onRequestPermissionsResult, which asks for the next one.
            permissionManager.requestNext();
        }
    }

    /**
     * Called with the result of the permission request.
     */
    public void onPermissionsGranted(boolean allPermissions) {
    }

    /**
     * Layout type 1 is the progress layout. An empty or null msg falls back to the default loading
     * text. A loading dialog already shown is dismissed first, so only one is ever open.
     */
    public void showLoadingDialog(String msg) {
        dismissLoadingDialog();
        loadingDialog = new DialogHelper(this, R.style.AppTheme_Dialog);
        loadingDialog.inflateLayout(1);
        if(!TextUtils.isEmpty(msg) && loadingDialog != null && loadingDialog.messageView != null) {
            loadingDialog.messageView.setText(msg);
            loadingDialog.messageView.setVisibility(View.VISIBLE);
        }else{
            loadingDialog.setMessage(R.string.dialog_loading);
        }
        // The width comes from the progress_width dimension. A padding of -1 makes show clear the
        // window padding.
        loadingDialog.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.progress_width), -1);
        // This must come after show, because setCancelable only acts on a dialog that has already
        // been created.
        loadingDialog.setCancelable(false);
    }
}
