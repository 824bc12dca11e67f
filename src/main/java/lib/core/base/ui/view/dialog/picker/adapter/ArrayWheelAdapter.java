/*
 * Holds one wheel's items and turns an index into its label: JsonBean items give getName, other
 * items String.valueOf, so a null item shows as "null".
 */
package lib.core.base.ui.view.dialog.picker.adapter;

import com.selrilia.baselib.ui.view.picker.bean.JsonBean;

import java.util.List;

/**
 * Items of one picker wheel. A province shows its name, anything else its text.
 */
public class ArrayWheelAdapter<T> {
    public final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public String getLabel(int index) {
        T item = items.get(index);
        return item instanceof JsonBean ? ((JsonBean) item).getName() : String.valueOf(item);
    }
}
