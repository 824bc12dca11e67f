/*
 * Login screen that offers account-and-password login, phone-and-code login and a WeChat
 * authorization shortcut. initViews binds every interactive view to the single loginClickListener
 * and then calls initData, which builds the clickable agreement text used by both the inline label
 * and the agreement dialog. Login and code requests go through loginPresenter, and their results
 * return as messages to handleMessage. A code request takes two steps: beforeGetMsgCode first,
 * then getMsgCode with a hash built from the first reply. loginMode, the input snapshots and
 * phoneNumber are shared by the click handler, the dialog and the message handler, and login and
 * WeChat auth stay blocked until checkIcon is selected or the dialog is confirmed.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.customer.bean.BeforeGetMsgV2;
import com.selrilia.qhzy.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.base.ActivityStack;
import app.dialog.DialogHelper;
import app.span.LinkSpan;
import app.util.AppLog;
import app.util.ToastUtil;
import app.ui.CustomerView;
import app.customer.listener.LoginCountdownTimer;
import app.customer.listener.LoginKeyboardLayoutListener;
import app.customer.listener.LoginUserAgreementListener;
import app.customer.listener.LoginPrivacyListener;
import app.permission.request.PermissionBaseActivity;
import app.common.FileUtils;

public class LoginActivity extends PermissionBaseActivity {
    private static final String TAG = "LoginActivity";

    /**
     * Request code for RegisterActivity; onActivityResult matches it before prefilling the account
     * field.
     */
    private static final int REQUEST_CODE_REGISTER = 0x204;

    public TextView forgotPwdText;

    public EditText accountInput;

    public TextView sendCodeText;

    public EditText passwordInput;

    public EditText codeInput;

    public TextView loginButton;

    public TextView pwdLoginButton;

    public TextView pwdLoginGrayButton;

    public TextView codeLoginButton;

    public TextView codeLoginGrayButton;

    public TextView registerText;

    public TextView welcomeText;

    public RelativeLayout loginLayout;

    public SpannableString agreementText;

    public CustomerView loginPresenter;

    public Integer loginMode = 1; // 登录方式，1-账号密码登录  0-手机验证码登录

    /**
     * Time of the last accepted login tap, used for the 500 ms debounce; ignored taps don't update
     * it.
     */
    public long lastClickTime;

    public RelativeLayout showPwdLayout;

    public RelativeLayout sendCodeLayout;

    public ImageView showPwdIcon;

    public ImageView hidePwdIcon;

    public ImageView wxLoginIcon;

    public TextView countDownText;

    public TextView registerAgreementText;

    public ImageView checkIcon;

    /**
     * Current password display state, starting masked; the eye layout toggles it.
     */
    public boolean passwordVisible = false;

    /**
     * Number captured by sendVerifyCode; handleMessage reuses it for the second code request, so
     * it must still hold the number the first request used.
     */
    public String phoneNumber = "";

    /**
     * Snapshots of the inputs taken on each login tap; doLogin reads these rather than the
     * EditTexts, so the dialog path sends what was typed at tap time.
     */
    public String account = "";

    public String password = "";

    public String verifyCode = "";

    public DialogHelper agreementDialog;

    public boolean formScrolledUp = false;

    /**
     * Single click handler for every interactive view, dispatched by view id.
     */
    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_login) {
                // 点击登录按钮
                long currentTime = System.currentTimeMillis();
                // Taps within 500 ms of the last accepted one are dropped, e.g. taps at 1000 and
                // 1300 ms send once, and a third at 1600 ms is accepted because lastClickTime
                // stayed at 1000.
                if (currentTime - lastClickTime < 500) {
                    return;
                }

                lastClickTime = System.currentTimeMillis();
                // 检查参数是否为空
                account = accountInput.getText().toString();
                password = passwordInput.getText().toString();
                verifyCode = codeInput.getText().toString();

                // Code mode needs an account and a 6-character code; password mode needs an
                // account and a password. Each failure shows a toast and returns before the
                // keyboard is hidden.
                if (loginMode == 0) {
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(verifyCode)) {
                        ToastUtil.showToast(LoginActivity.this, getString(R.string.login_input_code_empty), Toast.LENGTH_SHORT);
                        return;
                    } else if (verifyCode.length() != 6) {
                        ToastUtil.showToast(LoginActivity.this, getString(R.string.verify_len_failed), Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                        ToastUtil.showToast(LoginActivity.this, getString(R.string.login_input_empty), Toast.LENGTH_SHORT);
                        return;
                    }
                }

                // Hides the soft keyboard before the agreement dialog or loading dialog appears.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }

                // With the checkbox unselected, the tap highlights the agreement row and opens the
                // dialog with type 0, whose confirm calls doLogin directly.
                if (!checkIcon.isSelected()) {
                    // 没有选中在这里拦截
                    FileUtils.highlightView(findViewById(R.id.rl_agreement));
                    showAgreementDialog(0);
                    return;
                }

                doLogin(LoginActivity.this);
            } else if (v.getId() == R.id.tv_forgot_pwd) {
                startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
            } else if (v.getId() == R.id.rl_show_pwd) {
                // 点击显示/隐藏密码
                if (!passwordVisible) {
                    showPwdIcon.setVisibility(View.GONE);
                    hidePwdIcon.setVisibility(View.VISIBLE);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPwdIcon.setVisibility(View.VISIBLE);
                    hidePwdIcon.setVisibility(View.GONE);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 切换后将EditText光标置于末尾
                passwordInput.requestFocus();
                passwordInput.setSelection(passwordInput.getText().length());
                // Flipped only after the branch above, so the branch acts on the previous value:
                // false applies the plain-text method, true the masked one.
                passwordVisible = !passwordVisible;
            } else if (v.getId() == R.id.tv_register) {
                // Started for result so a registered user name can come back into the account
                // field.
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_REGISTER);
            } else if (v.getId() == R.id.iv_wx_login) {
                // Same agreement gate as login, but type 1 routes confirm to onPrivacyAgreed and
                // WeChat authorization.
                if (!checkIcon.isSelected()) {
                    // 没有选中在这里拦截
                    FileUtils.highlightView(findViewById(R.id.rl_agreement));
                    showAgreementDialog(1);
                    return;
                }
                startWechatAuth();
            } else if (v.getId() == R.id.iv_check) {
                // The checkbox state is the view's selected flag; both gates read it.
                checkIcon.setSelected(!checkIcon.isSelected());
            } else if (v.getId() == R.id.rl_code) {
                // Validates the account field as a phone number and sends the first code request.
                sendVerifyCode(LoginActivity.this);
            } else if (v.getId() == R.id.btn_pwd_login || v.getId() == R.id.btn_pwd_login_gray
                    || v.getId() == R.id.btn_code_login || v.getId() == R.id.btn_code_login_gary) {
                // Any of the four mode buttons flips the mode, whichever is tapped; e.g. in mode
                // 1, tapping btn_pwd_login still switches to code mode. Each branch swaps the
                // highlighted and gray button pairs and the password and code inputs.
                if (loginMode == 1) { // 账号密码登录
                    loginMode = 0;
                    pwdLoginButton.setVisibility(View.GONE);
                    pwdLoginGrayButton.setVisibility(View.VISIBLE);
                    codeLoginButton.setVisibility(View.VISIBLE);
                    codeLoginGrayButton.setVisibility(View.GONE);

                    passwordInput.setVisibility(View.GONE);
                    showPwdLayout.setVisibility(View.GONE);
                    codeInput.setVisibility(View.VISIBLE);
                    sendCodeLayout.setVisibility(View.VISIBLE);
                } else { // 手机验证码登录
                    loginMode = 1;
                    pwdLoginButton.setVisibility(View.VISIBLE);
                    pwdLoginGrayButton.setVisibility(View.GONE);
                    codeLoginButton.setVisibility(View.GONE);
                    codeLoginGrayButton.setVisibility(View.VISIBLE);

                    passwordInput.setVisibility(View.VISIBLE);
                    showPwdLayout.setVisibility(View.VISIBLE);
                    codeInput.setVisibility(View.GONE);
                    sendCodeLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the form again after startWechatAuth hid it when handing off to WeChat.
        loginLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        // The saved account and user name are read once here; the watcher below keeps comparing
        // against these captured values.
        String storedPhone = FileUtils.getString(this, "account");
        String name = FileUtils.getUserName(this);
        accountInput = findViewById(R.id.et_account);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 如果与之前记住的用户名一致，就将用户昵称代替
                if (!TextUtils.isEmpty(storedPhone) && !TextUtils.isEmpty(name)) {
                    // Shows the personalized greeting only while the typed account equals the
                    // saved one; e.g. with 13800000000 saved, typing it exactly gives the hello
                    // text, and one digit off gives the plain welcome.
                    if (storedPhone.equals(accountInput.getText().toString())) {
                        welcomeText.setText(getString(R.string.welcome_hello, name));
                    } else {
                        welcomeText.setText(R.string.welcome);
                    }
                } else {
                    welcomeText.setText(R.string.welcome);
                }
            }
        });
        passwordInput = findViewById(R.id.et_password);
        codeInput = findViewById(R.id.et_code);

        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(loginClickListener);

        pwdLoginButton = findViewById(R.id.btn_pwd_login);
        pwdLoginButton.setOnClickListener(loginClickListener);
        pwdLoginGrayButton = findViewById(R.id.btn_pwd_login_gray);
        pwdLoginGrayButton.setOnClickListener(loginClickListener);
        codeLoginButton = findViewById(R.id.btn_code_login);
        codeLoginButton.setOnClickListener(loginClickListener);
        codeLoginGrayButton = findViewById(R.id.btn_code_login_gary);
        codeLoginGrayButton.setOnClickListener(loginClickListener);

        forgotPwdText = findViewById(R.id.tv_forgot_pwd);
        forgotPwdText.setOnClickListener(loginClickListener);

        registerText = findViewById(R.id.tv_register);
        registerText.setOnClickListener(loginClickListener);

        welcomeText = findViewById(R.id.tv_welcome);

        loginLayout = findViewById(R.id.layout_login);
        // The listener, given the form and the login button, runs on every global layout pass of
        // the form.
        loginLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LoginKeyboardLayoutListener(this,
            loginLayout, loginButton));

        showPwdLayout = findViewById(R.id.rl_show_pwd);
        showPwdLayout.setOnClickListener(loginClickListener);
        sendCodeLayout = findViewById(R.id.rl_code);
        sendCodeLayout.setOnClickListener(loginClickListener);

        sendCodeText = findViewById(R.id.tv_btn);
        // Starts with the send label shown and the countdown hidden.
        sendCodeText.setVisibility(View.VISIBLE);
        countDownText = findViewById(R.id.tv_time_count_down);
        countDownText.setVisibility(View.GONE);

        showPwdIcon = findViewById(R.id.iv_show_pwd);
        hidePwdIcon = findViewById(R.id.iv_hide_pwd);

        // Runs after welcomeText is bound because setText fires the watcher above, which writes to
        // welcomeText.
        if (!TextUtils.isEmpty(storedPhone)) {
            accountInput.setText(storedPhone);
        }
        wxLoginIcon = findViewById(R.id.iv_wx_login);
        wxLoginIcon.setOnClickListener(loginClickListener);

        registerAgreementText = findViewById(R.id.tv_register_agreement);
        checkIcon = findViewById(R.id.iv_check);
        checkIcon.setOnClickListener(loginClickListener);

        // Must come last, since initData uses the mode buttons, agreement label and welcome text
        // bound above.
        initData();
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    private void initData() {
        AppLog.info(TAG, "initData()");
        String agreementLabels = getString(R.string.register_agreement);
        String privacyLabels = getString(R.string.register_privacy);
        // Builds the full sentence from the format and both labels; each label's span is then
        // placed wherever indexOf finds it.
        String completeLabels = getString(R.string.read_agreement_reg, agreementLabels, privacyLabels);
        agreementText = new SpannableString(completeLabels);

        // 为协议和隐私政策文字设置可点击样式
        try {
            // If a label isn't found, indexOf gives -1 and setSpan throws; the catch logs it and
            // keeps any span set before the failure.
            int agreementStart = agreementText.toString().indexOf(agreementLabels);
            agreementText.setSpan(new LinkSpan(getResources().getColor(R.color.app_green),
                    new LoginUserAgreementListener(LoginActivity.this)), agreementStart,
                    agreementStart + agreementLabels.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int privacyStart = agreementText.toString().indexOf(privacyLabels);
            agreementText.setSpan(new LinkSpan(getResources().getColor(R.color.app_green),
                    new LoginPrivacyListener(LoginActivity.this)), privacyStart,
                    privacyStart + privacyLabels.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            AppLog.errorWithCause(TAG, "setSpan error.", e);
        }

        // Initial buttons match loginMode 1, password login.
        pwdLoginButton.setVisibility(View.VISIBLE);
        pwdLoginGrayButton.setVisibility(View.GONE);
        codeLoginButton.setVisibility(View.GONE);
        codeLoginGrayButton.setVisibility(View.VISIBLE);

        registerAgreementText.setText(agreementText);
        // The transparent highlight hides the tap flash, and LinkMovementMethod is needed for the
        // spans to receive clicks.
        registerAgreementText.setHighlightColor(getResources().getColor(R.color.transparent));
        registerAgreementText.setMovementMethod(LinkMovementMethod.getInstance());

        // 显示带已保存用户昵称的欢迎语
        String name = FileUtils.getUserName(LoginActivity.this);
        // Whenever a saved name exists, this overrides what the watcher set from the prefilled
        // account, whether or not the account matched.
        if (!TextUtils.isEmpty(name)) {
            welcomeText.setText(getString(R.string.welcome_hello, name));
        }
    }

    @Override
    public void initLogics() {
        // Presenter for login and code requests; its results come back through handleMessage.
        loginPresenter = (CustomerView) getLogic(CustomerView.class);
    }


    /**
     * 启动发送验证码的流程
     */
    public static void sendVerifyCode(LoginActivity activity) {
        AppLog.info(TAG, "sendCode()");
        activity.phoneNumber = activity.accountInput.getText().toString();
        // Accepts 11 digits that start with 1 followed by 3-9; e.g. 13912345678 passes,
        // 12912345678 fails on the second digit, and a 10-digit number fails on length.
        if (TextUtils.isEmpty(activity.phoneNumber) || !activity.phoneNumber.matches("^1[3-9][0-9]{9}$")) {
            ToastUtil.showToast(activity, activity.getString(R.string.input_phone_number_ok), Toast.LENGTH_LONG);
            return;
        }

        // 请求发送手机验证码
        activity.loginPresenter.beforeGetMsgCode(activity.phoneNumber, "LoginByPhone", System.currentTimeMillis());
        // 开启倒计时
        LoginCountdownTimer timer = new LoginCountdownTimer(activity, 60000, 1000);
        // The 60 s countdown, ticking each second, starts as soon as the first request is sent,
        // not when the code arrives.
        timer.start();
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message first closes the loading dialog shown by doLogin, whichever case follows.
        dismissLoadingDialog();
        switch (msg.what) {
            case 201001:
                // 登录成功
                FileUtils.put(this.getApplicationContext(), "agree_privacy_agreement", true);
                AppLog.info(TAG, "agree_privacy_agreement : " + FileUtils.readValue(this.getApplicationContext(),
                    "agree_privacy_agreement"));
                // After recording the agreement flag, opens HomeActivity and finishes activities
                // with an empty exception list.
                startActivity(new Intent(this, HomeActivity.class));
                finishAllActivityExcept(new String[0]);
                break;
            case 201002:
                // msg.obj is cast to String; when present, it is appended to the failure text.
                String err = (String) msg.obj;
                if (err != null){
                    ToastUtil.showToast(this, getResources().getString(R.string.login_fail) + err, Toast.LENGTH_SHORT);
                }else{
                    ToastUtil.showToast(this, getString(R.string.login_fail), Toast.LENGTH_SHORT);
                }
                break;
            case 201004:
                AppLog.info(TAG, "before_get_msg_success");
                // Second step of the code request. The reply gives codeId and isDat, and the hash
                // input is the scene name, the phone number, a fixed literal and codeId, with a
                // formatted current time appended only when isDat is 1.
                if (msg.obj instanceof BeforeGetMsgV2) {
                    int isDat = ((BeforeGetMsgV2) msg.obj).getIsDat();
                    String codeId = ((BeforeGetMsgV2) msg.obj).getCodeId();
                    String shaStr = "LoginByPhone" + phoneNumber + "1.1.12" + codeId;
                    if (isDat == 1) {
                        shaStr += FileUtils.formatTime(System.currentTimeMillis());
                    }
                    // The hash from FileUtils.md5 goes to getMsgCode together with isDat.
                    String code = FileUtils.md5(shaStr);
                    // 请求发送手机验证码
                    loginPresenter.getMsgCode(phoneNumber, "LoginByPhone", code, isDat);
                }
                break;
            case 201005:
                // A first-step failure is only logged; nothing here stops the countdown already
                // started.
                AppLog.info(TAG, "before_get_msg_error:" + msg.obj);
                break;
            default:
               break;
        }
    }

    public final void startWechatAuth() {
        // Stores the agreement flag first; in this file the method is reached only after the
        // checkbox gate or the dialog confirm.
        FileUtils.put(this.getApplicationContext(), "agree_privacy_agreement", true);

        IWXAPI api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WX_APP_ID", true);
        // Authorization request with scope snsapi_userinfo; the state string travels with the
        // request.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com.selrilia.qhzy";
        api.sendReq(req);

        // Hides the form while authorization runs; onResume shows it again.
        loginLayout.setVisibility(View.GONE);
    }

    public static void onPrivacyAgreed(LoginActivity activity) {
        activity.startWechatAuth();
    }

    /**
     * 显示协议对话框，agreementType: 0-登录 1-微信登录
     */
    public final void showAgreementDialog(final int agreementType) {
        // Builds the dialog on ActivityStack's top activity, which need not be this one.
        agreementDialog = new DialogHelper(ActivityStack.getTopActivity(), R.style.AppTheme_Dialog);
        agreementDialog.inflateLayout(2);
        agreementDialog.setConfirmButton(R.string.welcome_tip_confirm, new DialogHelper.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Type 0 sends the login with the inputs captured at tap time; any other type goes
                // to WeChat authorization.
                if (agreementType == 0) {
                    doLogin(LoginActivity.this);
                } else {
                    onPrivacyAgreed(LoginActivity.this);
                }
            }
        });
        agreementDialog.setCancelButton(R.string.pickerview_cancel, new DialogHelper.OnCancelListener() {
            @Override
            public void onCancel() {}
        });
        agreementDialog.setMessage(R.string.welcome_tip);
        // 在对话框内容区域显示可点击的协议文字
        TextView contentView = agreementDialog.contentView;
        // When the dialog has a content view, it shows the same clickable agreement spans, with
        // LinkMovementMethod so the links respond.
        if (contentView != null) {
            contentView.setText(agreementText);
            agreementDialog.contentView.setVisibility(View.VISIBLE);
            agreementDialog.contentView.setHighlightColor(agreementDialog.context.getResources()
                .getColor(com.selrilia.baselib.R.color.transparent));
            agreementDialog.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        agreementDialog.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width),
            ViewGroup.LayoutParams.MATCH_PARENT);
        // Not cancelable, so only the confirm or cancel buttons close it, and cancel does nothing
        // else.
        agreementDialog.setCancelable(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from RegisterActivity with data prefills the account; setText
        // then fires the greeting watcher.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REGISTER && data != null) {
            AppLog.info(TAG, "register back");
            String userName = data.getStringExtra("user_name");
            if (!TextUtils.isEmpty(userName)) {
                if (accountInput != null) {
                    accountInput.setText(userName);
                }
            }
        }
    }

    public static void doLogin(LoginActivity activity) {
        // 请求登录
        activity.showLoadingDialog(null);
        // Sends the fields the click handler snapshotted, together with loginMode; the last
        // argument is always true here.
        activity.loginPresenter.login(activity.account, activity.loginMode, activity.password,
            activity.verifyCode, true);
    }
}
