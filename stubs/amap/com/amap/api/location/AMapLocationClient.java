package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

/**
 * Stand-in for AMap's AMapLocationClient. The device's position is a setting: the system
 * property "amap.location" = "lat,lng" (default 30.287,120.21); the address is the area of the
 * nearest place of the stand-in's place list (see Places). As with the real SDK, the client can
 * only be made after the privacy consent was reported, and a fix needs the location permission.
 */
public class AMapLocationClient {
    private static final String PREFS = "amap_privacy";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private WebView assistantWebView;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.getBoolean("show", false) || !prefs.getBoolean("agree", false)) {
            throw new Exception("please invoke updatePrivacyShow and updatePrivacyAgree before creating AMapLocationClient");
        }
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("show", isContains && isShow).apply();
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("agree", isAgree).apply();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacksAndMessages(null);
        handler.post(this::locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** H5 pages of the WebView may ask for the position (HTML5 geolocation). */
    public void startAssistantLocation(WebView webView) {
        assistantWebView = webView;
        webView.getSettings().setGeolocationEnabled(true);
    }

    public void stopAssistantLocation() {
        if (assistantWebView != null) {
            assistantWebView.getSettings().setGeolocationEnabled(false);
            assistantWebView = null;
        }
    }

    private void locate() {
        if (!started || listener == null) {
            return;
        }
        AMapLocation location = new AMapLocation("lbs");
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
        } else {
            // Unlike the real client, the position comes from this system property instead of GPS
            // or network, so a malformed value throws from parseDouble or the array index.
            String[] latLng = System.getProperty("amap.location", "30.287,120.21").split(",");
            location.setLatitude(Double.parseDouble(latLng[0].trim()));
            location.setLongitude(Double.parseDouble(latLng[1].trim()));
            // Accuracy is always 30 m here; the real client reports the accuracy of each fix.
            location.setAccuracy(30);
            location.setTime(System.currentTimeMillis());
            PoiItem place = option.needAddress ? Places.nearest(location.getLatitude(), location.getLongitude()) : null;
            if (place != null) {
                location.province = place.getProvinceName();
                location.city = place.getCityName();
                location.district = place.getAdName();
                location.address = place.getProvinceName() + place.getCityName() + place.getAdName() + place.getSnippet() + "靠近" + place.getTitle();
            }
        }
        listener.onLocationChanged(location);
        if (!option.onceLocation && started) {
            handler.postDelayed(this::locate, option.interval);
        }
    }
}
