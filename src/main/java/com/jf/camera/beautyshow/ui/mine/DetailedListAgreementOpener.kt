package com.jf.camera.beautyshow.ui.mine

import app.base.common.tools.web.agreement.AgreementHelper

class DetailedListAgreementOpener(private val activity: MHSettingActivity) : () -> Unit {
    override fun invoke() {
        // Key and title pair identify which agreement page AgreementHelper shows.
        AgreementHelper.openAgreement(
            activity, "detailed_list_agreement", "收集个人信息明示清单"
        )
    }
}
