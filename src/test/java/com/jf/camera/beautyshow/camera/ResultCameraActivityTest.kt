/*
 * Tests MHResultCameraActivity, which receives a photo path in the "savePath" extra. open
 * registers FakeMedia for the "media" authority, writes a 30x40 JPEG into the cache and launches
 * the page on that file; tests then click by id and idle the looper. The first test checks that
 * the picture loads, that saving puts the path at the head of the "templates" list in CacheStore,
 * and that the button becomes "完成" and finishes the page. The second test checks that closing asks
 * before leaving.
 */
package com.jf.camera.beautyshow.camera

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.location.client.config.core.CacheStore
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ai.FakeMedia
import com.jf.camera.beautyshow.ui.camera.MHResultCameraActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResultCameraActivityTest {

    private fun open(): Pair<MHResultCameraActivity, String> {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Registers FakeMedia under the "media" authority so that media-store calls made by the
        // page have a provider.
        Robolectric.setupContentProvider(FakeMedia::class.java, "media")
        val file = File(app.cacheDir, "shot.jpg")
        file.outputStream().use { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val intent = Intent(app, MHResultCameraActivity::class.java).putExtra("savePath", file.absolutePath)
        return Robolectric.buildActivity(MHResultCameraActivity::class.java, intent).setup().get() to file.absolutePath
    }

    private fun click(activity: MHResultCameraActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idles 100 ms so that work posted by the click has run.
        CameraTab.idle()
    }

    @Test
    fun saveShowsThePictureStoresItNewestFirstThenTurnsIntoDone() {
        // The earlier entry shows that the new path is put in front of the existing list rather
        // than replacing it.
        CacheStore.putDataList("templates", listOf("old.jpg"))
        val (activity, path) = open()
        val picture = activity.findViewById<ImageView>(R.id.iv_now_picture)
        val end = System.currentTimeMillis() + 5000
        // The picture arrives asynchronously, so the loop idles and sleeps until it appears or 5
        // seconds pass.
        while (picture.drawable == null && System.currentTimeMillis() < end) { CameraTab.idle(); Thread.sleep(20) }
        assertTrue(picture.drawable != null)

        click(activity, R.id.tv_complte)
        assertEquals(listOf(path, "old.jpg"), CacheStore.getDataList<String>("templates"))

        // Two seconds of looper time let the button change to 完成 after saving.
        CameraTab.idle(2000)
        assertEquals("完成", activity.findViewById<TextView>(R.id.tv_complte).text.toString())
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        click(activity, R.id.tv_complte)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closeAsksBeforeLeaving() {
        val (activity, _) = open()
        click(activity, R.id.iv_close)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)
        // Only confirming the dialog finishes the activity.
        dialog.findViewById<View>(R.id.tv_confirm_sure).performClick()
        assertTrue(activity.isFinishing)
    }
}
