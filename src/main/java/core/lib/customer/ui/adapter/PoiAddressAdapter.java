/*
 * Adapter that shows Baidu places in a list, each row with name, distance text and address,
 * reusing row views through an AddressItemHolder kept in the view's tag. The list, context and
 * reference point are set once in the constructor; selectedPosition is public, and a change to it
 * shows up only when rows are drawn again.
 */
package core.lib.customer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selrilia.qhzy.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lists Baidu places with each one's distance from currentLatLng. The row at selectedPosition
 * shows its icon; it starts at 0, so the first place is marked.
 */
public class PoiAddressAdapter extends BaseAdapter {

    public List<PoiInfo> poiInfos;
    public Context context;
    public LayoutInflater inflater;
    public LatLng currentLatLng;
    /**
     * Setting this alone redraws nothing; the list must redraw, for example through
     * notifyDataSetChanged, for the icon to move.
     */
    public int selectedPosition = 0;

    public PoiAddressAdapter(List<PoiInfo> poiInfos, Context context, LatLng currentLatLng) {
        this.poiInfos = poiInfos;
        this.context = context;
        this.currentLatLng = currentLatLng;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return poiInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return poiInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_address, null);
            holder = new AddressItemHolder();
            holder.icon = convertView.findViewById(R.id.iv_select);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.addressView = convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so findViewById runs only once per row
            // view.
            holder = (AddressItemHolder) convertView.getTag();
        }

        PoiInfo poiInfo = poiInfos.get(position);
        // Straight-line distance in metres between currentLatLng and the place.
        double distance = DistanceUtil.getDistance(currentLatLng, poiInfo.getLocation());
        // From 1000 m up in kilometres with two decimals, below in whole metres.
        String distanceText;
        if (distance >= 1000.0) {
            distanceText = new DecimalFormat("#.00").format(distance / 1000) + "千米";
        } else {
            // Example: 1234.5 m gives "1.23千米", 856.4 m gives "856米"; 999.6 m stays in this branch
            // but rounds to "1000米".
            distanceText = new DecimalFormat("######0").format(distance) + "米";
        }

        holder.nameView.setText(poiInfo.getName());
        // The goods_address string gets the distance text as first argument and the address as
        // second.
        holder.addressView.setText(context.getString(R.string.goods_address, distanceText, poiInfo.getAddress()));
        // INVISIBLE keeps the icon's space, so text lines up in every row.
        holder.icon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public class AddressItemHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView addressView;
    }
}
