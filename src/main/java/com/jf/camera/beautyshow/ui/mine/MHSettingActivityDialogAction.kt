/*
 * Shows a result dialog stored on the activity, creating it on first use and reusing it later; its
 * action reloads the activity's data.
 */
package com.jf.camera.beautyshow.ui.mine

import ValneLix.app.module.main.phone.dialog.ResultDialog
class MHSettingActivityDialogAction(private val activity: MHSettingActivity) : () -> Unit {

    fun openDialog() {
        if (activity.dialog == null) {
            activity.dialog = ResultDialog(activity, 0)
        }
        val developerDialog = activity.dialog!!
        // The callback is reassigned on every open, replacing any earlier one on a reused dialog.
        developerDialog.callback = object : ResultDialog.Callback {
            override fun onAction() {
                activity.reloadData()
            }
        }
        activity.dialog!!.show()
    }

    override fun invoke() {
        openDialog()
    }
}
