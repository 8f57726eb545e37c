/*
 * Shows a centered, wrap-content dialog with the progress layout. Neither the back button nor a
 * tap outside can dismiss it, so the caller must dismiss it.
 */
package app.core.PhoneCallManager.PhoneCallManager.ui.dialog.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.jf.camera.beautyshow.R

class ProgressDialog(context: Context) : Dialog(context, R.style.DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mh_dialog_progress)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        window!!.attributes.apply {
            gravity = Gravity.CENTER
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        // Runs after the content view and window settings are in place, although the hook is
        // currently empty.
        initViews()

    }

    fun initViews() {
    }
}
