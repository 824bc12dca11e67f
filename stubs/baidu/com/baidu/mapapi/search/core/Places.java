package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Not an SDK class: the place list the Baidu stand-ins answer from (name, address, province, city,
 * district, latitude, longitude), and the main-thread handler their results come back on.
 */
public class Places {
    /** Farther than this (metres) from every place, a point has no region. */
    public static final double REGION = 50000;

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static final Object[][] TABLE = {
            {"北京站货场", "北京市东城区毛家湾胡同甲13号", "北京市", "北京市", "东城区", 39.9029, 116.4270},
            {"东单物流中心", "北京市东城区东单北大街1号", "北京市", "北京市", "东城区", 39.9140, 116.4180},
            {"王府井仓储点", "北京市东城区王府井大街88号", "北京市", "北京市", "东城区", 39.9150, 116.4110},
            {"长安街货运站", "北京市东城区东长安街5号", "北京市", "北京市", "东城区", 39.9075, 116.4040},
            {"西单配送中心", "北京市西城区西单北大街120号", "北京市", "北京市", "西城区", 39.9120, 116.3740},
            {"朝阳门货场", "北京市朝阳区朝阳门外大街18号", "北京市", "北京市", "朝阳区", 39.9240, 116.4350},
            {"外滩物流园", "上海市黄浦区中山东一路18号", "上海市", "上海市", "黄浦区", 31.2400, 121.4900},
            {"浦东货运中心", "上海市浦东新区世纪大道100号", "上海市", "上海市", "浦东新区", 31.2350, 121.5050},
    };

    public static List<PoiInfo> all() {
        List<PoiInfo> places = new ArrayList<>();
        for (Object[] row : TABLE) {
            PoiInfo info = new PoiInfo();
            info.name = (String) row[0];
            info.address = (String) row[1];
            info.province = (String) row[2];
            info.city = (String) row[3];
            info.area = (String) row[4];
            info.location = new LatLng((Double) row[5], (Double) row[6]);
            places.add(info);
        }
        return places;
    }

    /** Places within radius metres of center, nearest first. */
    public static List<PoiInfo> near(final LatLng center, double radius) {
        List<PoiInfo> places = new ArrayList<>();
        for (PoiInfo info : all()) {
            if (DistanceUtil.getDistance(center, info.location) <= radius) {
                places.add(info);
            }
        }
        Collections.sort(places, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(center, a.location), DistanceUtil.getDistance(center, b.location));
            }
        });
        return places;
    }

    /** The nearest place within REGION, or null. */
    public static PoiInfo nearest(LatLng center) {
        List<PoiInfo> places = near(center, REGION);
        return places.isEmpty() ? null : places.get(0);
    }

    /** Places of the city ("北京" or "北京市") whose name or address has the keyword. */
    public static List<PoiInfo> find(String keyword, String city) {
        List<PoiInfo> places = new ArrayList<>();
        for (PoiInfo info : all()) {
            if (info.city.startsWith(city.replace("市", "")) && (info.name.contains(keyword) || info.address.contains(keyword))) {
                places.add(info);
            }
        }
        return places;
    }
}
