/*
 * Plain holder of a picker's context, selection listener and the three start indexes; the
 * constructor sets nothing, so the caller fills every field.
 */
package lib.core.base.ui.view.dialog.picker.options;

import android.content.Context;

import lib.core.base.util.RegionOptionsSelectListener;

/**
 * Settings of an options picker: where it shows, who gets the choice and the first selection.
 */
public class PickerOptions {
    public Context context;
    public RegionOptionsSelectListener selectListener;
    public int option1, option2, option3;

    public PickerOptions(int type) {
    }
}
