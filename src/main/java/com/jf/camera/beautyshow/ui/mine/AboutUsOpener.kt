/*
 * Launches MHAboutUsActivity from the settings activity when invoked as a no-argument callback.
 */
package com.jf.camera.beautyshow.ui.mine

import android.content.Intent

/** About us opener. */
class AboutUsOpener(private val activity: MHSettingActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, MHAboutUsActivity::class.java))
    }
}
