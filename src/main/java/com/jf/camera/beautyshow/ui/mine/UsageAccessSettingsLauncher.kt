/*
 * Opens the system usage-access settings screen for a result, then half a second later starts
 * MHAppUsageDialogActivity through the activity's handler.
 */
package com.jf.camera.beautyshow.ui.mine

import android.content.Intent
import android.provider.Settings

class UsageAccessSettingsLauncher(private val activity: MHSettingActivity) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        // The request code comes from the activity, so the result returns to that activity tagged
        // with it.
        activity.startActivityForResult(intent, activity.getUsageAccessRequestCode())
        // The dialog activity is started 500 ms after the settings request, not in the same call.
        activity.getHandler().postDelayed({ startUsageDialog(activity) }, 500)
    }

    companion object {
        private fun startUsageDialog(activity: MHSettingActivity) {
            activity.startActivity(Intent(activity, MHAppUsageDialogActivity::class.java))
        }
    }
}
