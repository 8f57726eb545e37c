/*
 * Dialog built entirely in its constructor. It drops the title bar, sets the layout and applies
 * the type text. Both buttons call the callback, if one is set, and then close.
 */
package com.jf.camera.beautyshow.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.TextView
import com.jf.camera.beautyshow.R

/**
 * Shown when a permission was refused: 同意 runs onAgree, 取消 runs cancel; both close it.
 * Type 1 is the camera.
 */
class PermissionAskDialog(activity: Activity, type: Int) : Dialog(activity) {

    private var callback: Callback? = null

    init {
        // This must come before setContentView, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.mh_dialog_permission_ask)
        setType(type)
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            callback?.onAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            callback?.cancel()
            dismiss()
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setType(type: Int) {
        // Only type 1 changes the text; any other type keeps the layout's text.
        if (type == 1) {
            findViewById<TextView>(R.id.tv_content).setText(R.string.ai_permission_camera_refused)
        }
    }

    interface Callback {
        fun onAgree()
        fun cancel()
    }
}
