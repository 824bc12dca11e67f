/*
 * Handles password recovery by phone. sendCode checks the number, stores it, asks the presenter
 * for a pre-check and starts a 60-second countdown. handleMessage receives the presenter's
 * replies: it turns the pre-check reply into a hashed request for the SMS itself and records
 * whether the typed code passed verification. nextStep opens ResetPwdActivity only when the stored
 * phone still matches the field and verification succeeded. phoneNumber, msgCode and verified
 * carry state between these callbacks.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.customer.bean.BeforeGetMsgV2;
import com.selrilia.qhzy.R;

import app.module.base.ui.view.actionbar.OnActionBarClickListener;
import app.util.AppLog;
import app.util.ToastUtil;
import app.ui.CustomerView;
import app.customer.listener.ForgetPwdCountDownTimer;
import app.permission.request.PermissionBaseActivity;
import app.shared.text.log.LogUtil;
import app.common.FileUtils;

/**
 * Two-step reset flow: request an SMS code for a phone number, verify the typed code, then hand
 * the phone and code to ResetPwdActivity. The phone is captured only in sendCode, and verified
 * is set only in handleMessage and cleared when a new code is requested.
 */
public class ForgetPwdActivity extends PermissionBaseActivity {
    public CustomerView presenter;
    /**
     * Set only by sendCode, after the pattern check passes. nextStep compares it with the live
     * field, so a number edited after requesting a code is rejected.
     */
    public String phoneNumber = "";
    /**
     * Filled by the text watcher once six characters are typed, and passed to ResetPwdActivity as
     * "msg_code".
     */
    public String msgCode = "";
    /**
     * Sent with every presenter request and used first in the hashed token, so changing it alters
     * both.
     */
    public String bizType = "FindPwdBack";
    public boolean verified = false;

    public ActionBarTranslucent actionBar;
    public EditText etPhoneNumber;
    public EditText etSmsCode;
    public RelativeLayout rlButton;
    public TextView tvGetCode;
    public TextView tvCountDown;
/**
 * Stays null until the first valid sendCode; the 201007 branch cancels it through this reference.
 */
public CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLogics() {
        // All presenter calls in this class go through this instance.
        presenter = (CustomerView) getLogic(CustomerView.class);
    }

    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Uses the decor view's token, so the keyboard closes whichever field has focus.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void initViews() {
        AppLog.info("ForgetPwdActivity", "init()");
        actionBar = findViewById(R.id.action_bar);

        etPhoneNumber = findViewById(R.id.et_phone_number);

        etSmsCode = findViewById(R.id.et_sms_code);
        etSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Verify automatically once the full 6-digit code is entered
                if (s.length() == 6) {
                    hideKeyboard();
                    msgCode = s.toString();
                    // Sends the phone stored by sendCode, not the field text, so the check targets
                    // the number the code was requested for.
                    presenter.verifyMsgCode(phoneNumber, bizType, msgCode);
                }
            }
        });

        rlButton = findViewById(R.id.rl_btn);
        rlButton.setOnClickListener(clickListener);

        tvGetCode = findViewById(R.id.tv_btn);
        // Starting layout: label visible and countdown hidden. The 201007 branch restores this
        // same arrangement.
        tvGetCode.setVisibility(View.VISIBLE);

        tvCountDown = findViewById(R.id.tv_time_count_down);
        tvCountDown.setVisibility(View.GONE);

        Button btnNext = findViewById(R.id.btn_next_step);
        btnNext.setOnClickListener(clickListener);

        actionBar.setTitleText(R.string.find_pwd_title);
        actionBar.setOnLeftClickListener(new OnActionBarClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shared by the get-code area and the next-step button and chosen by view id. The 201007
     * branch re-attaches it to rlButton.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_btn) {
                sendCode();
            } else if (v.getId() == R.id.btn_next_step) {
                nextStep();
            }
        }
    };

    private void sendCode() {
        AppLog.info("ForgetPwdActivity", "sendCode()");
        String input = etPhoneNumber.getText().toString();
        // Mainland mobile number: 11 digits starting with 1[3-9]
        if (!TextUtils.isEmpty(input) && input.matches("^1[3-9][0-9]{9}$")) {
            phoneNumber = input;
            // Cleared so a code verified for an earlier request cannot carry over to this one.
            verified = false;
            presenter.beforeGetMsgCode(phoneNumber, bizType, System.currentTimeMillis());

            // 60000 ms with 1000 ms ticks gives 60 ticks. It starts right after the request is
            // issued, before any reply arrives.
            countDownTimer = new ForgetPwdCountDownTimer(this, 60000L, 1000L).start();
        } else {
            ToastUtil.showToast(this, getString(R.string.input_phone_number_ok), Toast.LENGTH_LONG);
        }
    }

    private void nextStep() {
        AppLog.info("ForgetPwdActivity", "nextStep().");
        hideKeyboard();

        // Checks run in order: empty field, changed number, missing code, unverified. For example,
        // request a code, verify it, then edit one digit: the second check fails even though
        // verified is true.
        if (LogUtil.isEmpty(etPhoneNumber)) {
            ToastUtil.showToast(this, getString(R.string.input_phone_number), Toast.LENGTH_LONG);
        } else if (!phoneNumber.equals(etPhoneNumber.getText().toString())) {
            AppLog.info("ForgetPwdActivity", "input_phone_number_changed.");
            ToastUtil.showToast(this, getString(R.string.input_phone_number_changed), Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(msgCode) && LogUtil.isEmpty(etSmsCode)) {
            ToastUtil.showToast(this, getString(R.string.input_sms_code), Toast.LENGTH_LONG);
        } else if (!verified) {
            ToastUtil.showToast(this, getString(R.string.verify_failed), Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent(this, ResetPwdActivity.class);
            intent.putExtra("user_name", phoneNumber);
            intent.putExtra("msg_code", msgCode);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs for every message, including what codes that no case below handles.
        dismissLoadingDialog();
        switch (msg.what) {
            case 201004:
                AppLog.info("ForgetPwdActivity", "before_get_msg_success");
                if (msg.obj instanceof BeforeGetMsgV2) {
                    int isDat = ((BeforeGetMsgV2) msg.obj).getIsDat();
                    String codeId = ((BeforeGetMsgV2) msg.obj).getCodeId();
                    // Build the request token from biz type, phone, version and code id
                    String tempStr = LogUtil.concat(new StringBuilder().append(bizType), phoneNumber, "1.1.12", codeId);
                    // When isDat is exactly 1, the formatted current time is appended before
                    // hashing, so the hash changes with the time. isDat is also forwarded to
                    // getMsgCode.
                    if (isDat == 1) {
                        tempStr = LogUtil.builder(tempStr).append(FileUtils.formatTime(System.currentTimeMillis())).toString();
                    }
                    // Only the MD5 of the token string is sent, not the string itself.
                    presenter.getMsgCode(phoneNumber, bizType, FileUtils.md5(tempStr), isDat);
                }
                break;
            case 201005:
                AppLog.info("ForgetPwdActivity", LogUtil.builder("before_get_msg_error:").append(msg.obj).toString());
                break;
            case 201008:
                AppLog.info("ForgetPwdActivity", "verify_msg_code_success");
                // The only place verified becomes true; nextStep refuses to continue without it.
                verified = true;
                break;
            case 201009:
                verified = false;
                ToastUtil.showToast(this, getString(R.string.verify_failed), Toast.LENGTH_LONG);
                break;
            case 201007:
                // Stops the countdown and restores the get-code button so the user can ask again.
                // The null check covers this reply arriving when no timer was ever started.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                tvGetCode.setVisibility(View.VISIBLE);
                tvGetCode.setTextColor(getResources().getColor(R.color.app_green));
                tvCountDown.setVisibility(View.GONE);
                rlButton.setBackground(getResources().getDrawable(R.drawable.text_button_frame));
                rlButton.setOnClickListener(clickListener);
                // Shows the reply text when it is a String, otherwise a generic failure message.
                if(msg.obj instanceof String){
                    ToastUtil.showToast(this,LogUtil.builder("").append(msg.obj).toString(), Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }
}
