/*
 * Sets the activity's action to "download" first, then opens the activity's action page for that
 * action.
 */
package com.jf.camera.beautyshow.ui.callshow

import app.location.client.config.core.ViewClickBinder

class DownloadClick(private val activity: VideoListActivity) : ViewClickBinder.Callback {
    override fun onClick() {
        activity.action = "download"
        activity.openActionPage()
    }
}
