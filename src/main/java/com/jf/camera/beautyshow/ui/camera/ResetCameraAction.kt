/*
 * Exposes fragment.resetCamera as a Function0, calling it on each invoke.
 */
package com.jf.camera.beautyshow.ui.camera

class ResetCameraAction(val fragment: MHHomeCameraFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.resetCamera()
    }
}
