package androidx.camera.core;

import android.util.Rational;

/**
 * Stand-in for CameraX's ViewPort: the visible part of the picture (the stand-in camera crops
 * nothing, so it is not kept).
 */
public class ViewPort {

    public ViewPort(Rational aspectRatio, int rotation) {
    }
}
