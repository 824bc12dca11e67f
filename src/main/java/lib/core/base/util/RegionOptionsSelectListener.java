/*
 * Maps confirmed wheel indexes to names: option1 picks the JsonBean province, option2 the city
 * string in that province's city list, and option3 is ignored.
 */
package lib.core.base.util;

import com.selrilia.baselib.ui.view.picker.bean.JsonBean;

import lib.core.customer.ui.RegionSelectCallback;

import java.util.List;

/**
 * Turns the confirmed wheel positions into the province and city names.
 */
public class RegionOptionsSelectListener {
    private final List provinces;
    private final List cities;
    private final RegionSelectCallback listener;

    public RegionOptionsSelectListener(List provinces, List cities, RegionSelectCallback listener) {
        this.provinces = provinces;
        this.cities = cities;
        this.listener = listener;
    }

    public void onOptionsSelect(int option1, int option2, int option3) {
        // Example: (2, 0, 0) sends the third province's name and the first entry of cities.get(2).
        listener.onRegionSelected(((JsonBean) provinces.get(option1)).getName(), (String) ((List) cities.get(option1)).get(option2));
    }
}
