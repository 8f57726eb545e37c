// Stand-in for CameraX's androidx.camera.view.PreviewView (the camera is a device, CameraX is not served):
// a FrameLayout whose surface provider reports STREAMING while a Preview is bound.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Draws no frames, unlike CameraX: a surface request just sets STREAMING and dark grey; its
 * cancellation sets IDLE and black.
 */
public class PreviewView extends FrameLayout {

    public enum StreamState { IDLE, STREAMING }

    private final MutableLiveData<StreamState> streamState = new MutableLiveData<>(StreamState.IDLE);

    private final Preview.SurfaceProvider surfaceProvider = request -> {
        streamState.setValue(StreamState.STREAMING);
        setBackgroundColor(Color.DKGRAY);
        request.addRequestCancellationListener(() -> {
            streamState.setValue(StreamState.IDLE);
            setBackgroundColor(Color.BLACK);
        });
    };

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public LiveData<StreamState> getPreviewStreamState() {
        return streamState;
    }
}
