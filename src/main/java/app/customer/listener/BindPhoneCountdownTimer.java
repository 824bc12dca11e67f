/*
 * Drives the resend-code control on BindPhoneActivity while a countdown runs. On every tick it
 * hides sendCodeText, shows the remaining seconds in countDownText, switches sendCodeLayout to the
 * disabled frame and removes its click listener, so no second code can be requested. onFinish
 * reverses each of these steps and reattaches activity.clickListener. The timer writes straight
 * into the activity's public view fields, so they must be set before start() is called.
 */
package app.customer.listener;

import android.os.CountDownTimer;
import android.view.View;

import com.selrilia.customer.ui.BindPhoneActivity;
import com.selrilia.qhzy.R;

public class BindPhoneCountdownTimer extends CountDownTimer {
    public final BindPhoneActivity activity;

    public BindPhoneCountdownTimer(BindPhoneActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.sendCodeText.setVisibility(View.VISIBLE);
        activity.sendCodeText.setTextColor(activity.getResources().getColor(R.color.app_green));
        activity.countDownText.setVisibility(View.GONE);
        activity.sendCodeLayout.setBackground(activity.getResources().getDrawable(R.drawable.text_button_frame));
        activity.sendCodeLayout.setOnClickListener(activity.clickListener);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String second;
        // Integer division truncates, so 9,500 ms left gives s = 9, shown with a leading zero as
        // "09". 12,000 ms left gives "12".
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
