package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for CameraX's FocusMeteringAction.
 */
public class FocusMeteringAction {
    final List<MeteringPoint> points;
    final long autoCancelDurationMs;

    FocusMeteringAction(Builder builder) {
        points = builder.points;
        autoCancelDurationMs = builder.autoCancelDurationMs;
    }

    public static class Builder {
        final List<MeteringPoint> points = new ArrayList<>();
        long autoCancelDurationMs = 5000;

        public Builder(MeteringPoint point) {
            points.add(point);
        }

        public Builder setAutoCancelDuration(long duration, TimeUnit timeUnit) {
            if (duration < 1) {
                throw new IllegalArgumentException("autoCancelDuration must be at least 1");
            }
            autoCancelDurationMs = timeUnit.toMillis(duration);
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(this);
        }
    }
}
