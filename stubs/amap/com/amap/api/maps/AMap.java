package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * Stand-in for AMap's map controller. Nothing is drawn (the real map renders through a native
 * library); it keeps the camera position, tells the camera listener of each move once it has
 * settled, and activates the location source while the location layer is on.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationSource locationSource;
    private OnCameraChangeListener cameraChangeListener;
    private CameraPosition cameraPosition;
    private boolean myLocationEnabled;

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /**
     * Ignored here; the real map switches its tile style.
     */
    public void setMapType(int type) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled || locationSource == null) {
            myLocationEnabled = enabled;
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            // Fixes passed to this no-op listener are dropped, so no location dot moves; the real
            // map uses them to draw the user's position.
            locationSource.activate(location -> { });
        } else {
            locationSource.deactivate();
        }
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        CameraPosition position = cameraPosition;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
            handler.post(() -> {
                if (cameraChangeListener != null && position == cameraPosition) {
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            });
        }
    }

    /** Called by MapView.onDestroy: the location layer stops with the map. */
    void destroy() {
        setMyLocationEnabled(false);
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
