/*
 * Holds the mark's left and top margins, which MHHomeCameraFragment.refreshPreview reapplies.
 */
package com.jf.camera.beautyshow.ui.camera

/**
 * 记录标识拖动后的位置（左、上边距）
 */
class OrientationHelper {
    var left = 0
    var top = 0

    fun setLeftMargin(value: Int) {
        left = value
    }

    fun setTopMargin(value: Int) {
        top = value
    }
}
