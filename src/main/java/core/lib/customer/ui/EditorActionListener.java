package core.lib.customer.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selrilia.customer.ui.BaiduLocationActivity;

import app.common.FileUtils;

/**
 * The keyboard's search action only hides the keyboard: the text watcher has already searched.
 * Other actions return false so the default handling still runs.
 */
public class EditorActionListener implements TextView.OnEditorActionListener {
    private final BaiduLocationActivity activity;

    public EditorActionListener(BaiduLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            FileUtils.hideKeyboard(activity);
            return true;
        }
        return false;
    }
}
