/*
 * Drives the verification-code countdown on the register screen. Each tick hides the send-code
 * text, shows the remaining seconds and greys out the send-code layout. Finishing brings back the
 * send-code text in green, the normal background and the activity's clickListener. These are all
 * activity fields and must be set before the first tick.
 */
package app.customer.listener;

import android.os.CountDownTimer;
import android.view.View;

import com.selrilia.customer.ui.RegisterActivity;
import com.selrilia.qhzy.R;

import app.shared.text.log.LogUtil;

/**
 * 注册获取验证码倒计时
 */
public class RegisterCountDownTimer extends CountDownTimer {

    private final RegisterActivity activity;

    public RegisterCountDownTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Converts to whole seconds by truncating, so 59999 ms gives 59.
        millisUntilFinished = millisUntilFinished / 1000;
        // Pads single digits with a leading zero: 5 gives "05", while 30 stays "30".
        String time = millisUntilFinished < 10 ? LogUtil.concat("0", millisUntilFinished) : LogUtil.concat("", millisUntilFinished);
        activity.sendCodeText.setVisibility(View.GONE);
        activity.countDownText.setVisibility(View.VISIBLE);
        activity.countDownText.setText(activity.getString(R.string.get_again, time));
        activity.sendCodeLayout.setBackground(activity.getResources().getDrawable(R.drawable.text_button_frame_disable));
        // Clearing the listener blocks a new code request while the countdown runs, and onFinish
        // puts activity.clickListener back.
        activity.sendCodeLayout.setOnClickListener(null);
    }

    @Override
    public void onFinish() {
        activity.sendCodeText.setVisibility(View.VISIBLE);
        activity.sendCodeText.setTextColor(activity.getResources().getColor(R.color.app_green));
        activity.countDownText.setVisibility(View.GONE);
        activity.sendCodeLayout.setBackground(activity.getResources().getDrawable(R.drawable.text_button_frame));
        activity.sendCodeLayout.setOnClickListener(activity.clickListener);
    }
}
