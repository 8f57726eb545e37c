// Stand-in for CameraX's androidx.camera.core.Preview (CameraX is not served): asks its surface
// provider for a surface while bound.
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    private SurfaceProvider surfaceProvider;
    private SurfaceRequest request;

    private Preview(Size targetResolution) {
        super(targetResolution);
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
        if (isBound()) requestSurface();
    }

    @Override
    public void onBind() {
        super.onBind();
        requestSurface();
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        if (request != null) request.cancel();
        request = null;
    }

    private void requestSurface() {
        if (surfaceProvider == null) return;
        if (request != null) request.cancel();
        request = new SurfaceRequest();
        // The provider is called directly on the thread that binds or sets it, where CameraX's
        // one-argument setSurfaceProvider calls it on the main thread.
        surfaceProvider.onSurfaceRequested(request);
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size size) {
            targetResolution = size;
            return this;
        }

        public Preview build() {
            return new Preview(targetResolution);
        }
    }
}
