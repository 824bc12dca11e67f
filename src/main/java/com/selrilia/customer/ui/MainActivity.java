/*
 * Launch entry with no layout of its own. It routes to HomeActivity when the is_auto_login flag is
 * stored, otherwise to BeforeLoginActivity, and finishes itself either way.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.core.common.storage.prefs.factory.PrefsFactory;
import app.core.common.storage.prefs.impl.SharedPrefs;
import app.util.AppLog;
import app.permission.request.PermissionBaseActivity;

public class MainActivity extends PermissionBaseActivity {

  private static final String TAG = "MainActivity";

  public MainActivity() {
    new Handler(Looper.getMainLooper());
  }

  @Override
  public int getLayoutId() {
    return -1;
  }

  @Override
  public boolean shouldSetContentView() {
    return false;
  }

  @Override
  public boolean isLightStatusBar() {
    return true;
  }

  @Override
  public void initViews() {
  }

  @Override
  public void onPermissionsGranted(boolean mustRequest) {
      // Routing also runs when permissions are granted, in addition to onCreate.
      navigateByLoginState();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppLog.debug(TAG, "onCreate");
    super.onCreate(savedInstanceState);
    // If the launch intent only brought an existing task to the front, this instance finishes
    // without routing.
    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
      return;
    }

    // 根据登录状态进入不同的activity
    navigateByLoginState();
  }

  public final void navigateByLoginState() {
      SharedPrefs prefs = (SharedPrefs) PrefsFactory.get(this);
      boolean autoLogin = prefs.getBoolean("is_auto_login");
      if (autoLogin) {
          startActivity(new Intent(this, HomeActivity.class));
          finish();
      } else {
          startActivity(new Intent(this, BeforeLoginActivity.class));
          finish();
      }
  }
}
