/*
 * Base for dialogs sized relative to the screen. onCreate sets the subclass layout, sets the
 * window width from widthRatio and the height to wrap content, then calls setupViews.
 */
package app.core.PhoneCallManager.PhoneCallManager.core

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup

/**
 * 对话框基类：设置布局、按屏幕宽度比例设置宽度，然后初始化控件
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract fun layoutResId(): Int

    abstract fun titleView(): Void?

    abstract fun setupViews()

    abstract fun widthRatio(): Float

    abstract fun footerView(): Void?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId())
        // The width is the screen width in pixels times the ratio, truncated: a 1080-pixel-wide
        // screen with ratio 0.85 gives 918.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * widthRatio()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setupViews()
    }
}
