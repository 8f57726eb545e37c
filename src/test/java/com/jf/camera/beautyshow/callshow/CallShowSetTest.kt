/*
 * Tests setting a video as the call show: downloading from the pager with ring extraction and a
 * database record; the error paths for download, extraction and ringtone; storing the choice and
 * history for a paid user; the permission checklist and its system screens; and picking a local
 * video. The base URL from CallShowTestSupport.start forms the test video's url. pager registers
 * that video's audio track with ShadowMediaExtractor so extraction has data to read. tearDown
 * stops Koin and clears the paid flag.
 */
package com.jf.camera.beautyshow.callshow

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.media.MediaFormat
import android.os.Looper
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.telecom.TelecomManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.location.client.config.core.CacheStore
import app.location.client.config.media.util.HistoryManager
import app.location.client.config.media.util.Mp4Separater
import app.location.client.config.media.util.RingtoneSetter
import app.media.storage.storage.download.VideoDownloader
import app.media.storage.storage.download.DownloadDbHelper
import com.common.library.core.ui.utils.VipUtils
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.callshow.CallShowTestSupport.app
import com.jf.camera.beautyshow.callshow.CallShowTestSupport.items
import com.jf.camera.beautyshow.callshow.CallShowTestSupport.start
import com.jf.camera.beautyshow.callshow.CallShowTestSupport.visible
import com.jf.camera.beautyshow.callshow.CallShowTestSupport.waitFor
import com.jf.camera.beautyshow.ui.callshow.ItemVideoActivity
import com.jf.camera.beautyshow.ui.callshow.LocalVideoListActivity
import com.jf.camera.beautyshow.ui.callshow.SetPermissionActivity
import com.jf.camera.beautyshow.ui.callshow.VideoListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(AndroidJUnit4::class)
class CallShowSetTest {
    /**
     * URL of the video under test. A test may change it before calling pager, which uses it by
     * default.
     */
    private lateinit var url: String

    @Before
    fun setUp() {
        url = start() + "media/v2.mp4"
    }

    @After
    fun tearDown() {
        stopKoin()
        VipUtils.setPaidForTest(false)
    }

    /**
     * Grants on the shadow Application, which is where the permission checks made in these tests
     * are answered.
     */
    private fun grant(vararg p: String) = shadowOf(app as android.app.Application).grantPermissions(*p)

    private fun grantAll() {
        // Grants phone and storage permissions, makes this app the default dialer and allows
        // drawing overlays.
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        ShadowSettings.setCanDrawOverlays(true)
    }

    /** Opens the pager on the 最热 video 1002 (1003 next), its audio fed to the media shadows. */
    private fun pager(videoUrl: String = url): VideoListActivity {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A mono AAC track at 44.1 kHz with 4096 bytes of data, keyed by the path the download
        // will be saved to, so extracting the ring from the downloaded file finds audio.
        val format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(VideoDownloader.videoPath(videoUrl)), format, ByteArray(4096))
        // Takes two hot videos from the base URL and replaces the first one's url with videoUrl,
        // so the pager's current video is the one under test.
        return CallShowTestSupport.openPager(CallShowTestSupport.hotVideos(videoUrl.substringBefore("media/"), 2)
            .apply { this[0].url = videoUrl })
    }

    private fun tap(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Counts the download-table rows recorded for url.
     */
    private fun rows(): Int = DownloadDbHelper(app).use { db ->
        db.readableDatabase.rawQuery("select count(*) from table_download where URL = ?", arrayOf(url)).use { it.moveToFirst(); it.getInt(0) }
    }

    @Test
    fun downloadRecordsRowExtractsRingAndSecondTapFindsFile() {
        val p = pager()
        tap(p, R.id.tv_downlaod_video)
        waitFor { ShadowToast.getTextOfLatestToast() == "下载成功" }
        // A successful download must match the server file's length, leave a ring file, show 100%,
        // hide the overlay and record exactly one row.
        assertEquals(File("stubs/server/data/media/v2.mp4").length(), File(VideoDownloader.videoPath(url)).length())
        assertTrue(File(VideoDownloader.ringPath(url)).exists())
        assertEquals("100%", p.findViewById<TextView>(R.id.tv_load_percent).text.toString())
        assertFalse(visible(p, R.id.ll_download))
        assertEquals(1, rows())

        ShadowToast.reset()
        File(VideoDownloader.videoPath(url)).writeText("kept") // not fetched again
        tap(p, R.id.tv_downlaod_video)
        waitFor { ShadowToast.getTextOfLatestToast() == "下载成功" }
        assertEquals("kept", File(VideoDownloader.videoPath(url)).readText())
    }

    @Test
    fun downloadErrorHidesOverlay() {
        // Points at a file the server does not have, so the download fails.
        url = url.replace("v2.mp4", "missing.mp4")
        val p = pager()
        tap(p, R.id.tv_downlaod_video)
        waitFor { ShadowLog.getLogs().any { it.msg == "download onError" } }
        // After the error is logged, draining the looper runs the screen's reaction: the overlay
        // is hidden, back is enabled again, and no video file is left.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(visible(p, R.id.ll_download))
        assertTrue(p.findViewById<View>(R.id.ll_back).isEnabled)
        assertFalse(File(VideoDownloader.videoPath(url)).exists())
    }

    @Test
    fun extractionFailureToasts() {
        // Creating a file inside ringPath turns ringPath into a directory, so writing the ring
        // there fails and the screen shows a toast.
        File(VideoDownloader.ringPath(url), "busy").apply { parentFile!!.mkdirs(); createNewFile() }
        val p = pager()
        tap(p, R.id.tv_downlaod_video)
        waitFor { ShadowToast.getTextOfLatestToast() == "视频处理失败！" }
        var silent: Boolean? = null // a video with no audio track
        // A different url gives a video path for which no audio track was registered, so separate
        // reports false.
        Mp4Separater.separate(VideoDownloader.videoPath("$url?n=1"), VideoDownloader.ringPath("$url?n=1"),
            object : Mp4Separater.Callback { override fun onResult(isSuc: Boolean?) { silent = isSuc } })
        assertEquals(false, silent)
    }

    @Test
    fun ringtoneFailureToasts() {
        Robolectric.setupContentProvider(CallShowBrowseTest.FakeMedia::class.java, MediaStore.AUTHORITY) // no _data column
        // With that provider, setRingtone fails before returning and shows its failure toast.
        RingtoneSetter.setRingtone(Robolectric.buildActivity(Activity::class.java).setup().get(), url, "v2", null, null)
        assertEquals("设置铃声失败！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun setAsCallVideoStoresChoiceAndPaidGridMarksIt() {
        grantAll()
        VipUtils.setPaidForTest(true)
        val p = pager()
        val pages = p.findViewById<RecyclerView>(R.id.rcv_video_list)
        (pages.adapter as VideoListActivity.ListVideoAdapterMP).run { bindViewHolder(createViewHolder(pages, 0), 1) } // prefetch of 1003
        // With everything granted, tapping set shows a result dialog. Confirming it stores the
        // video and ring paths, records 1002 in history and relabels the button as set.
        tap(p, R.id.tv_set)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_result_sure).performClick()
        assertEquals(VideoDownloader.videoPath(url), CacheStore.get("CallPhoneVideo"))
        assertEquals(VideoDownloader.ringPath(url), CacheStore.get("CallShowRing"))
        assertEquals(listOf("1002"), HistoryManager.getHistory().map { it.id })
        assertEquals("已设定", p.findViewById<TextView>(R.id.tv_show).text.toString())

        val intent = Intent(app, ItemVideoActivity::class.java).putExtra("subid", "318635").putExtra("name", "最热")
        val grid = Robolectric.buildActivity(ItemVideoActivity::class.java, intent).setup().get()
        waitFor { items(grid, R.id.rcv_video) == 10 }
        val rv = grid.findViewById<RecyclerView>(R.id.rcv_video)
        // The first cell of the hot grid shows the llVideoVip marker while the user is paid.
        val marker = { rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llVideoVip) }
        assertEquals(View.VISIBLE, marker().visibility)

        VipUtils.setPaidForTest(false)
        // Once the paid flag is off, rebinding resets CallPhoneVideo to an empty string and makes
        // the marker INVISIBLE, which keeps its space in the cell layout.
        rv.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", CacheStore.get("CallPhoneVideo"))
        assertEquals(View.INVISIBLE, marker().visibility)
    }

    @Test
    fun missingPermissionOpensChecklistWhoseRowsOpenSystemScreens() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val p = pager()
        tap(p, R.id.tv_set)
        waitFor { shadowOf(p).peekNextStartedActivity() != null }
        val s = Robolectric.buildActivity(SetPermissionActivity::class.java, shadowOf(p).nextStartedActivity).setup().get()
        val text = { id: Int -> s.findViewById<TextView>(id).text.toString() }
        assertEquals("去开启", text(R.id.tv_replace_incoming_call_interface))
        assertEquals("已开启", text(R.id.tv_display_incoming_call_video))
        assertEquals("去开启", text(R.id.tv_running_keep_call_normally))
        assertEquals("去开启", text(R.id.tv_modify_incoming_call_ring))
        // Only the overlay row reads as on, and the total counts the 3 rows still off.
        assertEquals("3项", text(R.id.set_permission_total))

        // Three rows open system screens identified by their actions; the keep-running row shows a
        // dialog instead.
        tap(s, R.id.replace_incoming_call_interface)
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, shadowOf(s).nextStartedActivity.action)
        tap(s, R.id.display_incoming_call_video)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(s).nextStartedActivity.action)
        tap(s, R.id.modify_incoming_call_ring)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(s).nextStartedActivity.action)
        tap(s, R.id.running_keep_call_normally)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_phone_call_set_open) != null)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore thumbnails are decoded by ImageDecoder
    fun localPickStoresContentUriAfterPermissionCheck() {
        grantAll()
        // One 20 s video, which the list keeps, so row 0 exists.
        CallShowBrowseTest.FakeMedia.durations = listOf(20_000)
        Robolectric.setupContentProvider(CallShowBrowseTest.FakeMedia::class.java, MediaStore.AUTHORITY)
        val list = Robolectric.buildActivity(LocalVideoListActivity::class.java).setup().get()
        list.findViewById<RecyclerView>(R.id.rcv_local_video).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Confirming stores the content URI built from the row's _id 1 rather than a file path,
        // then finishes the list with RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_result_sure).performClick()
        assertEquals("content://media/external/video/media/1", CacheStore.get("CallPhoneVideo"))
        assertTrue(list.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
    }
}
