package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The place list that the AMap stand-ins (location, geocode, POI search) answer from, in place of
 * AMap's servers: title | address | province | city | district | business area | lat | lng.
 */
public final class Places {
    private static final String[] TABLE = {
            "杭州东站|天城路1号|浙江省|杭州市|上城区|彭埠|30.290600|120.212600",
            "杭州市民中心|解放东路18号|浙江省|杭州市|上城区|钱江新城|30.245500|120.210700",
            "武林广场|武林广场1号|浙江省|杭州市|拱墅区|武林|30.272000|120.162700",
            "西湖文化广场|中山北路|浙江省|杭州市|拱墅区|武林|30.277500|120.163600",
            "杭州汽车北站|莫干山路766号|浙江省|杭州市|拱墅区|祥符|30.313600|120.142000",
            "西溪湿地|天目山路518号|浙江省|杭州市|西湖区|西溪|30.270000|120.063000",
            "杭州萧山国际机场|空港大道|浙江省|杭州市|萧山区|空港|30.234800|120.434200",
            "天安门|东长安街|北京市|北京市|东城区|天安门|39.908700|116.397500",
            "北京南站|车站路12号|北京市|北京市|丰台区|马家堡|39.865200|116.378600",
            "北京西站|莲花池东路118号|北京市|北京市|丰台区|六里桥|39.894600|116.321200",
            "中关村|中关村大街|北京市|北京市|海淀区|中关村|39.984100|116.307500",
            "北京首都国际机场|首都机场路|北京市|北京市|顺义区|首都机场|40.079900|116.603100",
    };

    /** Beyond this distance (metres) from every listed place a point has no address. */
    private static final double MAX_ADDRESS_DISTANCE = 50000;

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<PoiItem> all() {
        List<PoiItem> items = new ArrayList<>();
        for (String row : TABLE) {
            String[] f = row.split("\\|");
            items.add(new PoiItem(f[0], f[1], f[2], f[3], f[4], f[5],
                    new LatLonPoint(Double.parseDouble(f[6]), Double.parseDouble(f[7]))));
        }
        return items;
    }

    /** The listed place nearest to the point, or null when none is near enough to name its area. */
    public static PoiItem nearest(double lat, double lng) {
        List<PoiItem> items = search(null, null, new LatLonPoint(lat, lng), MAX_ADDRESS_DISTANCE);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Places whose title or address holds the keyword (any, when empty), in the city (any, when
     * empty), within radius metres of center (anywhere, when center is null), nearest first.
     */
    public static List<PoiItem> search(String keyword, String city, LatLonPoint center, double radius) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem item : all()) {
            if (keyword != null && !keyword.isEmpty() && !item.getTitle().contains(keyword) && !item.getSnippet().contains(keyword)) {
                continue;
            }
            if (city != null && !city.isEmpty() && !item.getCityName().contains(city) && !city.contains(item.getCityName())) {
                continue;
            }
            if (center != null && distanceTo(center, item) > radius) {
                continue;
            }
            found.add(item);
        }
        if (center != null) {
            found.sort(Comparator.comparingDouble(item -> distanceTo(center, item)));
        }
        return found;
    }

    private static double distanceTo(LatLonPoint center, PoiItem item) {
        return distance(center.getLatitude(), center.getLongitude(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
    }
}
