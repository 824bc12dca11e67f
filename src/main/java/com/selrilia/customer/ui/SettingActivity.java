/*
 * Settings screen that shows the stored phone number and the binding state of the ll_wechat row,
 * and routes taps to phone change, unbinding, about, account deletion and logout. initViews wires
 * every row to the one shared clickListener. Its unbind and logout branches call the CustomerView
 * presenter that initLogics obtains. Results come back as messages to handleMessage, which first
 * dismisses the loading dialog and then either updates the binding row or, after logout or an
 * expired session, restarts at BeforeLoginActivity. The phone number is read from SharedPrefs,
 * while union_id and the URL override are read through FileUtils, a separate store.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.customer.ui.h5.H5Activity;
import com.selrilia.qhzy.R;

import app.config.AppUrls;
import app.permission.request.PermissionBaseActivity;
import app.ui.CustomerView;
import app.util.AppLog;
import app.base.ActivityStack;
import app.util.ToastUtil;
import app.core.common.storage.prefs.impl.SharedPrefs;
import app.core.common.storage.prefs.factory.PrefsFactory;
import app.dialog.DialogHelper;
import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.core.base.widget.dialog.popup.photo.builder.PopupDialogBuilder;
import app.core.base.widget.dialog.popup.photo.builder.PopupType;
import app.common.FileUtils;

public class SettingActivity extends PermissionBaseActivity {
    /**
     * Set in initLogics. The unbind confirm and logout callbacks call it, so they assume
     * initLogics has already run.
     */
    public CustomerView presenter;
    /**
     * Kept as a field because handleMessage rewrites its text after a successful unbind.
     */
    public TextView wechatStatusText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        ActionBarTranslucent actionBarCommon = findViewById(R.id.action_bar);
        actionBarCommon.setTitleText(R.string.mine_setting);
        actionBarCommon.setOnLeftClickBack(this);
        actionBarCommon.setTitleBarBgColor(getResources().getColor(R.color.transparent));

        SharedPrefs config = PrefsFactory.get(this);

        TextView changePhoneText = findViewById(R.id.tv_change_phone);
        String phone = config.getString("phone_number");
        changePhoneText.setText(phone);
        findViewById(R.id.ll_change_phone).setOnClickListener(clickListener);

        wechatStatusText = findViewById(R.id.tv_wechat);
        // A missing or empty union_id counts as unbound, since TextUtils.isEmpty is true for both
        // null and "".
        String unionId = FileUtils.getString(this, "union_id");
        if (TextUtils.isEmpty(unionId)) {
            wechatStatusText.setText(R.string.setting_unbind);
            // Clearing the listener leaves the row inert, so the unbind dialog can only be opened
            // while an id is stored.
            findViewById(R.id.ll_wechat).setOnClickListener(null);
        } else {
            wechatStatusText.setText(R.string.setting_bind);
            findViewById(R.id.ll_wechat).setOnClickListener(clickListener);
        }

        findViewById(R.id.mine_about).setOnClickListener(clickListener);
        findViewById(R.id.cancel_account).setOnClickListener(clickListener);
        findViewById(R.id.tv_logout).setOnClickListener(clickListener);
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs for every message, including unknown codes that fall to default, so any reply ends
        // the loading state.
        dismissLoadingDialog();
        switch (msg.what) {
            case 201016:
                // 微信解绑成功
                AppLog.info("SettingActivity", "UNBIND_WECHAT_SUCCESS");
                // Mirrors the unbound branch of initViews, so the row looks and behaves as it
                // would if the page were reopened without a union_id.
                wechatStatusText.setText(R.string.setting_unbind);
                findViewById(R.id.ll_wechat).setOnClickListener(null);
                break;
            case 201017:
                // 微信解绑失败
                if (msg.obj instanceof String) {
                    ToastUtil.showToast(this, "" + msg.obj, Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
                }
                break;
            case 201024:
            case 201003:
                // 退出登录成功，或失败时本地会话已清除：本页是首个页面时（首页不在下面），同首页回到登录前页
                if (ActivityStack.activities.get(0) != this) {
                    break;
                }
                // The extra records the cause: 201024 sends LOG_OUT and 201003 sends TOKEN_EXPIRE.
                // The new page is started before finishAllActivityExcept is called with an empty
                // exclusion list.
                startActivity(new Intent(this, BeforeLoginActivity.class).putExtra("data", msg.what == 201024 ? "LOG_OUT" : "TOKEN_EXPIRE"));
                finishAllActivityExcept(new String[0]);
                break;
            default:
                break;
        }
    }

    @Override
    public void initLogics() {
        presenter = (CustomerView) getLogic(CustomerView.class);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_change_phone) {
                Intent intent = new Intent(SettingActivity.this, ChangePhoneActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.ll_wechat) {
                DialogHelper dialog = new DialogHelper(SettingActivity.this, R.style.AppTheme_Dialog);
                dialog.inflateLayout(2);
                dialog.setConfirmButton(R.string.confirm, new DialogHelper.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Only the confirm button triggers the unbind request; the cancel callback
                        // below is empty.
                        presenter.unbindWeChat();
                    }
                });

                dialog.setCancelButton(R.string.cancel, new DialogHelper.OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
                dialog.setMessage(getString(R.string.setting_unbind_dialog_title));
                dialog.setContent(getString(R.string.setting_unbind_dialog_message));
                dialog.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width), ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setCancelable(false);
            } else if (v.getId() == R.id.tv_logout) {
                AppLog.info("SettingActivity", "click logout.");
                PopupDialogBuilder builder = new PopupDialogBuilder(SettingActivity.this);
                builder.popupType = PopupType.PopUp;
                builder.message = builder.context.getString(R.string.mine_logout_hint);
                builder.addButton(new PopupButton(getText(R.string.mine_logout), PopupButton.ButtonStyle.Warning, new PopupButton.OnPopupClickListener() {
                    @Override
                    public void onPopupClick() {
                        // The local cache is cleared before presenter.logout is called, so it is
                        // gone even if the request then fails.
                        FileUtils.clearCache(SettingActivity.this);
                        presenter.logout();
                    }
                }));
                builder.addButton(new PopupButton(getText(R.string.cancel), PopupButton.ButtonStyle.Cancel));
                builder.build().show();
            } else if (v.getId() == R.id.mine_about) {
                // 关于
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.cancel_account) {
                // 注销账号
                Intent intent = new Intent(SettingActivity.this, H5Activity.class);

                // A non-empty h5_log_off value overrides the built-in address, which is the
                // AppUrls.host result plus a fixed page path.
                String url = FileUtils.getString(SettingActivity.this,"h5_log_off");
                if(!TextUtils.isEmpty(url)){
                    intent.putExtra("web_url", url);
                }else{
                    intent.putExtra("web_url",AppUrls.host("https://portal.example")+ "/cust/index.html#/qhzyLogOff");
                }
                startActivity(intent);
            }
        }
    };
}
