package androidx.camera.core;

import androidx.lifecycle.LiveData;

/**
 * Stand-in for CameraX's CameraInfo: the zoom state.
 */
public interface CameraInfo {
    LiveData<ZoomState> getZoomState();
}
