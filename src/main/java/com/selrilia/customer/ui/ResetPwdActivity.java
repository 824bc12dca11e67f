/*
 * Sets a new password for an account whose user name and SMS code arrive in the launching Intent.
 * The confirm button runs submitNewPassword, which hides the keyboard, checks the two fields and,
 * if they pass, sends the name, code and new password through the presenter. handleMessage handles
 * the reply: on success it opens LoginActivity, and on failure it shows the failure text.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.qhzy.R;

import app.module.base.ui.view.actionbar.OnActionBarClickListener;
import app.util.AppLog;
import app.util.ToastUtil;
import app.ui.CustomerView;
import app.permission.request.PermissionBaseActivity;
import app.shared.text.log.LogUtil;

public class ResetPwdActivity extends PermissionBaseActivity {

    public ActionBarTranslucent actionBar;

    public EditText newPwdInput;
    public EditText confirmPwdInput;
    public CustomerView accountPresenter;

    /**
     * Replaced in initViews by the Intent extras; getStringExtra returns null for a missing key,
     * so these can become null and are passed on unchanged.
     */
    public String userName = "";
    public String msgCode = "";

    /**
     * Only the confirm button is handled; any other id falls through and does nothing.
     */
    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_confirm_pwd:
                    submitNewPassword(ResetPwdActivity.this);
                    break;
            }
        }
    };

    @Override
    public void handleMessage(Message msg) {
        // Runs for every reply before dispatch.
        dismissLoadingDialog();
        switch (msg.what) {
            case 201012:
                ToastUtil.showToast(this, getString(R.string.pwd_ok), Toast.LENGTH_LONG);
                //跳转到登录界面
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case 201013:
                // A String payload is shown as sent; anything else gets the generic failure text.
                if (msg.obj instanceof String) {
                    String retMsg = (String) msg.obj;
                    ToastUtil.showToast(this, LogUtil.builder("").append(retMsg).toString(), Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void initLogics() {
        accountPresenter = (CustomerView) getLogic(CustomerView.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitleText(R.string.reset_title);
        // The back arrow just finishes, with no result set.
        actionBar.setOnLeftClickListener(new OnActionBarClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button confirm = findViewById(R.id.btn_confirm_pwd);
        confirm.setOnClickListener(confirmClickListener);
        newPwdInput = findViewById(R.id.et_reset_pwd);
        confirmPwdInput = findViewById(R.id.et_confirm_pwd);
        // Missing extras do not throw, they leave the fields null; any exception raised here is
        // logged and closes the screen.
        try {
            Intent intent = getIntent();
            userName = intent.getStringExtra("user_name");
            msgCode = intent.getStringExtra("msg_code");
        } catch (Exception e) {
            AppLog.error("ResetPwdActivity", LogUtil.builder("getStringExtra failed.").append(e.toString()).toString());
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    /**
     * Checks stop at the first failure, in this order: both fields filled, no space in the new
     * password, length 6 to 20, and the two fields equal. For example, "abc 12" fails on the space
     * before length is checked, and "abcdef" with confirm "abcdeg" reaches the mismatch message.
     * Only the new password is checked for spaces and length; the confirm field just has to match
     * it exactly.
     */
    public static void submitNewPassword(ResetPwdActivity activity) {
        // The keyboard is hidden first, whatever the validation outcome.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
        String pwd = activity.newPwdInput.getText().toString();
        String confirmPwd = activity.confirmPwdInput.getText().toString();
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.showToast(activity, activity.getString(R.string.input_pwd), Toast.LENGTH_SHORT);
        } else if (pwd.contains(" ")) {
            ToastUtil.showToast(activity, activity.getString(R.string.pwd_no_space), Toast.LENGTH_SHORT);
        } else if (pwd.length() < 6) {
            ToastUtil.showToast(activity, activity.getString(R.string.input_pwd_too_short), Toast.LENGTH_LONG);
        } else if (pwd.length() > 20) {
            ToastUtil.showToast(activity, activity.getString(R.string.input_pwd_too_long), Toast.LENGTH_SHORT);
        } else if (!pwd.equals(confirmPwd)) {
            ToastUtil.showToast(activity, activity.getString(R.string.pwd_different), Toast.LENGTH_SHORT);
        } else {
            // The name and code come from the launching Intent, not from any field on this screen.
            activity.accountPresenter.findPassword(activity.userName, activity.msgCode, pwd);
        }
    }
}
