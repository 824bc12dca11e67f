package androidx.camera.core;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for CameraX's FocusMeteringAction.
 */
public class FocusMeteringAction {
    final MeteringPoint point;

    FocusMeteringAction(MeteringPoint point) {
        this.point = point;
    }

    public static class Builder {
        private final MeteringPoint point;

        public Builder(MeteringPoint point) {
            this.point = point;
        }

        /**
         * This is ignored here; CameraX cancels the focus and metering once the duration has
         * passed.
         */
        public Builder setAutoCancelDuration(long duration, TimeUnit timeUnit) {
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point);
        }
    }
}
