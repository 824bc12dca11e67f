package androidx.camera.core;

/**
 * Stand-in for CameraX's UseCase: a use case knows the camera it is bound to.
 */
public abstract class UseCase {
    Camera camera;
}
