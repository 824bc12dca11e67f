package androidx.camera.core;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Stand-in for CameraX's Camera (with its CameraControl and CameraInfo): one camera of the
 * device, a 1600x1200 sensor mounted at 90 degrees with zoom 1x to 4x. It has no frames: the
 * picture ImageCapture writes is a plain image of the sensor's size.
 */
public class Camera implements CameraControl, CameraInfo {
    static final int SENSOR_WIDTH = 1600;
    static final int SENSOR_HEIGHT = 1200;
    static final int SENSOR_ORIENTATION = 90;

    final int lensFacing;
    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(new ZoomState(1f, 1f, 4f));

    public Camera(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    /** Binds (or, with null, unbinds) the use cases; called by ProcessCameraProvider. */
    public static void bind(Camera camera, Iterable<UseCase> useCases) {
        for (UseCase useCase : useCases) {
            useCase.camera = camera;
        }
    }

    public CameraControl getCameraControl() {
        return this;
    }

    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        ResolvableFuture<Void> future = ResolvableFuture.create();
        ZoomState state = zoomState.getValue();
        if (ratio < state.getMinZoomRatio() || ratio > state.getMaxZoomRatio()) {
            future.setException(new IllegalArgumentException("Requested zoomRatio " + ratio + " is not within valid range ["
                    + state.getMinZoomRatio() + " , " + state.getMaxZoomRatio() + "]"));
        } else {
            zoomState.postValue(new ZoomState(ratio, state.getMinZoomRatio(), state.getMaxZoomRatio()));
            // The future completes at once; CameraX completes it only when the camera has applied
            // the new ratio.
            future.set(null);
        }
        return future;
    }

    /** Focus succeeds when the metering point lies inside the picture (normalised 0..1). */
    @Override
    public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
        MeteringPoint point = action.point;
        boolean focused = point.x >= 0 && point.x <= 1 && point.y >= 0 && point.y <= 1;
        ResolvableFuture<FocusMeteringResult> future = ResolvableFuture.create();
        // The future resolves at once; in CameraX it completes only after the camera's focus scan,
        // and success depends on the lens.
        future.set(new FocusMeteringResult(focused));
        return future;
    }
}
