/*
 * Base for dialogs that set their layout and background dim in onCreate and then call bindViews,
 * so subclasses can look up views there. An enter animator, if any, starts on each onStart.
 * dismiss waits for the exit animator to end before closing.
 */
package ValneLix.app.module.main.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle

/**
 * 对话框基类：设置布局与背景变暗程度，初始化控件，显示和关闭时可播放动画
 */
abstract class AnimatedDialog(context: Context) : Dialog(context) {

    abstract fun bindViews()

    abstract fun getLayoutId(): Int

    abstract fun getEnterAnimator(): AnimatorSet?

    abstract fun getExitAnimator(): AnimatorSet?

    abstract fun getDimAmount(): Float

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.setDimAmount(getDimAmount())
        bindViews()
    }

    override fun onStart() {
        super.onStart()
        getEnterAnimator()?.start()
    }

    override fun dismiss() {
        val exit = getExitAnimator()
        if (exit == null) {
            super.dismiss()
            return
        }
        // super@AnimatedDialog calls Dialog's own dismiss rather than this override, so the end of
        // the exit animation closes the dialog without starting the animator again.
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@AnimatedDialog.dismiss()
            }
        })
        exit.start()
    }
}
