package com.jf.camera.beautyshow.ui.callshow

object NewHomeFragment8Action1b : () -> Unit {
    /**
     * Intentionally does nothing; used where a no-op callback is required.
     */
    override fun invoke() {
    }
}
