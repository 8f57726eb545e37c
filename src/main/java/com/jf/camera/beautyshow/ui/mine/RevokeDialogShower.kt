/*
 * Lazily creates one RevokeAgreementDialog stored on the settings activity, attaches a
 * RevokeExitListener to it and shows it.
 */
package com.jf.camera.beautyshow.ui.mine

import app.base.common.tools.dialog.RevokeAgreementDialog

class RevokeDialogShower(private val activity: MHSettingActivity) : () -> Unit {
    override fun invoke() {
        // The dialog is reused across calls, so only the first call creates it.
        if (activity.getRevokeDialog() == null) {
            activity.setRevokeDialog(RevokeAgreementDialog(activity))
        }
        // The listener is reattached on every call and set before show.
        activity.getRevokeDialog()!!.setRevokeListener(RevokeExitListener(activity))
        activity.getRevokeDialog()!!.show()
    }
}
