/*
 * Shows a non-cancelable success or failure result whose only exit is the confirm button, which
 * runs the optional callback and then dismisses.
 */
package ValneLix.app.module.main.phone.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jf.camera.beautyshow.R

class ResultDialog(activity: Activity, private val resultCode: Int = 0) :
    Dialog(activity, R.style.DialogTheme),
    View.OnClickListener {

    interface Callback {
        fun onAction()
    }

    var callback: Callback? = null

    override fun onClick(v: View) {
        callback?.onAction()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_set_result)
        // Touch-outside and back are both disabled, so the dialog can close only through the
        // confirm button's onClick.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        showResult()
    }

    fun showResult() {
        // Code 0 means success; any other value, such as 1 or -1, shows the fail icon and the
        // permission-not-granted message.
        if (resultCode == 0) {
            findViewById<ImageView>(R.id.iv_result_icon).setImageResource(R.mipmap.ic_set_success)
            findViewById<TextView>(R.id.tv_result_desc).text = "设置成功"
        } else {
            findViewById<ImageView>(R.id.iv_result_icon).setImageResource(R.mipmap.ic_set_fail)
            findViewById<TextView>(R.id.tv_result_desc).text = "未开通相应权限，设置失败"
        }

        findViewById<TextView>(R.id.tv_result_sure)
            .setOnClickListener(this)
    }
}
