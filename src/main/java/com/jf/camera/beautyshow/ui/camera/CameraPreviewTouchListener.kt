/*
 * Lets the user drag a view by shifting its margins. ACTION_DOWN records the raw finger position,
 * and each ACTION_MOVE turns the change since the last event into a margin offset. That offset is
 * clamped so the view stays inside the bounds held in the two IntRefs, then written to the view
 * and to the fragment's orientation helper. The bounds are read on every move, so values later set
 * through the shared refs apply at once.
 */
package com.jf.camera.beautyshow.ui.camera

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import kotlin.jvm.internal.Ref

class CameraPreviewTouchListener(
    private val maxWidth: Ref.IntRef,
    private val maxHeight: Ref.IntRef,
    private val fragment: MHHomeCameraFragment
) : View.OnTouchListener {
    /**
     * Last raw (screen) position of the finger; raw coordinates do not shift as the view itself
     * moves.
     */
    private var lastTouchX = 0
    private var lastTouchY = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.rawX.toInt()
                lastTouchY = event.rawY.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX.toInt() - lastTouchX
                val dy = event.rawY.toInt() - lastTouchY

                lastTouchX = event.rawX.toInt()
                lastTouchY = event.rawY.toInt()

                // 限制新位置在屏幕内
                val layoutParams = v.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    val location = layoutParams.topMargin

                    // Clamped to 0..maxWidth-measuredWidth, e.g. max 1080, width 200, margin 850
                    // and dx 50 give 900, which is stored as 880.
                    var newLeft = layoutParams.leftMargin + dx
                    // 设置新位置

                    if (newLeft < 0) {
                        layoutParams.leftMargin = 0
                    } else if (newLeft > (maxWidth.element - v.measuredWidth)) {
                        layoutParams.leftMargin = maxWidth.element - v.measuredWidth
                    } else {
                        layoutParams.leftMargin = newLeft
                    }
                    val newTopMargin = location + dy
                    if (newTopMargin < 0) {
                        layoutParams.topMargin = 0
                    } else if (newTopMargin > (maxHeight.element - v.measuredHeight)) {
                        layoutParams.topMargin = maxHeight.element - v.measuredHeight
                    } else {
                        layoutParams.topMargin = newTopMargin
                    }
                    // Mirrors the clamped margins into the helper; !! throws if the fragment
                    // returns no helper.
                    fragment.getOrientationHelper()!!.setLeftMargin(layoutParams.leftMargin)
                    fragment.getOrientationHelper()!!.setTopMargin(layoutParams.topMargin)

                    // 重新设置位置
                    v.layoutParams = layoutParams
                }
            }
        }

        // Consuming every event, including DOWN, keeps the following MOVE events coming to this
        // listener.
        return true
    }
}
