package com.jf.camera.beautyshow.ui.mine

import app.base.common.tools.web.agreement.AgreementHelper

class PrivacyAgreementOpener(private val activity: MHSettingActivity) : () -> Unit {
    override fun invoke() {
        // The trailing 0 is passed only here; the other agreement opener omits it.
        AgreementHelper.openAgreement(activity, "privacy_agreement", "隐私政策", 0)
    }
}
