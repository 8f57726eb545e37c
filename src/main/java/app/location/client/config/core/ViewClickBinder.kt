/*
 * Adapts a no-argument Callback into a View click listener, replacing any listener the view
 * already had.
 */
package app.location.client.config.core

import android.view.View

/**
 * 给控件绑定点击回调
 */
object ViewClickBinder {

    fun interface Callback {
        fun onClick()
    }

    fun bind(view: View, callback: Callback) {
        view.setOnClickListener { callback.onClick() }
    }
}
