/*
 * On each global layout pass, checks whether the soft keyboard covers LoginActivity's form by
 * comparing the visible window frame with the root view's height. While the keyboard is open, it
 * scrolls scrollView up once so the point below loginButton is visible. Once the keyboard closes,
 * it scrolls back to the top.
 */
package app.customer.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.selrilia.customer.ui.LoginActivity;

public class LoginKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LoginActivity activity;
    public final View inputView;
    public final View scrollView;

    public LoginKeyboardLayoutListener(LoginActivity activity, View scrollView, View inputView) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.inputView = inputView;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        scrollView.getWindowVisibleDisplayFrame(r);
        int screenHeight = scrollView.getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;
        // The keyboard counts as open when more than a quarter of the root height is hidden. With
        // a height of 2000 and a visible bottom of 1200, 800 > 500.
        if (keypadHeight > screenHeight / 4) {
            int[] loc = new int[2];
            activity.loginButton.getLocationInWindow(loc);
            // The target is loginButton's top in the window plus inputView's height. deltaY is how
            // far that point lies below the visible frame.
            int bottomY = loc[1] + inputView.getHeight();
            int deltaY =  bottomY - r.bottom;
            // formScrolledUp stops the form from scrolling again on every layout pass while the
            // keyboard is open. It is reset when the keyboard closes.
            if (!activity.formScrolledUp && deltaY > 0) {
                scrollView.scrollTo(0, deltaY);
                activity.formScrolledUp = true;
            }
        } else {
            scrollView.scrollTo(0, 0);
            activity.formScrolledUp = false;
        }
    }
}
