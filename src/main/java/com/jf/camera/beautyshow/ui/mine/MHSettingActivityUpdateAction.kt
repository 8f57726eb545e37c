/*
 * Builds a fresh update request on every invocation and passes it to the activity's view model
 * through getMainUpdate.
 */
package com.jf.camera.beautyshow.ui.mine

import base.common.core.support.util.ChannelUtils
import com.jf.camera.beautyshow.bean.MHUpdateRequest

class MHSettingActivityUpdateAction(private val activity: MHSettingActivity) : () -> Unit {

    override fun invoke() {
        val updateRequest = MHUpdateRequest()
        updateRequest.appSource = "mtxx"
        // The channel name is read from the activity at call time, while the source and config key
        // are fixed values.
        updateRequest.channelName = ChannelUtils.getChannelName(activity)
        updateRequest.configKey = "version_message_info"
        activity.mViewModel.getMainUpdate(updateRequest)
    }
}
