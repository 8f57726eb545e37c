package com.jf.camera.beautyshow.ui.mine

import base.common.core.support.ui.web.WebPageLauncher

class MHSettingActivityAgreementAction(private val activity: MHSettingActivity) : () -> Unit {

    fun openAgreement() {
        // Passes an extra 0 argument that the SDK list handler omits; keep them distinct when
        // editing.
        WebPageLauncher.open(activity, "user_agreement", "用户协议", 0)
    }

    override fun invoke() {
        openAgreement()
    }
}
