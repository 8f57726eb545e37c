/*
 * Invoking this passes a RecommendedVideoOpener for the same fragment to ActionHelper.runAction.
 */
package com.jf.camera.beautyshow.ui.callshow

import app.location.client.config.helper.ActionHelper
class RecommendedVideoAction(
    private val fragment: NewHomeFragment
) : () -> Unit {
    override fun invoke() {
        // Throws if the fragment is not attached to an activity.
        val activity = fragment.requireActivity()
        ActionHelper.runAction(activity, RecommendedVideoOpener(fragment))
    }
}
