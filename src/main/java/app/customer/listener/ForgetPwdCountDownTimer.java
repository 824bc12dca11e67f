/*
 * Drives the verification-code countdown on the forgot-password screen. Each tick hides the
 * get-code text, shows the remaining seconds and greys out the button. Finishing brings back the
 * get-code text in green, the normal background and the activity's clickListener. All of these are
 * activity fields, so they must be set before the timer first ticks.
 */
package app.customer.listener;

import android.os.CountDownTimer;
import android.view.View;

import com.selrilia.customer.ui.ForgetPwdActivity;
import com.selrilia.qhzy.R;

import app.shared.text.log.LogUtil;

/**
 * 忘记密码获取验证码倒计时
 */
public class ForgetPwdCountDownTimer extends CountDownTimer {

    private final ForgetPwdActivity activity;

    public ForgetPwdCountDownTimer(ForgetPwdActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Converts to whole seconds by truncating, so 9500 ms becomes 9.
        millisUntilFinished = millisUntilFinished / 1000;
        // Pads single digits with a leading zero: 9 gives "09", while 12 stays "12".
        final String time = millisUntilFinished < 10 ? LogUtil.concat("0", millisUntilFinished) : LogUtil.concat("", millisUntilFinished);
        activity.tvGetCode.setVisibility(View.GONE);
        activity.tvCountDown.setVisibility(View.VISIBLE);
        activity.tvCountDown.setText(activity.getString(R.string.get_again, time));
        activity.rlButton.setBackground(activity.getResources().getDrawable(R.drawable.text_button_frame_disable));
        // Removing the click listener blocks a new code request until onFinish restores
        // clickListener.
        activity.rlButton.setOnClickListener(null);
    }

    @Override
    public void onFinish() {
        activity.tvGetCode.setVisibility(View.VISIBLE);
        activity.tvGetCode.setTextColor(activity.getResources().getColor(R.color.app_green));
        activity.tvCountDown.setVisibility(View.GONE);
        activity.rlButton.setBackground(activity.getResources().getDrawable(R.drawable.text_button_frame));
        activity.rlButton.setOnClickListener(activity.clickListener);
    }
}
