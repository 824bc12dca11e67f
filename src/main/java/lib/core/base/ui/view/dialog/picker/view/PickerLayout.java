/*
 * A horizontal LinearLayout holding three equal-width Wheel pickers; callers fill the item lists
 * and wire listeners through public fields, and PickerView reads each wheel's index on confirm.
 * Wheel adapts NumberPicker to an adapter-and-index interface.
 */
package lib.core.base.ui.view.dialog.picker.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import lib.core.base.ui.view.dialog.picker.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Three wheels side by side. With linkage each wheel lists the children of the item chosen on
 * the wheel before it.
 */
public class PickerLayout extends LinearLayout {
    /**
     * secondItems is indexed by the first wheel's position and each entry is itself a list, as
     * FirstLevelSelectListener casts it.
     */
    public List firstItems, secondItems, thirdItems;
    public Wheel firstWheel, secondWheel, thirdWheel;
    public Wheel.OnItemSelectedListener firstSelectListener, secondSelectListener;
    public boolean linkage = true;

    public PickerLayout(Context context) {
        super(context);
        firstWheel = addWheel(context);
        secondWheel = addWheel(context);
        thirdWheel = addWheel(context);
    }

    private Wheel addWheel(Context context) {
        Wheel wheel = new Wheel(context);
        // Width 0 with weight 1 splits the row evenly among the three wheels.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * One wheel, shown as a NumberPicker over the adapter's labels.
     */
    public static class Wheel extends NumberPicker {

        public interface OnItemSelectedListener {
            void onItemSelected(int index);
        }

        public Wheel(Context context) {
            super(context);
        }

        public void setAdapter(ArrayWheelAdapter adapter) {
            String[] labels = new String[adapter.items.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = adapter.getLabel(i);
            }
            // Labels are cleared before the range changes so the old array never meets the new
            // range; new labels go in once min and max match their count, e.g. 5 items give 0 to
            // 4.
            setDisplayedValues(null);
            setMinValue(0);
            setMaxValue(labels.length - 1);
            setDisplayedValues(labels);
            setWrapSelectorWheel(false);
        }

        public void setCurrentItem(int index) {
            // NumberPicker.setValue calls no OnValueChangeListener, so moving a wheel here must be
            // followed by a manual listener call.
            setValue(index);
        }

        public int getCurrentItem() {
            return getValue();
        }

        /**
         * Options wheels show plain labels; a NumberPicker has nothing else to switch.
         */
        public void setIsOptions(boolean isOptions) {
        }

        public void setOnItemSelectedListener(OnItemSelectedListener listener) {
            setOnValueChangedListener((picker, oldVal, newVal) -> listener.onItemSelected(newVal));
        }
    }
}
