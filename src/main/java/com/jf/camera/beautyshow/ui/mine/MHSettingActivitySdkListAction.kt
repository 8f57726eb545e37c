/*
 * Invoking it opens the page whose address is cached under "sdk_list_agreement", with the
 * third-party SDK list title; unlike the agreement action, it passes no fourth argument.
 */
package com.jf.camera.beautyshow.ui.mine

import app.core.module.module.main.util.WebOpener
import app.location.client.config.core.CacheStore

class MHSettingActivitySdkListAction(private val activity: MHSettingActivity) : () -> Unit {

    fun openSdkList() {
        WebOpener.openWeb(activity, CacheStore.get("sdk_list_agreement"), "第三方SDK列表")
    }

    override fun invoke() {
        openSdkList()
    }
}
