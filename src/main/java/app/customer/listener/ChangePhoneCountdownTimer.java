/*
 * Runs the resend-code countdown for ChangePhoneActivity. While it ticks, tvSendCode is hidden and
 * tvCountDown shows the seconds left. sendCodeLayout also gets the disabled frame and loses its
 * click listener, so no new code can be requested. onFinish restores the green text, the normal
 * frame and activity.onClickListener. The activity's view fields must exist before the timer
 * starts.
 */
package app.customer.listener;

import android.os.CountDownTimer;
import android.view.View;

import com.selrilia.customer.ui.ChangePhoneActivity;
import com.selrilia.qhzy.R;

public class ChangePhoneCountdownTimer extends CountDownTimer {
    public final ChangePhoneActivity activity;

    public ChangePhoneCountdownTimer(ChangePhoneActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.tvSendCode.setVisibility(View.VISIBLE);
        activity.tvSendCode.setTextColor(activity.getResources().getColor(R.color.app_green));
        activity.tvCountDown.setVisibility(View.GONE);
        activity.sendCodeLayout.setBackground(activity.getResources().getDrawable(R.drawable.text_button_frame));
        activity.sendCodeLayout.setOnClickListener(activity.onClickListener);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String second;
        // Remaining milliseconds are cut to whole seconds and padded to two digits. For example,
        // 5,999 ms shows as "05" and 30,000 ms shows as "30".
        long s = millisUntilFinished / 1000;
        if (s < 10) {
            second = "0" + s;
        } else {
            second = "" + s;
        }
        activity.tvSendCode.setVisibility(View.GONE);
        activity.tvCountDown.setVisibility(View.VISIBLE);
        activity.tvCountDown.setText(activity.getString(R.string.get_again, second));
        activity.sendCodeLayout.setBackground(activity.getResources().getDrawable(R.drawable.text_button_frame_disable));
        activity.sendCodeLayout.setOnClickListener(null);
    }
}
