/*
 * Forwards the invocation to the fragment's resetCameraState, as a () -> Unit callback.
 */
package com.jf.camera.beautyshow.ui.camera

/**
 * 重置相机状态动作类
 */
class ResetCameraStateAction(private val fragment: MHHomeCameraFragment) : () -> Unit {
    override fun invoke() {
        fragment.resetCameraState()
    }
}
