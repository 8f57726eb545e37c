/*
 * A single shared action for settings rows that should do nothing when invoked.
 */
package com.jf.camera.beautyshow.ui.mine

object MHSettingActivityNoopAction : () -> Unit {

    override fun invoke() {
        // Do nothing
    }

}
