// Stand-in for CameraX's androidx.camera.core.UseCase (CameraX is not served): the bound state a
// ProcessCameraProvider gives it.
package androidx.camera.core;

import android.util.Size;

public abstract class UseCase {
    private final Size targetResolution;
    private boolean bound;

    protected UseCase(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    /** The requested size, or 480x640 (a 3:4 portrait sensor) when none was set. */
    protected Size getResolution() {
        return targetResolution != null ? targetResolution : new Size(480, 640);
    }

    protected boolean isBound() {
        return bound;
    }

    public void onBind() {
        bound = true;
    }

    public void onUnbind() {
        bound = false;
    }
}
