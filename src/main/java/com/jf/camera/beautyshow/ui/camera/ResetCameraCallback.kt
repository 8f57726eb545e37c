/*
 * Exposes the fragment's camera reset as a parameterless function value.
 */
package com.jf.camera.beautyshow.ui.camera

class ResetCameraCallback(private val fragment: MHHomeCameraFragment) : () -> Unit {
    override fun invoke() {
        fragment.resetCameraState()
    }
}
