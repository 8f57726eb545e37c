package com.jf.camera.beautyshow.ui.mine

import base.common.core.support.ui.web.WebPageLauncher

class MHSettingActivitySdkListAction(private val activity: MHSettingActivity) : () -> Unit {

    fun openSdkList() {
        // Unlike the agreement handler, calls open without the trailing numeric argument.
        WebPageLauncher.open(activity, "sdk_list_agreement", "第三方SDK列表")
    }

    override fun invoke() {
        openSdkList()
    }
}
