/*
 * Invoking it delegates to MHSettingActivity's static clearCache, passing the held activity.
 */
package com.jf.camera.beautyshow.ui.mine

class MHSettingActivityClearCacheAction(private val activity: MHSettingActivity) : () -> Unit {

    fun clearCache() {
        MHSettingActivity.clearCache(activity)
    }

    override fun invoke() {
        clearCache()
    }
}
