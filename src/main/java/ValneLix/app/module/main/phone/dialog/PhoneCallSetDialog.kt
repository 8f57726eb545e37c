/*
 * Asks the user to turn on the phone-call setting: the open button runs the caller's callback and
 * then dismisses, while the close icon only dismisses.
 */
package ValneLix.app.module.main.phone.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.jf.camera.beautyshow.R
import ValneLix.app.module.main.base.AnimatedDialog

class PhoneCallSetDialog(context: Context) : AnimatedDialog(context) {
    interface Callback {
        fun onAction()
    }

    /**
     * Set this before the user taps open; if it is null, tapping open just dismisses the dialog.
     */
    var callback: Callback? = null

    override fun bindViews() {
        findViewById<TextView>(R.id.tv_phone_call_set_open)
            .setOnClickListener {
                callback?.onAction()
                dismiss()
            }

        findViewById<ImageView>(R.id.iv_phone_call_set_close)
            .setOnClickListener {
                dismiss()
            }
    }

    override fun getLayoutId() = R.layout.dialog_phone_call_set

    override fun getEnterAnimator() = null

    override fun getExitAnimator() = null

    override fun getDimAmount() = 0.8f
}
