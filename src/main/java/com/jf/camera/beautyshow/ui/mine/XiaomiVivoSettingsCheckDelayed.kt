/*
 * Does the same steps as XiaomiVivoSettingsCheck: it opens the Xiaomi or vivo settings screen for
 * a matching manufacturer, then posts the start of MHAppUsageDialogActivity 500 ms later on the
 * activity's handler.
 */
package com.jf.camera.beautyshow.ui.mine

import android.content.Intent
import app.base.common.tools.permission.VendorSettings

/** Open vendor-specific settings and open usage dialog via handler. */
class XiaomiVivoSettingsCheckDelayed(private val activity: MHSettingActivity) : () -> Unit {
    override fun invoke() {
        // The two checks are independent ifs. A manufacturer that matches neither opens no
        // settings screen but still gets the delayed dialog.
        if ("Xiaomi" == activity.getManufacturer()) {
            VendorSettings.openXiaomiSettings(activity)
        }
        if ("vivo" == activity.getManufacturer()) {
            VendorSettings.openVivoSettings(activity)
        }
        // The posted lambda keeps a reference to the activity until it runs 500 ms later.
        activity.getHandler().postDelayed({
            startUsageDialog(
                activity
            )
        }, 500)
    }

    companion object {
        private fun startUsageDialog(activity: MHSettingActivity) {
            activity.startActivity(
                Intent(
                    activity, MHAppUsageDialogActivity::class.java
                )
            )
        }
    }
}
