package com.jf.camera.beautyshow.ui.mine

import extensions.android.content.intent.ActivityLauncher

/** About us opener. */
class AboutUsOpener(private val activity: MHSettingActivity) : () -> Unit {
    override fun invoke() {
        // Opens the about-us screen with no extras.
        ActivityLauncher.startActivity(activity, MHAboutUsActivity::class.java)
    }
}
