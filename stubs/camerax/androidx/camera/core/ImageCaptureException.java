package androidx.camera.core;

/**
 * Stand-in for CameraX's ImageCaptureException.
 */
public class ImageCaptureException extends Exception {
    /**
     * There is no error code here; CameraX's exception takes one first and returns it from
     * getImageCaptureError.
     */
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
