package androidx.camera.core;

/**
 * Stand-in for CameraX's MeteringPoint: a point normalised to the picture (0..1) and its size.
 */
public class MeteringPoint {
    final float x, y, size;

    MeteringPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
