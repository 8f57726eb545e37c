/*
 * Invoking it opens the web page whose address is cached under "user_agreement", with the user
 * agreement title and a final argument of 0.
 */
package com.jf.camera.beautyshow.ui.mine

import app.core.module.module.main.util.WebOpener
import app.location.client.config.core.CacheStore

class MHSettingActivityAgreementAction(private val activity: MHSettingActivity) : () -> Unit {

    fun openAgreement() {
        WebOpener.openWeb(activity, CacheStore.get("user_agreement"), "用户协议", 0)
    }

    override fun invoke() {
        openAgreement()
    }
}
