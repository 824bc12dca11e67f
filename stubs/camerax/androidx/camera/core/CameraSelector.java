package androidx.camera.core;

/**
 * Stand-in for CameraX's CameraSelector: picks a camera by lens facing.
 */
public class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;

    public final int lensFacing;

    CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static class Builder {
        /**
         * Left unset, this is 0, which selects the front camera; CameraX's builder adds no lens
         * filter in that case.
         */
        private int lensFacing;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
