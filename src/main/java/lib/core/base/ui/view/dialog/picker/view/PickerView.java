/*
 * Builds a PickerLayout from options.context when constructed and shows it in an AlertDialog;
 * confirm sends the three wheel indexes to options.selectListener, cancel only closes.
 */
package lib.core.base.ui.view.dialog.picker.view;

import android.app.AlertDialog;

import com.selrilia.qhzy.R;

import lib.core.base.ui.view.dialog.picker.options.PickerOptions;

/**
 * Options picker dialog: the wheels of a PickerLayout with cancel and confirm.
 */
public class PickerView<T> {
    public PickerOptions options;
    public PickerLayout wheelOptions;

    public PickerView(PickerOptions options) {
        this.options = options;
        // options.context must be set before construction, since the wheels are created here.
        wheelOptions = new PickerLayout(options.context);
    }

    public void show() {
        new AlertDialog.Builder(options.context)
                .setView(wheelOptions)
                .setNegativeButton(R.string.pickerview_cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> options.selectListener.onOptionsSelect(
                        wheelOptions.firstWheel.getCurrentItem(), wheelOptions.secondWheel.getCurrentItem(), wheelOptions.thirdWheel.getCurrentItem()))
                .show();
    }
}
