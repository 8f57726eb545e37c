package com.jf.camera.beautyshow.ui.mine

import u56f3uc1fcu56f3ud22cu56f3u438uc1fc.u438u438ud22cuc1fcu438uc1fcud22cubbf8.u438u438ud22cuc1fcu438uc1fcud22cubbf8.ubbf8uc1fcu438ud22cud22cu56f3u56f3u56f3.u438u438ud22cuc1fcu438uc1fcud22cubbf8

/**
 * Settings-row handler; invoking it opens MHFeedbackActivity through the imported launcher helper
 * with an empty extras array.
 */
class MHSettingActivityFeedbackAction(private val activity: MHSettingActivity) : () -> Unit {

    fun openFeedback() {
        // Starts MHFeedbackActivity without extras
        u438u438ud22cuc1fcu438uc1fcud22cubbf8.미투図図и図투미쇼미(activity, MHFeedbackActivity::class.java, arrayOf())
    }

    override fun invoke() {
        openFeedback()
    }
}
