/*
 * A no-argument function that opens ItemVideoActivity with request code 888 for the category id
 * that loadCategories stored in videoUrl, not an actual URL.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.content.Intent

class LatestVideoOpener(private val fragment: NewHomeFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent(
            fragment.requireContext(), ItemVideoActivity::class.java
        )
        intent.putExtra("subid", fragment.videoUrl)
        intent.putExtra("name", "最新")
        fragment.startActivityForResult(intent, 888)
    }
}
