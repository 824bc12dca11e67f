package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CameraX's UseCaseGroup: use cases that share a view port (the stand-in camera
 * crops nothing, so the view port is not kept).
 */
public class UseCaseGroup {
    private final List<UseCase> useCases;

    UseCaseGroup(List<UseCase> useCases) {
        this.useCases = useCases;
    }

    public List<UseCase> getUseCases() {
        return useCases;
    }

    public static class Builder {
        private final List<UseCase> useCases = new ArrayList<>();

        public Builder setViewPort(ViewPort viewPort) {
            return this;
        }

        public Builder addUseCase(UseCase useCase) {
            useCases.add(useCase);
            return this;
        }

        public UseCaseGroup build() {
            return new UseCaseGroup(useCases);
        }
    }
}
