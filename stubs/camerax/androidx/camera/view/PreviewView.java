package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Rational;
import android.widget.FrameLayout;

import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.core.ViewPort;

/**
 * Stand-in for CameraX's PreviewView: a plain view (the stand-in camera has no frames to show)
 * that gives the view port and metering points of its own size.
 */
public class PreviewView extends FrameLayout {

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This gives an empty provider, new on each call, while CameraX returns one fixed provider
     * that draws camera frames.
     */
    public Preview.SurfaceProvider getSurfaceProvider() {
        return new Preview.SurfaceProvider() {
        };
    }

    /** Null until the view is laid out on a display. */
    public ViewPort getViewPort() {
        if (getDisplay() == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        return new ViewPort(new Rational(getWidth(), getHeight()), getDisplay().getRotation());
    }

    public MeteringPointFactory getMeteringPointFactory() {
        return new MeteringPointFactory(getWidth(), getHeight());
    }
}
