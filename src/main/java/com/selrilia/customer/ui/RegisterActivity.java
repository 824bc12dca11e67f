/*
 * Drives phone-number sign-up. sendCode checks the number, sends a pre-request through the
 * presenter and starts a countdown. When handleMessage gets the pre-request reply, it hashes a
 * parameter string and asks for the SMS code. Typing a six-digit code sends a verify call, and
 * that reply sets or clears codeVerified. nextStep submits registration only when the agreement,
 * phone, code and optional password checks all pass. phoneNumber is fixed when the code is sent,
 * so editing the phone field afterwards blocks registration until a new code is sent. Presenter
 * replies arrive as Message objects keyed by numeric what codes.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.customer.bean.BeforeGetMsgV2;
import com.selrilia.qhzy.R;

import app.span.LinkSpan;
import app.util.AppLog;
import app.util.ToastUtil;
import app.ui.CustomerView;
import app.customer.listener.RegisterCountDownTimer;
import app.customer.listener.RegisterPrivacyListener;
import app.customer.listener.RegisterUserAgreementListener;
import app.permission.request.PermissionBaseActivity;
import app.shared.text.log.LogUtil;
import app.common.FileUtils;

public class RegisterActivity extends PermissionBaseActivity {
    private static final String TAG = "RegisterActivity";

    public ActionBarTranslucent actionBar;
    public EditText phoneInput;
    public EditText smsCodeInput;
    public TextView sendCodeText;
    public TextView countDownText;
    public EditText passwordInput;
    public ImageView agreementCheck;
    public TextView agreementText;
    public RelativeLayout sendCodeLayout;
    /**
     * Number captured by the last accepted sendCode. The verify and register calls use this value
     * rather than the live field text, and nextStep compares the field against it.
     */
    public String phoneNumber = "";
    /**
     * Code last sent for verification; nextStep overwrites it with the current field text just
     * before registering.
     */
    public String smsCode = "";
    /**
     * Passed to every presenter call in this class and placed first in the hashed parameter
     * string.
     */
    public String registerType = "RegisterByPhone";
    /**
     * Set true only by the verify-success reply; a new code request or an edit of the code clears
     * it. nextStep will not submit while it is false.
     */
    public boolean codeVerified = false;

    /**
     * Looked up in initLogics; every request goes through it, and the handlers below assume it is
     * non-null.
     */
    public CustomerView accountPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs for every reply, including what codes not handled below.
        dismissLoadingDialog();
        switch (msg.what) {
            // Registration accepted: the phone number goes back to the caller as "user_name" with
            // RESULT_OK, and the screen closes.
            case 301001:
                AppLog.info(TAG, "REGISTER_SUCCESS");
                ToastUtil.showToast(this, getString(R.string.register_success), Toast.LENGTH_LONG);
                Intent dataIntent = new Intent();
                dataIntent.putExtra("user_name", phoneNumber);
                setResult(RESULT_OK, dataIntent);
                finish();
                break;
            case 301002:
                AppLog.info(TAG, "REGISTER_FAIL");
                // A String payload is shown as the server's message; any other payload falls back
                // to the generic failure text.
                if (msg.obj instanceof String) {
                    String retMsg = (String) msg.obj;
                    ToastUtil.showToast(this, LogUtil.builder("").append(retMsg).toString(), Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
                }
                break;
            case 201008:
                AppLog.info(TAG, "VERIFY_MSG_CODE_SUCCESS");
                codeVerified = true;
                break;
            case 201009:
                // Rejected code: the flag stays false, so nextStep refuses to submit until a later
                // verify succeeds.
                codeVerified = false;
                ToastUtil.showToast(this, getString(R.string.verify_failed), Toast.LENGTH_LONG);
                break;
            case 201004:
                AppLog.info(TAG, "before_get_msg_success");
                // Pre-request reply: its isDat and codeId decide which string is MD5-hashed and
                // sent with the real code request.
                if (msg.obj instanceof BeforeGetMsgV2) {
                    int isDat = ((BeforeGetMsgV2) msg.obj).getIsDat();
                    String codeId = ((BeforeGetMsgV2) msg.obj).getCodeId();
                    // 拼接请求参数，isDat 为 1 时追加当前时间
                    String originalText = LogUtil.concat(new StringBuilder().append(registerType), phoneNumber, "1.1.12", codeId);
                    String originalParam = null;
                    // Any isDat other than 1 hashes the text unchanged; a value of 1 appends the
                    // current time formatted by FileUtils.formatTime, so the hash depends on when
                    // this reply is handled.
                    if (isDat != 1) {
                        originalParam = originalText;
                    } else {
                        originalParam = LogUtil.builder(originalText).append(FileUtils.formatTime(System.currentTimeMillis())).toString();
                    }
                    // isDat is forwarded alongside the MD5 of whichever string was chosen.
                    accountPresenter.getMsgCode(phoneNumber, registerType, FileUtils.md5(originalParam), isDat);
                }
                break;
            case 201005:
                // A pre-request failure is only logged; the timer started in sendCode is not
                // stopped here.
                AppLog.info(TAG, LogUtil.builder("before_get_msg_error:").append(msg.obj).toString());
                break;
        }
    }

    @Override
    public void initLogics() {
        accountPresenter = (CustomerView) getLogic(CustomerView.class);
    }

    @Override
    public void initViews() {
        AppLog.info(TAG, "init()");
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitleText(R.string.register_title);
        actionBar.setOnLeftClickBack(this);
        phoneInput = findViewById(R.id.et_phone_number);

        smsCodeInput = findViewById(R.id.et_sms_code);
        // Watcher that sends the code for verification as soon as the field holds six characters.
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit, even one that returns to the same six digits, invalidates the earlier
                // verification; reaching length 6 again sends verify again.
                codeVerified = false;
                // Exactly 6: a seventh character leaves the flag false and sends nothing. Verify
                // uses phoneNumber from the last sendCode, which is still "" if no code was
                // requested.
                if (editable.length() == 6) {
                    hideKeyboard();
                    RegisterActivity.this.smsCode = editable.toString();
                    accountPresenter.verifyMsgCode(phoneNumber, registerType, smsCode);
                }
            }
        });

        passwordInput = findViewById(R.id.et_pwd);

        sendCodeLayout = findViewById(R.id.rl_btn);
        // Tapping the send-code area reaches sendCode through the shared clickListener.
        sendCodeLayout.setOnClickListener(clickListener);
        sendCodeText = findViewById(R.id.tv_btn);
        sendCodeText.setVisibility(View.VISIBLE);
        countDownText = findViewById(R.id.tv_time_count_down);
        countDownText.setVisibility(View.GONE);

        Button registerNow = findViewById(R.id.btn_register_now);
        registerNow.setOnClickListener(clickListener);
        agreementCheck = findViewById(R.id.iv_check);
        agreementCheck.setOnClickListener(clickListener);
        agreementText = findViewById(R.id.tv_agreement);
        String linkAgreement = getString(R.string.register_agreement);
        String linkPrivacy = getString(R.string.register_privacy);
        // The agreement sentence is formatted with both link labels. Each label is then found with
        // indexOf, and a green LinkSpan with its own listener is attached over it.
        SpannableString spannableString = new SpannableString(getString(R.string.register_agreement_desc_reg, linkAgreement, linkPrivacy));
        try {
            // If the formatted sentence lacks a label, indexOf gives -1 and setSpan throws
            // IndexOutOfBoundsException. That is caught below, and the spans from that point on
            // are left out.
            int start = spannableString.toString().indexOf(linkAgreement);
            spannableString.setSpan(new LinkSpan(getResources().getColor(R.color.app_green), new RegisterUserAgreementListener(this)),
                    start, start + linkAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int end = spannableString.toString().indexOf(linkPrivacy);
            spannableString.setSpan(new LinkSpan(getResources().getColor(R.color.app_green), new RegisterPrivacyListener(this)),
                    end, end + linkPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            AppLog.errorWithCause(TAG, "setSpan error.", e);
        }
        agreementText.setText(spannableString);
        // A transparent highlight stops a tapped link from showing a background color;
        // LinkMovementMethod is what lets the spans receive clicks.
        agreementText.setHighlightColor(getResources().getColor(R.color.transparent));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * One listener serves the send-code area, the register button and the agreement checkbox,
     * dispatched by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.rl_btn) {
                sendCode();
            } else if (view.getId() == R.id.btn_register_now) {
                nextStep();
            } else if (view.getId() == R.id.iv_check) {
                // The checkbox state is just the view's selected flag, which nextStep reads.
                agreementCheck.setSelected(!agreementCheck.isSelected());
            }
        }
    };

    /**
     * Uses the decor view's window token, so it hides the keyboard whichever field has focus; a
     * null manager is ignored.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void sendCode() {
        AppLog.info(TAG, "sendCode()");
        String input = phoneInput.getText().toString();
        // Accepts exactly 11 digits that start with 1 and have 3–9 as the second digit. For
        // example, 13812345678 passes, while 12812345678 and 1381234567 fail.
        if (TextUtils.isEmpty(input) || !input.matches("^1[3-9][0-9]{9}$")) {
            ToastUtil.showToast(this, getString(R.string.input_phone_number_ok), Toast.LENGTH_LONG);
            return;
        }
        // The accepted number is frozen here for the later verify and register calls and for the
        // field comparison in nextStep.
        phoneNumber = input;
        codeVerified = false;
        // Only the pre-request goes out here; the actual code request follows in handleMessage
        // once its reply arrives.
        accountPresenter.beforeGetMsgCode(phoneNumber, registerType, System.currentTimeMillis());
        // Timer built with 60 000 ms in total and a 1 000 ms interval.
        new RegisterCountDownTimer(this, 60 * 1000, 1000).start();
    }

    /**
     * The checks run in this order, and the first failure shows its message and returns; register
     * is called only when all of them pass.
     */
    private void nextStep() {
        AppLog.info(TAG, "nextStep().");
        hideKeyboard();
        // An unticked agreement highlights the agreement row instead of showing a toast.
        if (!agreementCheck.isSelected()) {
            FileUtils.highlightView(findViewById(R.id.rl_agreement));
            return;
        }
        if (LogUtil.isEmpty(phoneInput)) {
            ToastUtil.showToast(this, getString(R.string.input_phone_number), Toast.LENGTH_LONG);
            return;
        }
        // Example: a code sent to 13812345678 followed by the field being changed to 13812345679
        // stops here until sendCode runs again.
        if (!phoneNumber.equals(phoneInput.getText().toString())) {
            AppLog.info(TAG, "input_phone_number_changed.");
            ToastUtil.showToast(this, getString(R.string.input_phone_number_changed), Toast.LENGTH_LONG);
            return;
        }
        // Passes if either a code was stored for verification or the field has text.
        if (TextUtils.isEmpty(smsCode) && LogUtil.isEmpty(smsCodeInput)) {
            ToastUtil.showToast(this, getString(R.string.input_sms_code), Toast.LENGTH_LONG);
            return;
        }
        if (!codeVerified) {
            ToastUtil.showToast(this, getString(R.string.verify_failed), Toast.LENGTH_LONG);
            return;
        }
        // An empty password skips these checks and is submitted as an empty string. Otherwise the
        // length must be 6 to 20 with no spaces, so 5 or 21 characters are rejected.
        if (!LogUtil.isEmpty(passwordInput)) {
            if (passwordInput.getText().toString().length() < 6) {
                ToastUtil.showToast(this, getString(R.string.input_pwd_too_short), Toast.LENGTH_LONG);
                return;
            } else if (passwordInput.getText().toString().length() > 20) {
                ToastUtil.showToast(this, getString(R.string.input_pwd_too_long), Toast.LENGTH_SHORT);
                return;
            } else if (passwordInput.getText().toString().contains(" ")) {
                ToastUtil.showToast(this, getString(R.string.pwd_no_space), Toast.LENGTH_SHORT);
                return;
            }
        }
        // The field is read again, but because any edit clears codeVerified, the text here is the
        // one that passed verification.
        smsCode = smsCodeInput.getText().toString();
        // The last argument is always the fixed value 1.
        accountPresenter.register(phoneNumber, passwordInput.getText().toString(), smsCode, 1);
    }
}
