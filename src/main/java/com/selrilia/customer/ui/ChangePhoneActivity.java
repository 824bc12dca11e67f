/*
 * Lets the user bind a new phone number through a text-message code, in three server steps that
 * all go through changePhonePresenter. sendCode checks the typed number, stores it in phoneNumber,
 * calls beforeGetMsgCode and starts a countdown. The 201004 result then hashes a key and calls
 * getMsgCode. Typing a six-character code calls verifyMsgCode, whose 201008 or 201009 result sets
 * codeVerified. nextStep calls changePhone only when the field still matches the stored number and
 * codeVerified is true. The 201014 result shows a confirm dialog.
 */
package com.selrilia.customer.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.customer.bean.BeforeGetMsgV2;
import com.selrilia.qhzy.R;

import app.dialog.DialogHelper;
import app.module.base.ui.view.actionbar.OnActionBarClickListener;
import app.util.AppLog;
import app.util.ToastUtil;
import app.ui.CustomerView;
import app.customer.listener.ChangePhoneCountdownTimer;
import app.customer.listener.ChangePhoneDialogConfirmListener;
import app.permission.request.PermissionBaseActivity;
import app.common.FileUtils;

public class ChangePhoneActivity extends PermissionBaseActivity
{
    private static final String TAG = "ChangePhoneActivity";

    public ActionBarTranslucent actionBar;

    public EditText etPhoneNumber;

    public EditText etSmsCode;

    public TextView tvSendCode;

    public TextView tvCountDown;

    public RelativeLayout sendCodeLayout;

    /**
     * Null until the first accepted send; cancelled by the 201007 result and by onDestroy.
     */
    public CountDownTimer countDownTimer;

    /**
     * Holds the number accepted when a code was last requested, not the live field text. It stays
     * empty until sendCode accepts input, and nextStep compares the field against it.
     */
    public String phoneNumber = "";

    /**
     * Holds the last six-character entry sent for verification. Nothing resets it, so once it is
     * set nextStep keeps taking the verification branch even if the field is cleared later.
     */
    public String smsCode = "";

    /**
     * Passed with every request and hashed into the key built for the 201004 result.
     */
    public String bizType = "ModifyPhoneNew";

    public CustomerView changePhonePresenter;

    /**
     * Set by the 201008 and 201009 results, cleared when a new code is requested. nextStep
     * proceeds only while it is true.
     */
    public boolean codeVerified = false;

    /**
     * Shared by the send-code layout and the next button; the 201007 result attaches it to the
     * layout again.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.rl_btn)
            {
                sendCode(ChangePhoneActivity.this);
            }
            else if (v.getId() == R.id.btn_next_step)
            {
                nextStep();
            }
        }
    };

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initLogics()
    {
        // Every server request on this screen goes through this object, so it must be set before
        // any click or code entry reaches it.
        changePhonePresenter = (CustomerView)getLogic(CustomerView.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews()
    {
        AppLog.info(TAG, "init()");

        actionBar = findViewById(R.id.action_bar);

        TextView tvPhoneNumber = findViewById(R.id.tv_phone_number);
        tvPhoneNumber.setText(R.string.setting_new_phone);

        etPhoneNumber = findViewById(R.id.et_phone_number);

        etSmsCode = findViewById(R.id.et_sms_code);
        etSmsCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // Fires only when the field holds exactly six characters, so a seventh character
                // sends no second request. The stored phoneNumber is whatever sendCode last
                // accepted, and it is still empty if no code was requested.
                if (s.length() == 6)
                {
                    hideKeyboardFor(ChangePhoneActivity.this);
                    smsCode = s.toString();
                    changePhonePresenter.verifyMsgCode(phoneNumber, bizType, smsCode);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });

        sendCodeLayout = findViewById(R.id.rl_btn);
        sendCodeLayout.setOnClickListener(onClickListener);

        tvSendCode = findViewById(R.id.tv_btn);
        // Starting state: send label shown, countdown hidden. The 201007 result puts the screen
        // back into this same state.
        tvSendCode.setVisibility(View.VISIBLE);

        tvCountDown = findViewById(R.id.tv_time_count_down);
        tvCountDown.setVisibility(View.GONE);

        Button btnNext = findViewById(R.id.btn_next_step);
        btnNext.setText(R.string.confirm);
        btnNext.setOnClickListener(onClickListener);

        actionBar.setTitleText(R.string.setting_change_phone);
        actionBar.setOnLeftClickListener(new OnActionBarClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Runs for every message, including codes not handled below, so any loading dialog closes
        // before the outcome is shown.
        dismissLoadingDialog();
        switch (msg.what)
        {
            case 201004:
            {
                AppLog.info(TAG, "before_get_msg_success");
                // Guards the casts below. A result without a BeforeGetMsgV2 payload is dropped,
                // and no code request follows.
                if (msg.obj instanceof BeforeGetMsgV2)
                {
                    int isDat = ((BeforeGetMsgV2)msg.obj).getIsDat();
                    String codeId = ((BeforeGetMsgV2)msg.obj).getCodeId();

                    // key source: biz type, phone number, version and code id, plus the date when required
                    String source = bizType + phoneNumber + "1.1.12" + codeId;
                    // For example, with codeId "abc" the source is "ModifyPhoneNew", then the
                    // number, then "1.1.12", then "abc".
                    String destSource = source;
                    // When isDat is 1, the formatted current time is appended, so the hash depends
                    // on when it was computed. Any other value hashes the source unchanged.
                    if (isDat == 1)
                    {
                        destSource = source + FileUtils.formatTime(System.currentTimeMillis());
                    }

                    // Only the MD5 digest goes to getMsgCode, together with isDat, never the raw
                    // source.
                    String key = FileUtils.md5(destSource);
                    changePhonePresenter.getMsgCode(phoneNumber, bizType, key, isDat);
                }
            }
            break;
            case 201005:
            {
                AppLog.info(TAG, "before_get_msg_error:" + msg.obj);
                // Shows the server's text when the payload is a String, and a generic failure
                // message otherwise.
                if (msg.obj instanceof String)
                {
                    ToastUtil.showToast(this, "" + msg.obj, Toast.LENGTH_LONG);
                }
                else
                {
                    ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
                }
            }
            break;
            case 201008:
                AppLog.info(TAG, "verify_msg_code_success");
                // This is the only place that lets nextStep submit the change.
                codeVerified = true;
                break;
            case 201009:
                // Entering another six-character code runs a fresh check.
                codeVerified = false;
                ToastUtil.showToast(this, getString(R.string.verify_failed), Toast.LENGTH_LONG);
                break;
            case 201007: //发送手机验证码错误
            {
                // The null check covers an error that arrives before any timer exists. Cancelling
                // stops the countdown, and the lines below restore the send label, background and
                // listener so the user can ask again at once.
                if (countDownTimer != null)
                {
                    countDownTimer.cancel();
                }
                tvSendCode.setVisibility(View.VISIBLE);
                tvSendCode.setTextColor(getResources().getColor(R.color.app_green));
                tvCountDown.setVisibility(View.GONE);
                sendCodeLayout.setBackground(getResources().getDrawable(R.drawable.text_button_frame));
                sendCodeLayout.setOnClickListener(onClickListener);
                if (msg.obj instanceof String)
                {
                    ToastUtil.showToast(this, "" + msg.obj, Toast.LENGTH_LONG);
                }
                else
                {
                    ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
                }
            }
            break;
            case 201014:
            {
                AppLog.info(TAG, "CHANGE_PHONE_SUCCESS");

                // Built once the change succeeds. After show it is made non-cancelable, so the
                // user can leave only through the confirm listener, which receives this activity.
                DialogHelper dialogHelper = new DialogHelper(ChangePhoneActivity.this, R.style.AppTheme_Dialog);
                dialogHelper.inflateLayout(5);
                dialogHelper.setConfirmButton(R.string.confirm, new ChangePhoneDialogConfirmListener(ChangePhoneActivity.this));
                dialogHelper.setMessage(getString(R.string.setting_new_phone_tips));
                dialogHelper.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width), WindowManager.LayoutParams.MATCH_PARENT);
                dialogHelper.setCancelable(false);
            }
            break;
            case 201015:
            {
                AppLog.info(TAG, "CHANGE_PHONE_FAIL");
                // Same message handling as the other failures: the server text if present,
                // otherwise a generic message.
                if (msg.obj instanceof String)
                {
                    ToastUtil.showToast(this, "" + msg.obj, Toast.LENGTH_LONG);
                }
                else
                {
                    ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
                }
            }
            break;
            default:
        }
    }

    /**
     * Static and given the activity explicitly. It reads and writes that activity's fields, and
     * starts the request chain that the 201004 result continues.
     */
    public static void sendCode(ChangePhoneActivity activity)
    {
        AppLog.info(TAG, "sendCode()");

        String phoneNumber = activity.etPhoneNumber.getText().toString();
        // Accepts exactly eleven digits: a 1, then 3 through 9, then nine more digits. A number
        // starting 12 fails, and so does one with ten digits.
        if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.matches("^1[3-9][0-9]{9}$"))
        {
            ToastUtil.showToast(activity, activity.getString(R.string.input_phone_number_ok), Toast.LENGTH_LONG);
            return;
        }
        activity.phoneNumber = phoneNumber;
        // Clearing the flag here means a code verified for an earlier request no longer counts.
        activity.codeVerified = false;

        activity.changePhonePresenter.beforeGetMsgCode(activity.phoneNumber, activity.bizType, System.currentTimeMillis());
        // 60000 ms at 1000 ms intervals gives sixty one-second ticks. The timer starts right after
        // the request, whatever its outcome, and only the 201007 result or onDestroy stops it
        // early.
        activity.countDownTimer = new ChangePhoneCountdownTimer(activity, 60000L, 1000L).start();
    }

    @Override
    public void onDestroy()
    {
        // A CountDownTimer keeps firing after the activity is gone unless it is cancelled.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public final void hideKeyboard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then nothing is hidden.
        if (inputMethodManager != null)
        {
            // Uses the decor view's window token, so it works whichever field has focus.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboardFor(ChangePhoneActivity activity)
    {
        activity.hideKeyboard();
    }

    /**
     * Checks run in a fixed order: empty number, number changed since sending, then whether any
     * code exists. Only the last branch can submit.
     */
    private void nextStep()
    {
        AppLog.info(TAG, "nextStep().");
        hideKeyboard();

        if (TextUtils.isEmpty(etPhoneNumber.getText().toString()))
        {
            ToastUtil.showToast(this, getString(R.string.input_phone_number), Toast.LENGTH_LONG);
        }
        else if (!phoneNumber.equals(etPhoneNumber.getText().toString()))
        {
            // Covers a field edited after the code was sent, so a code sent to one number cannot
            // switch the account to another number typed later.
            AppLog.info(TAG, "input_phone_number_changed.");
            ToastUtil.showToast(this, getString(R.string.input_phone_number_changed), Toast.LENGTH_LONG);
        }
        else if (!TextUtils.isEmpty(smsCode) || !TextUtils.isEmpty(etSmsCode.getText().toString()))
        {
            // check code verified.
            // change phone number.
            if (!codeVerified)
            {
                ToastUtil.showToast(this, getString(R.string.verify_failed), Toast.LENGTH_LONG);
            }
            else
            {
                // Submits the stored number, which at this point equals the field text.
                changePhonePresenter.changePhone(phoneNumber);
            }
        }
        else
        {
            // Reached when there is neither a stored code nor a typed one.
            ToastUtil.showToast(this, getString(R.string.input_sms_code), Toast.LENGTH_LONG);
        }
    }
}
