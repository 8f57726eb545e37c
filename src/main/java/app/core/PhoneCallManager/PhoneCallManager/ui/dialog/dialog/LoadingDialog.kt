/*
 * Shows a dialog that casts its context to an Activity and asks AdUtils to show a splash ad inside
 * the fl_container frame. Its one view of its own, a cancel text, just dismisses it.
 */
package app.core.PhoneCallManager.PhoneCallManager.ui.dialog.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.core.PhoneCallManager.PhoneCallManager.app.AdUtils
import app.core.PhoneCallManager.PhoneCallManager.core.BaseDialog
import com.jf.camera.beautyshow.R

class LoadingDialog(context: Context) : BaseDialog(context) {

    /**
     * The context is kept so that setupViews can pass it to the ad call.
     */
    private var dialogContext = context

    override fun layoutResId(): Int = R.layout.mh_dialog_loading

    override fun titleView(): Void? = null

    @SuppressLint("SetTextI18n")
    override fun setupViews() {
        (dialogContext as Activity?)?.let {
            val adContainer =  findViewById<FrameLayout>(R.id.fl_container)
            AdUtils.showSplashAd(it,adContainer, 1)
        }

        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }

    override fun widthRatio(): Float =0.8f

    override fun footerView(): Void? = null

}
