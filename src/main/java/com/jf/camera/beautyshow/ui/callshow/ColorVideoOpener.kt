/*
 * A no-argument function that opens ItemVideoActivity with request code 888 for the category id
 * that loadCategories stored in the fragment's keyword field.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.content.Intent

class ColorVideoOpener(private val fragment: NewHomeFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent(
            fragment.requireContext(), ItemVideoActivity::class.java
        )
        intent.putExtra("subid", fragment.keyword)
        intent.putExtra("name", "炫酷")
        fragment.startActivityForResult(intent, 888)
    }
}
