/*
 * Exit confirmation dialog. Each button calls the matching callback method first and then
 * dismisses, so the callback runs while the dialog is still showing.
 */
package app.beauty.camera.common.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.jf.camera.beautyshow.R

/**
 * 退出确认对话框：确定、取消各自回调后关闭
 */
class ConfirmDialog(activity: Activity, type: Int = 0) : Dialog(activity) {

    interface Callback {
        fun confirm()
        /**
         * Default no-op, so implementers only have to handle confirm.
         */
        fun cancel() {}
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        // The text is set in code, so it replaces whatever the layout holds.
        findViewById<TextView>(R.id.tv_confirm_content).text = "是否退出当前页面？"
        findViewById<TextView>(R.id.tv_confirm_sure).setOnClickListener {
            callback?.confirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm_cancel).setOnClickListener {
            callback?.cancel()
            dismiss()
        }
    }
}
