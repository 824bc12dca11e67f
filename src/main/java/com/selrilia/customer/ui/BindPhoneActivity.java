/*
 * Verifies a phone number by SMS and hands it back to the caller. Tapping the send button checks
 * the number, stores it in phoneNumber, asks the CustomerView logic for a pre-send step and starts
 * a 60-second countdown timer. A success reply in handleMessage signs a request with an MD5 hash
 * and asks for the code itself. The next-step button then checks that the field still matches the
 * stored number and that a code of at least six characters was typed, and returns both to the
 * caller as the activity result.
 */
package com.selrilia.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import app.customer.listener.BindPhoneCountdownTimer;
import app.permission.request.PermissionBaseActivity;
import app.common.FileUtils;

/**
 * 短信验证手机号
 */
public class BindPhoneActivity extends PermissionBaseActivity {

    public ActionBarTranslucent actionBar;
    public EditText phoneNumberEdit;
    public EditText smsCodeEdit;
    public RelativeLayout sendCodeLayout;
    public TextView sendCodeText;
    public TextView countDownText;

    /**
     * Last number that passed the check in sendCode. It stays empty until then, so nextStep
     * reports the number as changed if nothing was sent yet.
     */
    public String phoneNumber = "";
    /**
     * Business type passed to both logic calls and also placed at the front of the signed string
     * in handleMessage.
     */
    public String bizType = "BindPhoneNumber";
    public CustomerView smsPresenter;

    @Override
    public void initLogics() {
        // Logic object used for both SMS requests on this screen.
        smsPresenter = (CustomerView) getLogic(CustomerView.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No extra setup here; the base class builds the screen through getLayoutId, initLogics
        // and initViews.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message closes the loading dialog first, whatever its code.
        dismissLoadingDialog();
        switch (msg.what) {
            // The pre-send step succeeded, so build the signature from its codeId and isDat and
            // request the actual SMS code. A payload of any other type is ignored without a toast.
            case 201004:
                AppLog.info("BindPhoneActivity", "before_get_msg_success");
                if (msg.obj instanceof BeforeGetMsgV2) {
                    int isDat = ((BeforeGetMsgV2) msg.obj).getIsDat();
                    String codeId = ((BeforeGetMsgV2) msg.obj).getCodeId();
                    // sign = bizType + phone + version + codeId, plus the formatted time when isDat is 1
                    String sign = bizType + phoneNumber + "1.1.12" + codeId;
                    if (isDat == 1) {
                        String nowTime = FileUtils.formatTime(System.currentTimeMillis());
                        sign = sign + nowTime;
                    }
                    // For example, bizType BindPhoneNumber, number 13000000000 and codeId abc with
                    // isDat 0 give the MD5 of BindPhoneNumber130000000001.1.12abc. With isDat 1
                    // the formatted current time is appended before hashing.
                    String macIdSign = FileUtils.md5(sign);
                    // phoneNumber is the value stored in sendCode, not the current field text, so
                    // edits made after sending don't change this request.
                    smsPresenter.getMsgCode(phoneNumber, bizType, macIdSign, isDat);
                }
                break;
            case 201005:
                AppLog.info("BindPhoneActivity", "before_get_msg_error:" + msg.obj);
                // Shows the text carried by the message when it is a String, otherwise the generic
                // failure text.
                ToastUtil.showToast(this, msg.obj instanceof String ? "" + msg.obj : getString(R.string.operate_failed), Toast.LENGTH_LONG);
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        AppLog.info("BindPhoneActivity", "init()");
        actionBar = findViewById(R.id.action_bar);

        phoneNumberEdit = findViewById(R.id.et_phone_number);
        smsCodeEdit = findViewById(R.id.et_sms_code);
        sendCodeLayout = findViewById(R.id.rl_btn);
        sendCodeLayout.setOnClickListener(clickListener);
        sendCodeText = findViewById(R.id.tv_btn);
        sendCodeText.setVisibility(View.VISIBLE);
        countDownText = findViewById(R.id.tv_time_count_down);
        // The send label starts visible and the countdown text starts hidden.
        countDownText.setVisibility(View.GONE);
        findViewById(R.id.btn_next_step).setOnClickListener(clickListener);

        actionBar.setTitleText(R.string.bind_phone_title);
        actionBar.setOnLeftClickListener(new OnActionBarClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One listener serves both buttons and dispatches on the view id.
     */
    public View.OnClickListener clickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.rl_btn)
            {
                sendCode();
            }
            else if(view.getId()==R.id.btn_next_step)
            {
                nextStep();
            }
        }
    };

    private void sendCode() {
        AppLog.info("BindPhoneActivity", "sendCode()");
        // The number is saved only once it passes the check, so a rejected entry keeps the last
        // sent number.
        String input = phoneNumberEdit.getText().toString();
        // Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9. For example,
        // 13000000000 passes, while 12000000000 or a 10-digit entry fails.
        if (!TextUtils.isEmpty(input) && input.matches("^1[3-9][0-9]{9}$")) {
            phoneNumber = input;
            smsPresenter.beforeGetMsgCode(phoneNumber, bizType, System.currentTimeMillis());
            // The countdown is built with this activity, a 60000 ms total and a 1000 ms tick. It
            // starts only after a valid number has been sent.
            BindPhoneCountdownTimer timer = new BindPhoneCountdownTimer(this,60 * 1000, 1000);
            timer.start();
        } else {
            ToastUtil.showToast(this, getString(R.string.input_phone_number_ok), Toast.LENGTH_LONG);
        }
    }

    private void nextStep() {
        AppLog.info("BindPhoneActivity", "nextStep().");
        String smsCode = smsCodeEdit.getText().toString();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//关闭键盘
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        // Checks run in this order and stop at the first failure: empty field, field differing
        // from the number last sent, empty code, code shorter than 6 characters. Only the code's
        // length is checked here, never its value.
        if (TextUtils.isEmpty(phoneNumberEdit.getText().toString())) {
            ToastUtil.showToast(this, getString(R.string.input_phone_number), Toast.LENGTH_LONG);
        } else if (!phoneNumber.equals(phoneNumberEdit.getText().toString())) {
            AppLog.info("BindPhoneActivity", "input_phone_number_changed.");
            ToastUtil.showToast(this, getString(R.string.input_phone_number_changed), Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.showToast(this, getString(R.string.input_sms_code), Toast.LENGTH_LONG);
        } else if (smsCode.length() < 6) {
            ToastUtil.showToast(this, getString(R.string.verify_failed), Toast.LENGTH_LONG);
        } else {
            // Returns the sent number and the typed code to the caller under user_name and
            // msg_code.
            Intent data = new Intent();
            data.putExtra("user_name", phoneNumber);
            data.putExtra("msg_code", smsCode);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
