/*
 * As a no-argument function, opens ItemVideoActivity for result 888, passing the fragment's
 * pendingTag as subid and a fixed name.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.content.Intent

class HotVideoAction(private val fragment: NewHomeFragment): () -> Unit {
    override fun invoke() {
        val intent = Intent(fragment.requireContext(), ItemVideoActivity::class.java)
        intent.putExtra("subid", fragment.pendingTag)
        intent.putExtra("name", "最热")
        fragment.startActivityForResult(intent, 888)
    }
}
