package androidx.camera.core;

import android.util.Rational;

/**
 * Stand-in for CameraX's ViewPort: the visible part of the picture, as an aspect ratio.
 */
public class ViewPort {
    private final Rational aspectRatio;
    private final int rotation;

    public ViewPort(Rational aspectRatio, int rotation) {
        this.aspectRatio = aspectRatio;
        this.rotation = rotation;
    }
}
