/*
 * Cycles the burst-capture mode each time it is invoked. It reads the fragment's captureState and
 * updates the continuous-shot icon, the tip banner and three overlay views to match the next mode,
 * in the order 1, 5, 10 and back to 1. As a () -> Unit function object, it can be passed wherever
 * a no-argument callback is expected. Every view lookup goes through requireView, which throws
 * unless the fragment currently has a view.
 */
package com.jf.camera.beautyshow.ui.camera

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.jf.camera.beautyshow.R

/**
 * 相机模式动作类
 */
class CameraModeAction(private val fragment: MHHomeCameraFragment) : () -> Unit {
    /**
     * The branch is chosen from the current value. A press in 1-shot mode sets up 5 shots, a press
     * in 5 sets up 10, and a press in 10 returns to single shot. Any other captureState falls into
     * the empty else and changes nothing.
     */
    override fun invoke() {
        // captureState is the number of shots per capture: 1, 5 or 10
        when (fragment.captureState) {
            // This branch enters 5-shot burst: it sets tip state 5, calls displayManager, shows
            // the burst icon and banner, and hides ll_shuiyin, ll_weizhi and home_camera_mark.
            1 -> {
                fragment.setTipState(5)
                fragment.displayManager()
                val drawable: Drawable = fragment.resources.getDrawable(R.mipmap.ic_burst_5, null)
                // setCompoundDrawables draws with the drawable's own bounds, so without this line
                // the icon would have zero size. Here the bounds are set to the drawable's minimum
                // width and height.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                fragment.requireView().findViewById<TextView>(R.id.home_camera_image_continuous)
                    .setCompoundDrawables(null, drawable, null, null)
                fragment.requireView().findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                    View.VISIBLE
                fragment.requireView().findViewById<TextView>(R.id.home_camera_tip_continuous_model)
                    .text = "5张连拍模式"
                fragment.requireView().findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                fragment.requireView().findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
            }

            // This branch mirrors the 1 branch but moves to 10 shots, using the 10-shot icon and
            // label.
            5 -> {
                fragment.setTipState(10)
                fragment.displayManager()
                val drawable: Drawable = fragment.resources.getDrawable(R.mipmap.ic_burst_10, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                fragment.requireView().findViewById<TextView>(R.id.home_camera_image_continuous)
                    .setCompoundDrawables(null, drawable, null, null)
                fragment.requireView().findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                    View.VISIBLE
                fragment.requireView().findViewById<TextView>(R.id.home_camera_tip_continuous_model)
                    .text = "10张连拍模式"
                fragment.requireView().findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                fragment.requireView().findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
            }

            // This branch returns to single shot. Unlike the other branches, it does not call
            // displayManager. It hides the banner, clears its label, and shows again the three
            // overlay views that the burst modes hide.
            10 -> {
                fragment.setTipState(1)
                val drawable: Drawable = fragment.resources.getDrawable(R.mipmap.ic_burst_1, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                fragment.requireView().findViewById<TextView>(R.id.home_camera_image_continuous)
                    .setCompoundDrawables(null, drawable, null, null)
                fragment.requireView().findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                    View.GONE
                fragment.requireView().findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                fragment.requireView().findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                fragment.requireView().findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                fragment.requireView().findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }

            else -> {
            }
        }
    }
}
