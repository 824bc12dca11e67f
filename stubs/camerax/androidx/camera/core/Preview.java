package androidx.camera.core;

/**
 * Stand-in for CameraX's Preview use case. The stand-in camera has no frames to show.
 */
public class Preview extends UseCase {
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public interface SurfaceProvider {
    }

    public static class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
