/*
 * Invoking this starts ItemVideoActivity for a result, with the fragment's pendingTag as the subid
 * extra.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.content.Intent

class RecommendedVideoOpener(
    private val fragment: NewHomeFragment
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(fragment.requireContext(), ItemVideoActivity::class.java)
        intent.putExtra("subid", fragment.pendingTag)
        intent.putExtra("name", "精品推荐")
        // The result returns to this fragment under request code 888.
        fragment.startActivityForResult(intent, 888)
    }
}
