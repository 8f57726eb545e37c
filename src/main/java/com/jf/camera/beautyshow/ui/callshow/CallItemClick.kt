/*
 * Logs an analytics event for the click, then sets the activity's action to "call" before opening
 * its action page.
 */
package com.jf.camera.beautyshow.ui.callshow

import app.location.client.config.core.ViewClickBinder
import com.umeng.analytics.MobclickAgent

class CallItemClick(private val activity: VideoListActivity) : ViewClickBinder.Callback {
    override fun onClick() {
        MobclickAgent.onEvent(activity, "szldx")
        activity.action = "call"
        activity.openActionPage()
    }
}
