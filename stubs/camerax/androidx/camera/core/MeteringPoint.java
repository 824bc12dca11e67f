package androidx.camera.core;

/**
 * Stand-in for CameraX's MeteringPoint: a point normalised to the picture (0..1).
 */
public class MeteringPoint {
    final float x, y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
