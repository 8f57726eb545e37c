/*
 * Opens the vivo-specific settings screen when the activity reports manufacturer "vivo" and the
 * default settings screen otherwise. In both cases it then starts MHAppUsageDialogActivity 500 ms
 * later through the activity's handler.
 */
package com.jf.camera.beautyshow.ui.mine

import android.content.Intent
import app.base.common.tools.permission.VendorSettings

class VivoOrDefaultSettingsCheck(private val activity: MHSettingActivity) : () -> Unit {
    override fun invoke() {
        // The comparison is exact and case-sensitive, so "VIVO" takes the default branch.
        if ("vivo" == activity.getManufacturer()) VendorSettings.openVivoSettings(activity)
        else VendorSettings.openDefaultSettings(activity)
        activity.getHandler().postDelayed({ startUsageDialog(activity) }, 500)
    }

    companion object {
        private fun startUsageDialog(activity: MHSettingActivity) {
            activity.startActivity(Intent(activity, MHAppUsageDialogActivity::class.java))
        }
    }
}
