// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (CameraX is not served):
// binds use cases to the one stand-in camera until unbound or the owner is destroyed.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The camera selector is ignored and bindToLifecycle returns nothing, unlike CameraX, which picks
 * the camera the selector names and returns the bound Camera.
 */
class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase) {
        for (useCase in useCases) {
            if (useCase in bound) continue
            bound.add(useCase)
            useCase.onBind()
        }
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) unbind(*useCases)
        })
    }

    fun unbind(vararg useCases: UseCase) {
        for (useCase in useCases) {
            if (bound.remove(useCase)) useCase.onUnbind()
        }
    }

    fun unbindAll() {
        unbind(*bound.toTypedArray())
    }

    companion object {
        private val instance = ProcessCameraProvider()

        suspend fun awaitInstance(context: Context): ProcessCameraProvider = instance
    }
}
