/*
 * A no-argument function that opens ClassifyVideoActivity from the home fragment with request code
 * 888, so the result returns to that fragment.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.content.Intent

class ClassifyVideoLauncher(private val fragment: NewHomeFragment) : () -> Unit {
    override fun invoke() {
        val activity = fragment.requireActivity()
        fragment.startActivityForResult(
            Intent(
                activity,
                ClassifyVideoActivity::class.java
            ), 888
        )
    }
}
