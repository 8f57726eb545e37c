/*
 * Opens the Xiaomi or the vivo settings screen, depending on the manufacturer the activity
 * reports. It then starts MHAppUsageDialogActivity 500 ms later through the activity's handler.
 */
package com.jf.camera.beautyshow.ui.mine

import android.content.Intent
import app.base.common.tools.permission.VendorSettings

/** Open vendor-specific settings and open usage dialog via handler. */
class XiaomiVivoSettingsCheck(private val activity: MHSettingActivity) : () -> Unit {
    override fun invoke() {
        // Both matches are exact and case-sensitive. Any other manufacturer opens no settings
        // screen, but the dialog is still posted below.
        if ("Xiaomi" == activity.getManufacturer()) {
            VendorSettings.openXiaomiSettings(activity)
        }
        if ("vivo" == activity.getManufacturer()) {
            VendorSettings.openVivoSettings(activity)
        }
        activity.getHandler().postDelayed({
            startUsageDialog(
                activity
            )
        }, 500)
    }

    companion object {
        /**
         * This runs from the handler callback, not directly inside invoke.
         */
        private fun startUsageDialog(activity: MHSettingActivity) {
            activity.startActivity(
                Intent(
                    activity, MHAppUsageDialogActivity::class.java
                )
            )
        }
    }
}
