package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's ImageCapture. The stand-in camera has no image sensor: takePicture writes
 * a plain JPEG of the sensor's size to the requested file, with the EXIF orientation that turns it
 * to the target rotation, as CameraX does.
 */
public class ImageCapture extends UseCase {
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;

    private int flashMode;
    private int targetRotation;

    ImageCapture(Builder builder) {
        flashMode = builder.flashMode;
        targetRotation = builder.targetRotation;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public void setTargetRotation(int rotation) {
        targetRotation = rotation;
    }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        Camera camera = this.camera;
        if (camera == null) {
            executor.execute(() -> callback.onError(new ImageCaptureException("Not bound to a valid Camera [" + this + "]", null)));
            return;
        }
        try {
            // The file is written on the calling thread before the callback is queued; CameraX
            // captures and saves in the background, and only the callback runs on the executor.
            Bitmap bitmap = Bitmap.createBitmap(Camera.SENSOR_WIDTH, Camera.SENSOR_HEIGHT, Bitmap.Config.ARGB_8888);
            // the flash lights the scene up
            bitmap.eraseColor(flashMode == FLASH_MODE_ON ? Color.LTGRAY : Color.DKGRAY);
            try (FileOutputStream out = new FileOutputStream(options.file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            bitmap.recycle();
            int degrees = new int[] {0, 90, 180, 270}[targetRotation];
            int turn = camera.lensFacing == CameraSelector.LENS_FACING_FRONT
                    ? (Camera.SENSOR_ORIENTATION + degrees) % 360 : (Camera.SENSOR_ORIENTATION - degrees + 360) % 360;
            ExifInterface exif = new ExifInterface(options.file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(turn == 90 ? ExifInterface.ORIENTATION_ROTATE_90
                    : turn == 180 ? ExifInterface.ORIENTATION_ROTATE_180 : turn == 270 ? ExifInterface.ORIENTATION_ROTATE_270 : ExifInterface.ORIENTATION_NORMAL));
            exif.saveAttributes();
            executor.execute(() -> callback.onImageSaved(new OutputFileResults()));
        } catch (IOException e) {
            executor.execute(() -> callback.onError(new ImageCaptureException("Failed to write temp file", e)));
        }
    }

    public static class Builder {
        private int flashMode = FLASH_MODE_OFF;
        private int targetRotation = Surface.ROTATION_0;

        public Builder setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }

    public static final class OutputFileOptions {
        /**
         * Only a file can be the target here; CameraX's options can also target a MediaStore URI
         * or an output stream.
         */
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    /**
     * This is empty here; CameraX's results carry the saved URI.
     */
    public static class OutputFileResults {
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }
}
