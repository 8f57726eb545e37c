// Stand-in for CameraX's androidx.camera.core.SurfaceRequest (CameraX is not served).
package androidx.camera.core;

public final class SurfaceRequest {
    private Runnable cancellationListener;

    /** Runs the listener when the camera stops feeding this surface (real CameraX also takes an Executor). */
    public void addRequestCancellationListener(Runnable listener) {
        // A later listener replaces the earlier one here. CameraX keeps every listener added.
        cancellationListener = listener;
    }

    void cancel() {
        if (cancellationListener != null) cancellationListener.run();
    }
}
