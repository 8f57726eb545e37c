package com.jf.camera.beautyshow.ui.mine

import android.content.Intent

/**
 * Settings-row handler; invoking it opens MHFeedbackActivity with no extras.
 */
class MHSettingActivityFeedbackAction(private val activity: MHSettingActivity) : () -> Unit {

    fun openFeedback() {
        // Starts MHFeedbackActivity without extras
        activity.startActivity(Intent(activity, MHFeedbackActivity::class.java))
    }

    override fun invoke() {
        openFeedback()
    }
}
