/*
 * Feeds a list widget with map points of interest. Each row shows a point's title, its
 * straight-line distance from currentLocation and its snippet, and a marker appears only on the
 * row at selectedIndex. Callers fill poiItems and set currentLocation and selectedIndex from
 * outside. getView reuses recycled rows through a holder kept in each row's tag.
 */
package app.bank.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.selrilia.qhzy.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddressSearchAdapter extends BaseAdapter {

	public List<PoiItem> poiItems;
	public Context context;
	public LayoutInflater inflater;
	/**
	 * Starts at 0, so the first row shows its marker until a caller changes it.
	 */
	public int selectedIndex = 0;
	
	/**
	 * The constructor does not set this; getView passes it unchanged to the distance calculation
	 * for every row.
	 */
	public LatLng currentLocation;
	
	public AddressSearchAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		poiItems = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		AddressItemHolder holder;

		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// stored in the tag. A recycled row takes its holder back from the tag instead of looking
		// up its views again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_address, null);
			holder = new AddressItemHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (AddressItemHolder) convertView.getTag();
		}

		PoiItem poiItem = poiItems.get(position);
		LatLng poiLocation = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
		double distance = AMapUtils.calculateLineDistance(currentLocation, poiLocation);
		String distanceText = null;
		// The distance is in metres. At 1000 or more it shows as kilometres with two decimals, so
		// 1534.7 gives "1.53千米". Below that it is rounded to whole metres, so 734.6 gives "735米".
		if (distance >= 1000.0) {
			distanceText = new DecimalFormat("#.00").format(distance / 1000) + "千米";
		} else {
			distanceText = new DecimalFormat("######0").format(distance) + "米";
		}

		holder.nameView.setText(poiItem.getTitle());
		// The goods_address string resource receives the distance text and the snippet as its two
		// format arguments.
		holder.addressView.setText(context.getString(R.string.goods_address, distanceText, poiItem.getSnippet()));
		// INVISIBLE rather than GONE keeps the icon's space, so unselected rows keep the same
		// layout.
		if (position == selectedIndex) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}


	/**
	 * Keeps a row's three child views so findViewById runs once per inflated row.
	 */
	public class AddressItemHolder {

		public ImageView icon;
		public TextView nameView;
		public TextView addressView;

	}

}
