/*
 * Applies a tapped search result on the location screen. It marks the row selected in the adapter,
 * passes the place's province, city, getAdName value, coordinates and title to the activity, and
 * sets isInSelect. It then moves the map camera onto the chosen point.
 */
package app.customer.listener;

import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.selrilia.customer.ui.LocationActivity;
import com.selrilia.qhzy.R;

import app.bank.list.AddressSearchAdapter;
import app.util.AppLog;

/**
 * 选择结果
 */
public class LocationPoiItemClickListener implements AdapterView.OnItemClickListener {
    private final LocationActivity activity;

    public LocationPoiItemClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 选中某条搜索记录
        view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
        AddressSearchAdapter adapter = activity.poiInfoAdapter;
        adapter.selectedIndex = position;
        // Invalidating the data set makes the list rebuild its rows from the new selectedIndex.
        adapter.notifyDataSetInvalidated();
        AppLog.info("LocationActivity", "position:" + position);
        // Reads the item at the tapped position, so position must be within poiItems.
        PoiItem poiItem = activity.poiInfoAdapter.poiItems.get(position);
        LatLonPoint point = poiItem.getLatLonPoint();
        // setYardsLocation takes longitude before latitude, whereas the LatLng built below takes
        // latitude first.
        activity.setYardsLocation(poiItem.getProvinceName(), poiItem.getCityName(), poiItem.getAdName(), point.getLongitude(), point.getLatitude(), poiItem.getTitle());
        activity.isInSelect = true;
        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
        // Zoom 18 with tilt 0 and bearing 0 centres a close, flat, north-up view on the chosen
        // point.
        activity.aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 0, 0)));
    }
}
