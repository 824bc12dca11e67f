package app.customer.listener;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import android.app.Activity;

import app.common.FileUtils;

public class LocationEditorActionListener implements TextView.OnEditorActionListener {
    public final Activity activity;

    public LocationEditorActionListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the keyboard's search action is handled, by hiding the keyboard. Other
     * actions return false so the default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            FileUtils.hideKeyboard(activity);
            return true;
        }
        return false;
    }
}
