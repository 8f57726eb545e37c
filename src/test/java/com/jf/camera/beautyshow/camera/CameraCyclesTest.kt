/*
 * Checks the two cycling buttons of the home camera fragment opened through CameraTab. The burst
 * button steps captureState through 5, 10 and back to 1, and shows a matching icon at each step.
 * The proportion button steps the target resolution and preview height through four values, and
 * falls back to 4:3 from any height outside the cycle. Icons are compared by the resource id
 * Robolectric records when a drawable is created. A last test opens the tab with the camera
 * permission denied.
 */
package com.jf.camera.beautyshow.camera

import android.Manifest
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.jf.camera.beautyshow.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The branches of the burst-mode and proportion cycles. */
@RunWith(RobolectricTestRunner::class)
class CameraCyclesTest {
    /**
     * Robolectric's drawable shadow keeps the resource id the drawable was loaded from, so icons
     * can be compared as ids.
     */
    private fun resId(d: Drawable?) = shadowOf(d).createdFromResId

    @Test
    fun modeCycleRunsOneFiveTenOneAndRestoresTheMarkControls() {
        val (_, f) = CameraTab.open()
        val mode = CameraTab.view(f, R.id.home_camera_image_continuous) as TextView
        // Starts from the default single shot, so three clicks pass 5 and 10 and land back on 1.
        // compoundDrawables[1] is the top drawable of the TextView.
        for ((state, icon) in listOf(5 to R.mipmap.ic_burst_5, 10 to R.mipmap.ic_burst_10, 1 to R.mipmap.ic_burst_1)) {
            CameraTab.click(f, R.id.home_camera_image_continuous)
            assertEquals(state, f.captureState)
            assertEquals(icon, resId(mode.compoundDrawables[1]))
        }
        // Back in single shot, the burst tip is empty and hidden, and the watermark, location and
        // mark controls that burst mode hid are shown again.
        assertEquals("", CameraTab.text(f, R.id.home_camera_tip_continuous_model))
        assertEquals(false, CameraTab.shown(f, R.id.home_camera_tip_continuous))
        for (id in listOf(R.id.ll_shuiyin, R.id.ll_weizhi, R.id.home_camera_mark)) assertTrue(CameraTab.shown(f, id))
    }

    @Test
    fun proportionButtonCyclesFourHeightsAndRebindsThenFallsBackFromAnyOther() {
        val (_, f) = CameraTab.open()
        // The value every expected Size uses as its width.
        val w = f.getDisplayRotation()
        val ratio = CameraTab.view(f, R.id.home_camera_image_proportion) as ImageView
        val preview = CameraTab.view(f, R.id.home_camera_previewView)
        val effects = CameraTab.view(f, R.id.home_camera_image_special_effects) as TextView
        // The expected order after each click is square, 16:9, full and 3:4. For example, w = 1080
        // gives heights 1080, 1920, the layout-mode height and 1440.
        val steps = listOf(w to R.mipmap.ic_ratio_1_1, (16f / 9 * w).toInt() to R.mipmap.ic_ratio_9_16,
            f.getLayoutMode() to R.mipmap.ic_ratio_full, (4f / 3 * w).toInt() to R.mipmap.ic_ratio_3_4)
        for ((height, icon) in steps) {
            CameraTab.click(f, R.id.home_camera_image_proportion)
            assertEquals(Size(w, height), f.getTargetResolution())
            assertEquals(height, preview.layoutParams.height)
            assertEquals(icon, resId(ratio.drawable))
            // Only the full-screen step switches the effects label to the camera_label_full
            // colour.
            if (icon == R.mipmap.ic_ratio_full) assertEquals(f.resources.getColor(R.color.camera_label_full, null), effects.currentTextColor)
        }
        // Sets a height that is not in the cycle, so the next click must fall back to 4:3 instead
        // of advancing.
        f.setTargetResolution2(Size(w, 7))
        CameraTab.click(f, R.id.home_camera_image_proportion)
        assertEquals(Size(w, (4f / 3 * w).toInt()), f.getTargetResolution())
    }

    @Test
    fun cameraRefusedIsAskedForAndProportionThenBindsNothing() {
        // With the camera denied, the tab must request the permission, and the preview stays IDLE.
        val (tab, f) = CameraTab.open(granted = false)
        assertTrue(Manifest.permission.CAMERA in shadowOf(tab.get()).lastRequestedPermission.requestedPermissions)
        assertEquals(PreviewView.StreamState.IDLE, (CameraTab.view(f, R.id.home_camera_previewView) as PreviewView).previewStreamState.value)
        CameraTab.click(f, R.id.home_camera_image_proportion)
        // The target resolution still moves to the square height, but the preview keeps its
        // MATCH_PARENT height.
        assertEquals(f.getDisplayRotation(), f.getTargetResolution().height)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, CameraTab.view(f, R.id.home_camera_previewView).layoutParams.height)
    }
}
