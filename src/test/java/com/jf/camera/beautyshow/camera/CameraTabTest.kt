/*
 * Drives the camera tab of MainActivity end to end under Robolectric. CameraTab sets the camera
 * permission, sets up MainActivity, runs the main looper and hands back its single
 * MHHomeCameraFragment. Every click goes through CameraTab.click, which idles 100 ms afterwards so
 * posted work settles before the test asserts. The tests cover preview streaming, burst and jigsaw
 * modes, a single shot that burns the chosen mark into the saved JPEG, watermark drag limits,
 * location text, and the settings and album buttons. Started activities are read from
 * MainActivity's shadow; saved files, broadcasts and toasts come from storage and Robolectric
 * shadows.
 */
package com.jf.camera.beautyshow.camera

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.MainActivity
import com.jf.camera.beautyshow.ui.camera.MHHomeCameraFragment
import com.jf.camera.beautyshow.ui.camera.MHResultCameraActivity
import com.jf.camera.beautyshow.ui.huoshan.camera.MHSelectPictureBaseVMActivity
import com.jf.camera.beautyshow.ui.mine.MHSettingActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Opens MainActivity, whose default tab is the camera, and hands back its camera fragment. */
object CameraTab {
    /**
     * Permissions are set before setup so they are already in place when the activity is created.
     * single() fails unless exactly one MHHomeCameraFragment is attached.
     */
    fun open(granted: Boolean = true): Pair<ActivityController<MainActivity>, MHHomeCameraFragment> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        else shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val tab = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Lets work posted during setup run before the fragment is handed back.
        idle()
        return tab to tab.get().supportFragmentManager.fragments.filterIsInstance<MHHomeCameraFragment>().single()
    }

    /** Runs the main looper, a layout frame by default. */
    fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun view(f: MHHomeCameraFragment, id: Int): View = f.requireView().findViewById(id)

    /**
     * Idles after the click so handlers the click posted have run before any assertion.
     */
    fun click(f: MHHomeCameraFragment, id: Int) = view(f, id).performClick().also { idle() }

    fun shown(f: MHHomeCameraFragment, id: Int) = view(f, id).visibility == View.VISIBLE

    fun text(f: MHHomeCameraFragment, id: Int) = (view(f, id) as TextView).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class CameraTabTest {
    /**
     * nextStartedActivity consumes the intent it returns, so each call gives the next started
     * intent, or null if none was started.
     */
    private fun started(tab: ActivityController<MainActivity>) = shadowOf(tab.get()).nextStartedActivity

    @Test
    fun previewStreamsOnceCameraIsGranted() {
        val (_, f) = CameraTab.open()
        val preview = CameraTab.view(f, R.id.home_camera_previewView) as PreviewView
        // Once the preview is streaming, its height follows the fragment's target resolution.
        assertEquals(PreviewView.StreamState.STREAMING, preview.previewStreamState.value)
        assertEquals(f.getTargetResolution().height, preview.layoutParams.height)
    }

    @Test
    fun modeButtonTurnsOnFiveShotBurst() {
        val (_, f) = CameraTab.open()
        // One click from single shot reaches the five-shot burst. Burst mode shows its tip and
        // hides the watermark, location and mark controls.
        CameraTab.click(f, R.id.home_camera_image_continuous)
        assertEquals(5, f.captureState)
        assertTrue(CameraTab.shown(f, R.id.home_camera_tip_continuous))
        assertEquals("5张连拍模式", CameraTab.text(f, R.id.home_camera_tip_continuous_model))
        for (id in listOf(R.id.ll_shuiyin, R.id.ll_weizhi, R.id.home_camera_mark)) assertEquals(false, CameraTab.shown(f, id))
    }

    @Test
    fun jigsawModeSwapsControlsShootsIntoItsCellAndBackButtonLeavesIt() {
        val (tab, f) = CameraTab.open()
        val normal = listOf(R.id.home_camera_image_continuous, R.id.home_camera_preview_all, R.id.ll_shuiyin, R.id.ll_weizhi, R.id.home_camera_mark)
        val jigsaw = listOf(R.id.home_camera_image_palaces, R.id.home_camera_jigsaw_return)
        // Burst is switched on first to show that entering jigsaw mode resets captureState to 1.
        CameraTab.click(f, R.id.home_camera_image_continuous)
        CameraTab.click(f, R.id.home_camera_image_jigsaw)
        // In jigsaw mode photoUri reads 1, and it returns to 0 on leaving. previewRoot holds the
        // grid, whose cell home_camera_preview_9_1 is shown.
        assertEquals(listOf(1, 1, View.VISIBLE), listOf(f.captureState, f.photoUri, f.previewRoot!!.visibility))
        assertEquals(View.VISIBLE, f.previewRoot!!.findViewById<View>(R.id.home_camera_preview_9_1).visibility)
        assertTrue(jigsaw.all { CameraTab.shown(f, it) } && (normal + R.id.home_camera_tip_continuous).none { CameraTab.shown(f, it) })
        // A jigsaw shot puts a bitmap into the cell's background and starts no result page.
        CameraTab.click(f, R.id.home_camera_take)
        assertTrue(f.previewRoot!!.findViewById<View>(R.id.home_camera_preview_9_1).background is BitmapDrawable)
        assertNull(started(tab))

        // The return button restores the normal controls and hides the grid.
        CameraTab.click(f, R.id.home_camera_jigsaw_return)
        assertEquals(listOf(0, View.GONE), listOf(f.photoUri, f.previewRoot!!.visibility))
        assertTrue(normal.all { CameraTab.shown(f, it) } && jigsaw.none { CameraTab.shown(f, it) })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the chosen mark is drawn into the saved JPEG
    fun singleShotCarriesTheMarkFreezesThePhotoOpensTheResultPageAndClearsOnReturn() {
        // The mark is chosen and dragged before the shot so that the test can find it again in the
        // saved picture.
        val (tab, f) = CameraTab.open()
        CameraTab.click(f, R.id.ll_shuiyin)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_mark)
        // The list is measured and laid out by hand so that child views exist to click.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(1).performClick() // watermark 2, a solid #ccb870
        val mark = CameraTab.view(f, R.id.home_camera_mark)
        // This DOWN/MOVE pair drags the mark by (60, 80).
        mark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        mark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60f, 80f, 0))
        CameraTab.idle()
        CameraTab.click(f, R.id.home_camera_take)
        val next = started(tab)
        assertEquals(MHResultCameraActivity::class.java.name, next.component!!.className)
        // The result page receives the same path the fragment wrote the JPEG to.
        assertEquals(f.imageUri, next.getStringExtra("savePath"))
        val saved = BitmapFactory.decodeFile(f.imageUri)
        // The JPEG can differ in size from the preview view, so view coordinates are scaled by
        // saved width over preview width before sampling. For example, a 1080 px photo of a 540 px
        // preview doubles every x and y.
        val scale = saved.width.toFloat() / CameraTab.view(f, R.id.home_camera_previewView).width
        // Each of red, green and blue (bits 16, 8 and 0) must lie within 11 of the expected value,
        // which leaves room for JPEG error.
        fun near(rgb: Int, x: Float, y: Float) = saved.getPixel((x * scale).toInt(), (y * scale).toInt()).let { p ->
            listOf(16, 8, 0).all { Math.abs((p shr it and 255) - (rgb shr it and 255)) < 12 }
        }
        assertTrue(near(0xccb870, mark.x + mark.width / 2, mark.y + mark.height / 2))
        assertTrue(near(0x888888, mark.x + mark.width + 10, mark.y + mark.height / 2)) // the frame beside it
        // After the shot, the photo is shown frozen over the preview.
        val photo = CameraTab.view(f, R.id.home_camera_preview)
        assertTrue(photo.background is BitmapDrawable && photo.visibility == View.VISIBLE)

        // A pause and resume clears the frozen photo.
        tab.pause().resume()
        CameraTab.idle()
        assertEquals(View.GONE, photo.visibility)
    }

    @Test
    fun burstCountsDownSavesEachShotAndToasts() {
        val (_, f) = CameraTab.open()
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Files already present are counted first, so files left by other tests do not change the
        // result.
        val before = dir.listFiles()?.size ?: 0
        CameraTab.click(f, R.id.home_camera_image_continuous)
        CameraTab.click(f, R.id.home_camera_take)
        // Seven seconds of looper time let the burst finish all five shots.
        CameraTab.idle(7000)
        assertEquals(before + 5, dir.listFiles()!!.size)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Each saved shot is announced with one media-scanner broadcast.
        assertEquals(5, shadowOf(app).broadcastIntents.count { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE })
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        // After the burst, the preview is shown again and the mode stays at five shots.
        assertTrue(CameraTab.shown(f, R.id.home_camera_previewView))
        assertEquals("5张连拍模式", CameraTab.text(f, R.id.home_camera_tip_continuous_model))
    }

    @Test
    fun chosenWatermarkDragsWithinThePreview() {
        val (_, f) = CameraTab.open()
        CameraTab.click(f, R.id.ll_shuiyin)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_mark)
        // The mark dialog lists 15 watermarks.
        assertEquals(15, list.adapter!!.itemCount)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).performClick()
        CameraTab.idle()
        val mark = CameraTab.view(f, R.id.home_camera_mark) as FrameLayout
        assertEquals(1, mark.childCount)

        val preview = CameraTab.view(f, R.id.home_camera_previewView)
        val params = mark.layoutParams as ViewGroup.MarginLayoutParams
        fun touch(action: Int, x: Float, y: Float) = mark.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_MOVE, 40f, 30f)
        // A DOWN at (10, 10) and a MOVE to (40, 30) move the margins by (30, 20) from a zero
        // start.
        assertEquals(30 to 20, params.leftMargin to params.topMargin)
        // An overshoot is clamped so the mark stays inside the preview's width and height.
        touch(MotionEvent.ACTION_MOVE, 5000f, 5000f)
        assertEquals(preview.width - mark.measuredWidth to preview.height - mark.measuredHeight, params.leftMargin to params.topMargin)
        // The orientation helper records the same clamped position.
        assertEquals(params.leftMargin to params.topMargin, f.getOrientationHelper()!!.left to f.getOrientationHelper()!!.top)
    }

    @Test
    fun locationButtonShowsCityAndDistrictInTheMark() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A fixed test location answers the lookup. It is cleared in finally so that other tests
        // start without one.
        AMapLocationClient.setTestLocation(AMapLocation("lbs").apply { city = "深圳市"; district = "南山区"; adCode = "440305" })
        try {
            val (_, f) = CameraTab.open()
            CameraTab.click(f, R.id.ll_weizhi)
            val mark = CameraTab.view(f, R.id.home_camera_mark) as FrameLayout
            assertEquals("深圳市南山区", (mark.getChildAt(0) as TextView).text.toString())
        } finally {
            AMapLocationClient.setTestLocation(null)
        }
    }

    @Test
    fun settingsAndAlbumOpenTheirScreens() {
        val (tab, f) = CameraTab.open()
        CameraTab.click(f, R.id.home_camera_setting)
        // Each intent is read straight after its click, because started() consumes it.
        assertEquals(MHSettingActivity::class.java.name, started(tab).component!!.className)
        CameraTab.click(f, R.id.home_camera_album)
        assertEquals(MHSelectPictureBaseVMActivity::class.java.name, started(tab).component!!.className)
    }
}
