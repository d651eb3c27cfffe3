// Stand-in for CameraX (androidx.camera:camera-core): use cases bound together.
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

public final class UseCaseGroup {
    private final List<UseCase> useCases;

    UseCaseGroup(List<UseCase> useCases) {
        this.useCases = useCases;
    }

    public List<UseCase> getUseCases() {
        return useCases;
    }

    public static final class Builder {
        private final List<UseCase> useCases = new ArrayList<>();

        public Builder addUseCase(UseCase useCase) {
            useCases.add(useCase);
            return this;
        }

        /**
         * The viewport is dropped, unlike CameraX, which keeps it so that the group's use cases
         * share one crop.
         */
        public Builder setViewPort(ViewPort viewPort) {
            return this;
        }

        public UseCaseGroup build() {
            return new UseCaseGroup(useCases);
        }
    }
}
