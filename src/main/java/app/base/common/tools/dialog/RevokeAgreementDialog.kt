/*
 * Confirmation dialog for withdrawing privacy consent. The sure button stores the consent flag as
 * false, closes the dialog and then notifies the optional listener. Cancel only closes.
 */
package app.base.common.tools.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.jf.camera.beautyshow.R
import shared.module.core.base.manager.PhoneCallManager

/**
 * 撤销同意隐私协议：确定后清除同意标记，下次启动重新弹出隐私弹窗
 */
class RevokeAgreementDialog(activity: Activity) : Dialog(activity, R.style.DialogTheme) {

    interface OnRevokeListener {
        fun onRevoked()
    }

    private var revokeListener: OnRevokeListener? = null

    fun setRevokeListener(listener: OnRevokeListener) {
        revokeListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mh_dialog_revoke)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // Only the stored flag changes here. The application checks it again with
            // PhoneCallManager.isAccepted in its onCreate on the next launch.
            PhoneCallManager.setAccepted(false)
            dismiss()
            revokeListener?.onRevoked()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
