/*
 * Carries one sticker's placement state: float bounds, two integer rectangles, an integer
 * rotation, a center point, a selection flag and its image as a bitmap or a resource id.
 */
package app.core.module.module.main.app

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF

class StickerBean {
    /**
     * Float bounds; remoteDst and deleteDst use integer Rect instead.
     */
    var rectF: RectF? = null
    var remoteDst: Rect? = null
    var deleteDst: Rect? = null
    var degrees = 0 //旋转角度

    var centerX //中心点x
            = 0

    var centerY //中心点y
            = 0
    var bitmap: Bitmap? = null
    var resId: Int? = null
    /**
     * Nullable, so readers must treat null apart from false.
     */
    var select: Boolean? = false
    override fun toString(): String {
        return "StickerBean(rectF=$rectF, remoteDst=$remoteDst, deleteDst=$deleteDst, degrees=$degrees, centerX=$centerX, centerY=$centerY, bitmap=$bitmap, resId=$resId, select=$select)"
    }

}
