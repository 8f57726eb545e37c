/*
 * Forwards the invocation to the fragment's refreshPreview, as a () -> Unit callback.
 */
package com.jf.camera.beautyshow.ui.camera

/**
 * 刷新预览动作类
 */
class RefreshPreviewAction(private val fragment: MHHomeCameraFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshPreview()
    }
}
