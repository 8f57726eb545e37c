/*
 * Toggles the fragment's landscape jigsaw mode and reshapes the camera screen's controls to match.
 * Each call flips isLandscape, resets the tip state, restores the continuous button icon and
 * clears its tip. It then shows either the landscape set (return and palaces buttons, with the
 * preview container, ll_shuiyin, ll_weizhi and home_camera_mark hidden) or the reverse.
 * previewState is set to 1 in landscape and 0 otherwise, and showDefaultTips runs last. Every
 * lookup uses fragment.view!!, so the action must only run while the fragment's view exists.
 */
package com.jf.camera.beautyshow.ui.camera

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jf.camera.beautyshow.R

/**
 * 切换横向拼图模式并刷新相关控件
 */
class JigsawModeAction(val fragment: MHHomeCameraFragment) : Function0<Unit> {
    override fun invoke() {
        // The flag is flipped before anything else, so the branch below acts on the new mode; two
        // calls in a row restore the original layout.
        fragment.isLandscape=!fragment.isLandscape
        // 提示信息更新状态
        fragment.setTipState(1)
        // 按钮切换
        var drawable: Drawable = fragment.resources.getDrawable(R.drawable.mh_with_mark_mode, null)
        // setCompoundDrawables requires the drawable to have bounds already set; using its minimum
        // size draws the icon at its natural size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // This icon is reset in both modes, even though landscape then hides the button.
        fragment.view!!.findViewById<TextView>(R.id.home_camera_image_continuous)
            .setCompoundDrawables(null, drawable, null, null)
        // 拍照连拍提示隐藏
        fragment.view!!.findViewById<LinearLayout>(R.id.home_camera_tip_continuous)
            .visibility = View.GONE
        // Clears the model tip text as well as hiding its container, so stale text does not
        // reappear when the tip is shown again.
        fragment.view!!.findViewById<TextView>(R.id.home_camera_tip_continuous_model)
            .setText("")
        if (fragment.isLandscape) {
            // 隐藏掉其他按钮
            fragment.previewState=1
            // In landscape the jigsaw button gets mh_single_mode and palaces gets
            // mh_transverse_mode; the else branch puts mh_transverse_mode back on the jigsaw
            // button.
            drawable = fragment.resources.getDrawable(R.drawable.mh_single_mode, null)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            fragment.view!!.findViewById<TextView>(R.id.home_camera_image_jigsaw)
                .setCompoundDrawables(null, drawable, null, null)
            fragment.view!!.findViewById<TextView>(R.id.home_camera_image_continuous)
                .visibility = View.GONE
            drawable = fragment.resources.getDrawable(R.drawable.mh_transverse_mode, null)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            fragment.view!!.findViewById<TextView>(R.id.home_camera_image_palaces)
                .setCompoundDrawables(null, drawable, null, null)
            // The palaces button is visible only in landscape; the else branch hides it again.
            fragment.view!!.findViewById<TextView>(R.id.home_camera_image_palaces)
                .visibility = View.VISIBLE
            // 相机取景控制
            fragment.view!!.findViewById<ConstraintLayout>(R.id.home_camera_preview_all)
                .visibility = View.GONE
            // 返回键显示
            fragment.view!!.findViewById<ImageView>(R.id.home_camera_jigsaw_return)
                .visibility = View.VISIBLE
            // 隐藏编辑 编辑数据
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_shuiyin)
                .visibility = View.GONE
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_weizhi)
                .visibility = View.GONE
            // 隐藏标识
            fragment.view!!.findViewById<FrameLayout>(R.id.home_camera_mark)
                .visibility = View.GONE
        } else {
            // 显示掉其他按钮
            fragment.previewState=0
            drawable = fragment.resources.getDrawable(R.drawable.mh_transverse_mode, null)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            fragment.view!!.findViewById<TextView>(R.id.home_camera_image_jigsaw)
                .setCompoundDrawables(null, drawable, null, null)
            fragment.view!!.findViewById<TextView>(R.id.home_camera_image_continuous)
                .visibility = View.VISIBLE
            fragment.view!!.findViewById<TextView>(R.id.home_camera_image_palaces)
                .visibility = View.GONE
            // 相机取景控制
            fragment.view!!.findViewById<ConstraintLayout>(R.id.home_camera_preview_all)
                .visibility = View.VISIBLE
            // 返回键隐藏
            fragment.view!!.findViewById<ImageView>(R.id.home_camera_jigsaw_return)
                .visibility = View.GONE
            // 显示编辑 编辑数据
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_shuiyin)
                .visibility = View.VISIBLE
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_weizhi)
                .visibility = View.VISIBLE
            // 显示标识
            fragment.view!!.findViewById<FrameLayout>(R.id.home_camera_mark)
                .visibility = View.VISIBLE
        }
        // Runs after every visibility change, so the default tips are shown against the final
        // layout.
        fragment.showDefaultTips()
    }
}
