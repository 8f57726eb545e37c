/*
 * When invoked as a callback, opens a web page from the value cached under privacy_agreement,
 * titled 隐私政策 (privacy policy).
 */
package com.jf.camera.beautyshow.ui.mine

import app.core.module.module.main.util.WebOpener
import app.location.client.config.core.CacheStore

class PrivacyAgreementOpener(private val activity: MHSettingActivity) : () -> Unit {
    override fun invoke() {
        // The trailing 0 is an extra argument that the detailed-list opener does not pass.
        WebOpener.openWeb(activity, CacheStore.get("privacy_agreement"), "隐私政策", 0)
    }
}
