/*
 * Controls the send-code button on LoginActivity during a countdown. Each onTick hides
 * sendCodeText, shows the padded seconds left in countDownText, sets the disabled frame and clears
 * the click listener, so repeated taps cannot request another code. onFinish puts back the green
 * label, the normal frame and activity.loginClickListener.
 */
package app.customer.listener;

import android.os.CountDownTimer;
import android.view.View;

import com.selrilia.customer.ui.LoginActivity;
import com.selrilia.qhzy.R;

public class LoginCountdownTimer extends CountDownTimer {
    public final LoginActivity activity;

    public LoginCountdownTimer(LoginActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.sendCodeText.setVisibility(View.VISIBLE);
        activity.sendCodeText.setTextColor(activity.getResources().getColor(R.color.app_green));
        activity.countDownText.setVisibility(View.GONE);
        activity.sendCodeLayout.setBackground(activity.getResources().getDrawable(R.drawable.text_button_frame));
        activity.sendCodeLayout.setOnClickListener(activity.loginClickListener);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String second;
        // Seconds are the truncated quotient, so 59,999 ms shows "59" and 800 ms shows "00".
        long s = millisUntilFinished / 1000;
        if (s < 10) {
            second = "0" + s;
        } else {
            second = "" + s;
        }
        activity.sendCodeText.setVisibility(View.GONE);
        activity.countDownText.setVisibility(View.VISIBLE);
        activity.countDownText.setText(activity.getString(R.string.get_again, second));
        activity.sendCodeLayout.setBackground(activity.getResources().getDrawable(R.drawable.text_button_frame_disable));
        activity.sendCodeLayout.setOnClickListener(null);
    }
}
