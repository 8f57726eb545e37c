// Stand-in for CameraX's androidx.camera.core.SurfaceRequest (CameraX is not served).
package androidx.camera.core;

import android.util.Size;

public final class SurfaceRequest {
    private final Size resolution;
    private Runnable cancellationListener;

    SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }

    /** Runs the listener when the camera stops feeding this surface (real CameraX also takes an Executor). */
    public void addRequestCancellationListener(Runnable listener) {
        cancellationListener = listener;
    }

    void cancel() {
        if (cancellationListener != null) cancellationListener.run();
    }
}
