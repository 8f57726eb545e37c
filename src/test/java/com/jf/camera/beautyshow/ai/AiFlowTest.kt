/*
 * Exercises the picture flows under Robolectric: the intro screen for each type, the picker that
 * reads the gallery from FakeMedia, routing from picker to each processing screen, the camera
 * shortcut, and the comic-face and effect screens with their paid gate. setUp grants storage,
 * registers FakeMedia under the media authority and writes real JPEG files. Helpers from Ai open
 * activities, click views and advance the main looper, and tearDown turns the paid flag back off.
 */
package com.jf.camera.beautyshow.ai

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.core.PhoneCallManager.PhoneCallManager.ui.dialog.dialog.AgeSelectDialog
import app.core.PhoneCallManager.PhoneCallManager.ui.dialog.dialog.LoadingDialog
import app.network.api.internal.error.ApiSettings
import com.airbnb.lottie.LottieAnimationView
import com.common.library.core.ui.utils.VipUtils
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ai.Ai.click
import com.jf.camera.beautyshow.ai.Ai.clickCell
import com.jf.camera.beautyshow.ai.Ai.next
import com.jf.camera.beautyshow.ai.Ai.open
import com.jf.camera.beautyshow.ai.Ai.waitFor
import com.jf.camera.beautyshow.dialog.PermissionRequestDialog
import com.jf.camera.beautyshow.ui.crop.MHCropBaseActivity
import com.jf.camera.beautyshow.ui.edit.MHPhotoEditBaseActivity
import com.jf.camera.beautyshow.ui.huoshan.camera.MHSelectPictureBaseVMActivity
import com.jf.camera.beautyshow.ui.huoshan.camera.MHTakeCamBaseActivity
import com.jf.camera.beautyshow.ui.huoshan.page.*
import com.jf.camera.beautyshow.ui.huoshan.view.WheelView
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AiFlowTest {
    /**
     * Absolute paths of the two pictures the picker is expected to list; they are rewritten in
     * setUp before every test.
     */
    private lateinit var a: String
    private lateinit var b: String

    @Before
    fun setUp() {
        shadowOf(Ai.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(FakeMedia::class.java, "media")
        a = Ai.picture("a.jpg")
        b = Ai.picture("b.PNG")
        // Of these four rows the picker test expects only a and b: the .txt row and the path with
        // no file behind it are not listed.
        FakeMedia.rows = listOf(a, b, Ai.picture("c.txt"), File(Ai.app.cacheDir, "gone.jpg").path)
    }

    @After
    fun tearDown() = VipUtils.setPaidForTest(false)

    /**
     * Ai.open stores Int values as Int extras, so the picker reads type as an Int.
     */
    private fun picker(type: Int) = open(MHSelectPictureBaseVMActivity::class.java, "type" to type)

    @Test
    fun introShowsEachTypeAndUseNowOpensThePickerWithIt() {
        // Every type from 1 to 9 must show a non-empty title, a non-empty message and a loaded
        // Lottie composition; only type 9 is followed on to the picker.
        for (type in 1..9) {
            val fd = open(MHFunctionalDisplayActivity::class.java, "type" to type)
            assertTrue(fd.findViewById<TextView>(R.id.functional_display_title).text.isNotEmpty())
            assertTrue(fd.findViewById<TextView>(R.id.functional_display_message).text.isNotEmpty())
            // The composition arrives asynchronously, so waitFor polls until it is set or 10 s
            // have passed.
            waitFor { fd.findViewById<LottieAnimationView>(R.id.lottie_functional_display).composition != null }
            if (type == 9) {
                assertEquals("希区柯克", fd.findViewById<TextView>(R.id.functional_display_title).text.toString())
                click(fd, R.id.tv_functional_display_immediate_use)
                val intent = next(fd)
                assertEquals(MHSelectPictureBaseVMActivity::class.java.name, intent.component!!.className)
                assertEquals(9, intent.getIntExtra("type", 0))
                // The intro finishes itself when it hands off to the picker.
                assertTrue(fd.isFinishing)
            }
        }
    }

    @Test
    fun pickerListsPicturesAfterTheCameraCellAndKeepsOneSelection() {
        val sp = picker(1)
        val data = sp.getAdapter()!!.data
        // Item type 4 is the camera cell at position 0, followed by one type-1 cell per listed
        // picture, so the pictures sit at positions 1 and 2.
        assertEquals(listOf(4, 1, 1), data.map { it.itemType })
        // Only the set of paths is checked, not their order.
        assertEquals(setOf(a, b), data.drop(1).map { it.url }.toSet())

        // Selection holds one path. Checking cell 2 replaces cell 1, and checking cell 2 again
        // clears the selection to an empty list.
        clickCell(sp, 1, R.id.btn_check)
        assertEquals(listOf(data[1].url), sp.getSelectedPaths())
        clickCell(sp, 2, R.id.btn_check)
        assertEquals(listOf(data[2].url), sp.getSelectedPaths())
        clickCell(sp, 2, R.id.btn_check)
        assertTrue(sp.getSelectedPaths().isEmpty())

        // With nothing selected, the confirm button toasts and starts no screen.
        click(sp, R.id.tv_sure)
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(sp).nextStartedActivity)
    }

    @Test
    fun nextRoutesByType() {
        // Expected target screen per type. Types 2, 3, 4 and 6 share one screen, and types 5 and 9
        // share another.
        val routes = mapOf(1 to MHRxmhPictureHcActivity::class.java, 2 to MHLzpxfActivity::class.java,
            3 to MHLzpxfActivity::class.java, 6 to MHLzpxfActivity::class.java, 5 to MHHzpActivity::class.java,
            9 to MHHzpActivity::class.java, 8 to MHBbfxActivity::class.java, 12 to MHCropBaseActivity::class.java,
            14 to MHPhotoEditBaseActivity::class.java, 4 to MHLzpxfActivity::class.java)
        for ((type, cls) in routes) {
            val sp = picker(type)
            clickCell(sp, 1, R.id.btn_check)
            click(sp, R.id.tv_sure)
            // Type 4 first asks for an age. The wheel is scrolled 20 item heights and released
            // with ACTION_UP so it settles, then given 200 ms and confirmed; from this position
            // the test expects target_age 25.
            if (type == 4) {
                val age = ShadowDialog.getLatestDialog() as AgeSelectDialog
                val wheel = age.findViewById<WheelView>(R.id.scroll_age_select_age)
                wheel.scrollTo(0, 20 * wheel.itemHeight)
                wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
                Ai.idle(200)
                age.findViewById<View>(R.id.tv_age_select_sure).performClick()
            }
            // imageUri carries the first selected path. The second extra depends on the target
            // screen: target_age, crop_type 9, edit_type 2, or type itself.
            val intent = next(sp)
            assertEquals(cls.name, intent.component!!.className)
            assertEquals(sp.getSelectedPaths()[0], intent.getStringExtra("imageUri"))
            when (type) {
                4 -> assertEquals(25, intent.getIntExtra("target_age", 0))
                12 -> assertEquals(9, intent.getIntExtra("crop_type", 0))
                14 -> assertEquals(2, intent.getIntExtra("edit_type", 0))
                else -> assertEquals(type, intent.getIntExtra("type", 0))
            }
        }
    }

    @Test
    fun cameraCellAsksForTheCameraAndReturnsTheShotAsTheSelection() {
        // Thirty copies of a followed by b; after the shot returns, the test expects it at
        // position 1, right after the camera cell.
        FakeMedia.rows = List(30) { a } + b
        val sp = picker(1)
        clickCell(sp, 0, R.id.fl_mh_camera_root)
        // The camera cell first shows PermissionRequestDialog; only after tv_agree is clicked does
        // the picker request CAMERA.
        val ask = ShadowDialog.getLatestDialog() as PermissionRequestDialog
        ask.findViewById<View>(R.id.tv_agree).performClick()
        val request = shadowOf(sp).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Robolectric does not answer permission requests on its own, so the grant and the result
        // callback are delivered here by hand.
        shadowOf(Ai.app).grantPermissions(Manifest.permission.CAMERA)
        sp.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        Ai.idle()

        // The camera screen is started for a result. Its intent is reused both to build that
        // screen and to route its result back.
        val forResult = shadowOf(sp).nextStartedActivityForResult
        assertEquals(MHTakeCamBaseActivity::class.java.name, forResult.intent.component!!.className)
        val cam = Robolectric.buildActivity(MHTakeCamBaseActivity::class.java, forResult.intent).setup().get()
        click(cam, R.id.take_cam_shot)
        assertEquals(Activity.RESULT_OK, shadowOf(cam).resultCode)
        val shot = shadowOf(cam).resultIntent.getStringExtra("imageUri")!!
        assertTrue(File(shot).length() > 0)

        // receiveResult hands the camera's result to the picker. The shot becomes the single
        // selection at once, and after about a second it also appears as the first picture cell.
        shadowOf(sp).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(cam).resultIntent)
        assertEquals(listOf(shot), sp.getSelectedPaths())
        Ai.idle(1100)
        assertEquals(shot, sp.getAdapter()!!.data[1].url)
        click(sp, R.id.tv_sure)
        assertEquals(shot, next(sp).getStringExtra("imageUri"))
    }

    private fun comic() = open(MHRxmhPictureHcActivity::class.java, "type" to 1, "imageUri" to a)

    /** Clicks a style tile; true when that started a request (the progress dialog came up). */
    private fun style(rx: Activity, id: Int): Boolean {
        val before = ShadowDialog.getLatestDialog()
        rx.findViewById<View>(id).performClick()
        val dialog = ShadowDialog.getLatestDialog() ?: return false
        // The same dialog object, still closed, means the click raised no new progress dialog, so
        // no request started.
        if (dialog === before && !dialog.isShowing) return false
        // Blocks until the progress dialog closes, that is, until the request finishes, for up to
        // 10 s.
        waitFor { !dialog.isShowing }
        return true
    }

    @Test
    fun comicFaceStopsAnUnpaidUserAtTheGateAndBackLeadsToTheAgeIntro() {
        val rx = comic()
        // For an unpaid user the tile starts no request, its marker stays GONE, and save starts
        // nothing.
        assertFalse(style(rx, R.id.rl_rmf))
        assertEquals(View.GONE, rx.findViewById<View>(R.id.view_select_1).visibility)
        click(rx, R.id.tv_save)
        assertNull(shadowOf(rx).nextStartedActivity)

        // Closing asks for confirmation; confirming opens the intro with type 4.
        click(rx, R.id.iv_close)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm_sure).performClick()
        val intent = next(rx)
        assertEquals(MHFunctionalDisplayActivity::class.java.name, intent.component!!.className)
        assertEquals(4, intent.getIntExtra("type", 0))
    }

    @Test
    fun comicFaceGivesAPaidUserEachStyleCachedAndSavesToTheFinishPage() {
        VipUtils.setPaidForTest(true)
        val rx = comic()
        assertTrue(style(rx, R.id.rl_rmf))
        assertEquals(View.VISIBLE, rx.findViewById<View>(R.id.view_select_1).visibility)
        // A second style sends its own request. Going back to the first style is answered without
        // one, and no LoadingDialog is shown along this successful path.
        assertTrue(style(rx, R.id.rl_qtrmf))
        assertFalse(style(rx, R.id.rl_rmf))
        assertTrue(ShadowDialog.getShownDialogs().none { it is LoadingDialog })

        click(rx, R.id.tv_save)
        val intent = next(rx)
        assertEquals(MHCameraFinishActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("type", 0))
        val saved = intent.getStringExtra("imageUri")!!
        assertTrue(File(saved).length() > 0)

        val finish = Robolectric.buildActivity(MHCameraFinishActivity::class.java, intent).setup().get()
        click(finish, R.id.tv_done)
        assertTrue(finish.isFinishing)
    }

    @Test
    fun comicFaceKeepsAnAnswerUnderTheStyleItWasAskedFor() {
        VipUtils.setPaidForTest(true)
        val rx = comic()
        // Starts the rmf request, then switches to yutu while it is in flight. The rmf answer must
        // still be kept under rmf, so clicking rmf afterwards needs no request.
        rx.findViewById<View>(R.id.rl_rmf).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        click(rx, R.id.rl_yutu)
        waitFor { !dialog.isShowing }
        assertFalse(style(rx, R.id.rl_rmf))
    }

    @Test
    fun comicFaceRequestErrorShowsTheFailureDialogAndSavesNothing() {
        VipUtils.setPaidForTest(true)
        // Appending a path segment sends the style request to an address the server does not
        // serve, so the request fails.
        ApiSettings.baseUrl += "missing/"
        val rx = comic()
        assertTrue(style(rx, R.id.rl_rmf))
        // On failure the latest dialog is a LoadingDialog, unlike the successful path above.
        assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog)
        click(rx, R.id.tv_save)
        // After a failed request, save only toasts and starts no screen.
        assertEquals("图像合成失败，请重新合成", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(rx).nextStartedActivity)
    }

    @Test
    fun effectScreenShowsTheResultAndSavesPaidOnly() {
        val page = open(MHLzpxfActivity::class.java, "type" to 2, "imageUri" to a)
        // The effect screen produces its result by itself; the test waits for resultBitmap before
        // saving.
        waitFor { page.resultBitmap != null }
        click(page, R.id.tv_save)
        // An unpaid save starts nothing. After the paid flag is set, the same click opens the
        // finish page with type 2 and a written file.
        assertNull(shadowOf(page).nextStartedActivity)

        VipUtils.setPaidForTest(true)
        click(page, R.id.tv_save)
        val intent = next(page)
        assertEquals(MHCameraFinishActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("type", 0))
        assertTrue(File(intent.getStringExtra("imageUri")!!).length() > 0)
    }
}
