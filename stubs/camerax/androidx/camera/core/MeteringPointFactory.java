package androidx.camera.core;

/**
 * Stand-in for CameraX's MeteringPointFactory: maps a point in a width x height view to the
 * picture.
 */
public class MeteringPointFactory {
    private final float width, height;

    public MeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(x / width, y / height);
    }
}
