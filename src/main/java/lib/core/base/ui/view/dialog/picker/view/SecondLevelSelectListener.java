/*
 * A listener for the second wheel that does nothing on selection; the layout it gets is not kept.
 */
package lib.core.base.ui.view.dialog.picker.view;

/**
 * Second wheel moved: nothing follows, since only two levels reach the picker (no third items).
 */
public class SecondLevelSelectListener implements PickerLayout.Wheel.OnItemSelectedListener {

    public SecondLevelSelectListener(PickerLayout layout) {
    }

    @Override
    public void onItemSelected(int index) {
    }
}
