package lib.core.base.ui.view.dialog.picker.view;

import lib.core.base.ui.view.dialog.picker.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Second wheel moved: the third wheel, when it has items, lists the children of the new item.
 */
public class ChromeClient implements PickerLayout.Wheel.OnItemSelectedListener {
    private final PickerLayout layout;

    public ChromeClient(PickerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemSelected(int index) {
        if (layout.thirdItems != null) {
            layout.thirdWheel.setAdapter(new ArrayWheelAdapter<>((List) ((List) layout.thirdItems.get(layout.firstWheel.getCurrentItem())).get(index)));
            layout.thirdWheel.setCurrentItem(0);
        }
    }
}
