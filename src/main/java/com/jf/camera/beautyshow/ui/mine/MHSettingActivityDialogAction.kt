package com.jf.camera.beautyshow.ui.mine

import base.common.core.support.dialog.ImageLoader

class MHSettingActivityDialogAction(private val activity: MHSettingActivity) : () -> Unit {

    fun openDialog() {
        // The dialog is created once and cached on the activity, so later taps reuse the same
        // instance.
        if (activity.dialog == null) {
            activity.dialog = ImageLoader(activity, 0)
        }
        val developerDialog = activity.dialog!!
        // The callback is replaced on every open, so confirming only ever triggers the latest
        // reloadData.
        developerDialog.setCallback(object : ImageLoader.Callback {
            override fun onConfirm() {
                activity.reloadData()
            }
        })
        activity.dialog!!.show()
    }

    override fun invoke() {
        openDialog()
    }
}
