/*
 * Keeps the second wheel in step with the first: it rebuilds the second wheel from
 * layout.secondItems at the chosen index, moves it to 0 and tells secondSelectListener itself.
 */
package lib.core.base.ui.view.dialog.picker.view;

import lib.core.base.ui.view.dialog.picker.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * First wheel moved: the second wheel lists the children of the new item from its start.
 */
public class FirstLevelSelectListener implements PickerLayout.Wheel.OnItemSelectedListener {
    private final PickerLayout layout;

    public FirstLevelSelectListener(PickerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemSelected(int index) {
        layout.secondWheel.setAdapter(new ArrayWheelAdapter<>((List) layout.secondItems.get(index)));
        layout.secondWheel.setCurrentItem(0);
        // Called by hand because setCurrentItem uses NumberPicker.setValue, which fires no change
        // listener.
        layout.secondSelectListener.onItemSelected(0);
    }
}
