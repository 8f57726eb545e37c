/*
 * Handles a completed revoke by showing a toast and scheduling the activity's loadingHelper
 * runnable.
 */
package com.jf.camera.beautyshow.ui.mine

import android.widget.Toast
import app.base.common.tools.dialog.RevokeAgreementDialog

/** RevokeAgreementDialog.OnRevokeListener: revoke done -> toast -> exit. */
class RevokeExitListener(private val activity: MHSettingActivity) : RevokeAgreementDialog.OnRevokeListener {
    override fun onRevoked() {
        Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
        // The 3000 ms delay matches the 3s stated in the toast text, and the runnable is posted to
        // the activity's main handler.
        activity.getMainHandler().postDelayed(MHSettingActivity.loadingHelper(activity), 3000)
    }
}
