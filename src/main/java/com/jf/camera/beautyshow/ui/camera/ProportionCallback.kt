/*
 * Each call moves the camera's target resolution to the next aspect ratio and updates the ratio
 * icon and label colours to match. The current height is compared with each ratio's derived height
 * in turn. This gives the order 3:4, 1:1, 9:16, full and then 3:4 again. After the switch, the
 * camera is reset only if camera permission is granted, and the default tips are shown in every
 * case.
 */
package com.jf.camera.beautyshow.ui.camera

import android.util.Size
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jf.camera.beautyshow.R

class ProportionCallback(private val fragment: MHHomeCameraFragment) : () -> Unit {
    override fun invoke() {
        // Only the height identifies the current ratio, because every branch sets the width to
        // getDisplayRotation().
        val targetHeight = fragment.getTargetResolution().height
        // Heights are rebuilt with the same product and toInt truncation, so equality holds: with
        // 1080 and 1.3333, both the stored and recomputed height are 1439.
        if (targetHeight == (fragment.getPreviewAspectRatio() * fragment.getDisplayRotation()).toInt()) {
            fragment.setTargetResolution2(Size(fragment.getDisplayRotation(), fragment.getDisplayRotation()))
            val proportionView = fragment.requireView().findViewById<ImageView>(R.id.home_camera_image_proportion)
            proportionView.setImageResource(R.mipmap.ic_ratio_1_1)
            fragment.requireView().findViewById<TextView>(R.id.home_camera_image_Cropping).setTextColor(fragment.getResources().getColor(R.color.camera_label))
        } else {
            // A square height, equal to the width, moves on to the getAspectRatio() height.
            if (targetHeight == fragment.getDisplayRotation()) {
                fragment.setTargetResolution2(Size(fragment.getDisplayRotation(), (fragment.getAspectRatio() * fragment.getDisplayRotation()).toInt()))
                val proportionView = fragment.requireView().findViewById<ImageView>(R.id.home_camera_image_proportion)
                proportionView.setImageResource(R.mipmap.ic_ratio_9_16)
                fragment.requireView().findViewById<TextView>(R.id.home_camera_image_Cropping).setTextColor(fragment.getResources().getColor(R.color.camera_label))
            } else {
                if (targetHeight == (fragment.getAspectRatio() * fragment.getDisplayRotation()).toInt()) {
                    // From the getAspectRatio() height, the height becomes getLayoutMode(), and
                    // the effects label also takes the full-screen colour.
                    fragment.setTargetResolution2(Size(fragment.getDisplayRotation(), fragment.getLayoutMode()))
                    val proportionView = fragment.requireView().findViewById<ImageView>(R.id.home_camera_image_proportion)
                    proportionView.setImageResource(R.mipmap.ic_ratio_full)
                    fragment.requireView().findViewById<TextView>(R.id.home_camera_image_Cropping).setTextColor(fragment.getResources().getColor(R.color.camera_label))
                    fragment.requireView().findViewById<TextView>(R.id.home_camera_image_special_effects).setTextColor(fragment.getResources().getColor(R.color.camera_label_full))
                } else {
                    // Any other height falls back to the getPreviewAspectRatio() height. This
                    // includes the getLayoutMode() height, unless it equals one of the values
                    // checked earlier.
                    fragment.setTargetResolution2(Size(fragment.getDisplayRotation(), (fragment.getPreviewAspectRatio() * fragment.getDisplayRotation()).toInt()))
                    val proportionView = fragment.requireView().findViewById<ImageView>(R.id.home_camera_image_proportion)
                    proportionView.setImageResource(R.mipmap.ic_ratio_3_4)
                    fragment.requireView().findViewById<TextView>(R.id.home_camera_image_Cropping).setTextColor(fragment.getResources().getColor(R.color.camera_label))
                }
            }
        }
        // 0 is PackageManager.PERMISSION_GRANTED; without permission the resolution is still set,
        // but resetCameraState is skipped.
        if (ContextCompat.checkSelfPermission(fragment.requireActivity(), "android.permission.CAMERA") == 0) {
            fragment.resetCameraState()
        }
        fragment.showDefaultTips()
    }
}
