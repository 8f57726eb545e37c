/*
 * Sets the activity's action to "call", then opens its action page, and logs no analytics event.
 */
package com.jf.camera.beautyshow.ui.callshow

import app.location.client.config.core.ViewClickBinder

class DirectCallClick(private val activity: VideoListActivity) : ViewClickBinder.Callback {
    override fun onClick() {
        activity.action = "call"
        activity.openActionPage()
    }
}
