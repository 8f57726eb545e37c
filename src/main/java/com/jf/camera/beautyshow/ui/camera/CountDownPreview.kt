/*
 * Counts through the capture preview in one-second steps, once per shot in captureState, making
 * the preview visible and passing each zero-based shot index to showShotIndex.
 */
package com.jf.camera.beautyshow.ui.camera

import android.view.View
import androidx.camera.view.PreviewView
import com.jf.camera.beautyshow.R
import kotlinx.coroutines.delay

/**
 * 拍照预览倒计时
 */
suspend fun countDownPreview(fragment: MHHomeCameraFragment) {
    val range = fragment.captureState
    // With captureState 5, the loop runs five times with indices 0 to 4, taking about five
    // seconds; a value of zero or less skips it. Because delay is cancellable, cancelling the
    // coroutine stops the count.
    for (index in 0 until range) {
        delay(1000)
        fragment.requireView().findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        fragment.showShotIndex(index)
    }
}
