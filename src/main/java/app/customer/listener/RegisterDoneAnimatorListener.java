/*
 * When the registration-done animation ends, opens HomeActivity with "customer_register" as the
 * "data" extra. It then turns off the transition animation and finishes this screen, so it is
 * removed from the back stack.
 */
package app.customer.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import com.selrilia.customer.ui.HomeActivity;
import com.selrilia.customer.ui.RegisterDoneActivity;

/**
 * 注册完成动画结束处理
 */
public class RegisterDoneAnimatorListener extends AnimatorListenerAdapter {
    private final RegisterDoneActivity activity;

    public RegisterDoneAnimatorListener(RegisterDoneActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("data", "customer_register");
        activity.startActivity(intent);
        // Passing 0 for both arguments means no enter or exit animation is used for this switch.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
