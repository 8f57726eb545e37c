package com.jf.camera.beautyshow.ui.mine

import app.core.module.module.main.util.WebOpener
import app.location.client.config.core.CacheStore

class DetailedListAgreementOpener(private val activity: MHSettingActivity) : () -> Unit {
    override fun invoke() {
        // Key and title pair identify which agreement page the web opener shows.
        WebOpener.openWeb(
            activity, CacheStore.get("detailed_list_agreement"), "收集个人信息明示清单"
        )
    }
}
