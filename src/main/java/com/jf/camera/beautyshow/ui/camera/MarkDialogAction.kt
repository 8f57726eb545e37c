/*
 * Wraps fragment.markDialog as a Function0 so it can be passed as a callback.
 */
package com.jf.camera.beautyshow.ui.camera

class MarkDialogAction(val fragment: MHHomeCameraFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.markDialog()
    }
}
