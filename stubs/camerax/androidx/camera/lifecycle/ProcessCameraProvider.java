package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.UseCaseGroup;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for CameraX's ProcessCameraProvider: the device's front and back cameras (see the
 * stand-in Camera), bound to use cases until unbindAll.
 */
public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;

    private final Map<Integer, Camera> cameras = new HashMap<>();
    private final List<UseCase> bound = new ArrayList<>();

    /**
     * The future is already complete and the context is ignored, whereas CameraX initializes
     * asynchronously.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessCameraProvider();
        }
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(instance);
        return future;
    }

    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCaseGroup useCaseGroup) {
        return bindToLifecycle(lifecycleOwner, cameraSelector, useCaseGroup.getUseCases().toArray(new UseCase[0]));
    }

    /**
     * lifecycleOwner is ignored here, so use cases stay bound until unbindAll, unlike CameraX,
     * which follows the owner's lifecycle.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        int lensFacing = cameraSelector.lensFacing;
        Camera camera = cameras.get(lensFacing);
        if (camera == null) {
            camera = new Camera(lensFacing);
            cameras.put(lensFacing, camera);
        }
        List<UseCase> list = Arrays.asList(useCases);
        Camera.bind(camera, list);
        bound.addAll(list);
        return camera;
    }

    public void unbindAll() {
        Camera.bind(null, bound);
        bound.clear();
    }
}
