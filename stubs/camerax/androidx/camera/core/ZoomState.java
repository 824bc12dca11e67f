package androidx.camera.core;

/**
 * Stand-in for CameraX's ZoomState.
 */
public class ZoomState {
    /**
     * There is no linear zoom here; CameraX's ZoomState also reports getLinearZoom.
     */
    private final float zoomRatio, minZoomRatio, maxZoomRatio;

    ZoomState(float zoomRatio, float minZoomRatio, float maxZoomRatio) {
        this.zoomRatio = zoomRatio;
        this.minZoomRatio = minZoomRatio;
        this.maxZoomRatio = maxZoomRatio;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public float getMinZoomRatio() {
        return minZoomRatio;
    }

    public float getMaxZoomRatio() {
        return maxZoomRatio;
    }
}
