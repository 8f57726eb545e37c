/*
 * A no-argument function that opens LocalVideoListActivity from the home fragment with request
 * code 888, so the result reaches the fragment's onActivityResult.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.content.Intent
import androidx.fragment.app.FragmentActivity

class LocalVideoOpener(private val fragment: NewHomeFragment) : () -> Unit {
    override fun invoke() {
        val activity: FragmentActivity = fragment.requireActivity()
        fragment.startActivityForResult(
            Intent(
                activity,
                LocalVideoListActivity::class.java
            ), 888
        )
    }
}
