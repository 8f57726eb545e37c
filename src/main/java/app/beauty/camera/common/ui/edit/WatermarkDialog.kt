/*
 * Text-entry dialog for a watermark with a caller-supplied title. Confirming passes the typed text
 * to the callback and closes the dialog; cancel closes it with no callback.
 */
package app.beauty.camera.common.ui.edit

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.jf.camera.beautyshow.R

/**
 * 水印文字输入框：确定时把输入的文字交给 callback。
 */
class WatermarkDialog(activity: Activity, private val title: String) : Dialog(activity) {

    /**
     * Null until setCallback is called. Without a callback, a non-empty confirm just closes the
     * dialog.
     */
    private var callback: Callback? = null

    interface Callback {
        fun confirm(content: String)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mh_dialog_watermark)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // 空内容不添加水印，对话框保持打开
            val content = findViewById<EditText>(R.id.et_content).text.toString()
            // Only the empty string is rejected. An input of a single space is not empty, so it
            // goes to confirm and the dialog closes.
            if (content.isNotEmpty()) {
                callback?.confirm(content)
                dismiss()
            }
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }
}
