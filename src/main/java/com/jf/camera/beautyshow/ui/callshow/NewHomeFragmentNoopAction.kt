/*
 * Callback object whose invocation does nothing, for callers needing a () -> Unit.
 */
package com.jf.camera.beautyshow.ui.callshow

object NewHomeFragmentNoopAction : () -> Unit {
    override fun invoke() {
    }
}
