/*
 * Guards a click on network availability. When offline, it only shows a long network-error toast.
 * When online, it passes ActionHelper.runAction a block that logs an analytics event, stores the
 * VideoClick flag as true and refreshes the activity's click status.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.widget.Toast
import app.location.client.config.core.isNetworkAvailable
import app.location.client.config.core.CacheStore
import app.location.client.config.core.ViewClickBinder
import app.location.client.config.helper.ActionHelper
import com.umeng.analytics.MobclickAgent

class NetworkCheckedClick(private val activity: VideoListActivity) : ViewClickBinder.Callback {
    override fun onClick() {
        if (!isNetworkAvailable()) {
            Toast.makeText(activity, "网络连接异常！", Toast.LENGTH_LONG).show()
        } else {
            ActionHelper.runAction(activity) {
                MobclickAgent.onEvent(activity, "yl")
                CacheStore.put("VideoClick", true)
                activity.updateClickStatus()
            }
        }
    }
}
