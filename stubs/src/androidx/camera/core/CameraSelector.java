// Stand-in for CameraX's androidx.camera.core.CameraSelector (CameraX is not served): the one
// camera the stand-in has is the back one.
package androidx.camera.core;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
