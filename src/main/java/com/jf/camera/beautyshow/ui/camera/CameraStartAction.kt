/*
 * Forwards the invocation to the fragment's onCameraStart, as a () -> Unit callback.
 */
package com.jf.camera.beautyshow.ui.camera

/**
 * 相机启动动作类
 */
class CameraStartAction(private val fragment: MHHomeCameraFragment) : () -> Unit {
    override fun invoke() {
        fragment.onCameraStart()
    }
}
