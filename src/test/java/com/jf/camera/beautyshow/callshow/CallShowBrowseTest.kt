/*
 * Tests the call-show browsing screens under Robolectric: the home grid with paging and refresh,
 * the offline and failed-connection panels, the entry tiles and their screens, the video pager's
 * playback, paging and mute, and the local list filtered by duration. Each test begins with
 * CallShowTestSupport.start, which returns a base URL and can run offline. The nested FakeMedia,
 * also used by CallShowSetTest, serves videos from an in-memory SQLite table.
 */
package com.jf.camera.beautyshow.callshow

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.location.client.config.core.CacheStore
import app.network.api.internal.error.ApiSettings
import cn.jzvd.Jzvd
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.callshow.CallShowTestSupport.items
import com.jf.camera.beautyshow.callshow.CallShowTestSupport.start
import com.jf.camera.beautyshow.callshow.CallShowTestSupport.visible
import com.jf.camera.beautyshow.callshow.CallShowTestSupport.waitFor
import com.jf.camera.beautyshow.ui.MainActivity
import ValneLix.app.module.main.phone.dialog.VideoInfo
import com.jf.camera.beautyshow.ui.callshow.CSVideoLocalListAdapter
import com.jf.camera.beautyshow.ui.callshow.ClassifyVideoActivity
import com.jf.camera.beautyshow.ui.callshow.ItemVideoActivity
import com.jf.camera.beautyshow.ui.callshow.LocalVideoListActivity
import com.jf.camera.beautyshow.ui.callshow.VideoListActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class CallShowBrowseTest {
    @After
    fun tearDown() {
        // Koin keeps one global context; stopping it lets the next test's application start Koin
        // again.
        stopKoin()
    }

    /**
     * Builds MainActivity and clicks ll_two to switch tabs, then drains the main looper so the
     * tab's content is in place.
     */
    private fun homeTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_two).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * Reads a private SmartRefreshLayout field by reflection. Because the cast is unchecked, a
     * wrong T fails only where the value is used.
     */
    private fun <T> field(layout: SmartRefreshLayout, name: String): T =
        SmartRefreshLayout::class.java.getDeclaredField(name).apply { isAccessible = true }.get(layout) as T

    /**
     * Clicks a view and consumes the intent it started; if nothing started, the non-null return
     * type makes this throw.
     */
    private fun clickAndNext(main: MainActivity, id: Int): Intent {
        main.findViewById<View>(id).performClick()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun homeGridPagesRefreshesAndStopsOnShortPage() {
        start()
        val main = homeTab()
        // The first page holds 10 videos.
        waitFor { items(main, R.id.rcv_video) == 10 }
        val layout = main.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // pulls as the user does: the layout must be idle again after each page for the next pull to send its request
        fun pull(up: Boolean, count: Int) {
            // Each pull asserts that the layout accepted it, then steps the looper 200 ms at a
            // time until the grid holds count items.
            assertTrue(if (up) layout.autoLoadMore() else layout.autoRefresh())
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); items(main, R.id.rcv_video) == count }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        // Load more adds a page of 2 (10 → 12); that short page disables load more. Refresh brings
        // the grid back to 10 and re-enables it, and loading more again reaches 12.
        assertTrue(field(layout, "mEnableLoadMore"))
        pull(up = true, count = 12)
        assertFalse(field(layout, "mEnableLoadMore"))
        pull(up = false, count = 10)
        assertTrue(field(layout, "mEnableLoadMore"))
        pull(up = true, count = 12)
    }

    @Test
    fun offlineShowsPanelAndRetryToasts() {
        start(online = false)
        val main = homeTab()
        // With the network off, the home tab shows the no-network panel, and retrying shows a
        // toast instead of loading.
        assertTrue(visible(main, R.id.ll_no_network))
        main.findViewById<View>(R.id.tv_try_again).performClick()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun handshakeErrorShowsNoNetworkPanel() {
        start()
        // A local socket accepts and at once closes every connection, so the HTTPS request fails
        // during the handshake. runCatching ends the accepting thread quietly once use closes the
        // socket.
        ServerSocket(0, 5, InetAddress.getLoopbackAddress()).use { server ->
            Thread { runCatching { while (true) server.accept().close() } }.start()
            // The base URL is changed after start so that the home tab's request goes to this
            // socket.
            ApiSettings.baseUrl = "https://127.0.0.1:${server.localPort}/"
            val main = homeTab()
            waitFor { visible(main, R.id.ll_no_network) }
            assertFalse(visible(main, R.id.rcv_video))
        }
    }

    @Test
    fun entriesOpenTheirScreensAndCategoryGridOpensPager() {
        start()
        val main = homeTab()
        waitFor { items(main, R.id.rcv_video) == 10 }
        // Each entry opens a screen whose intent carries a subid; the hot tile and the recommend
        // link carry the same one.
        val ids = listOf(R.id.iv_new, R.id.iv_hot, R.id.iv_cool, R.id.tv_recommend_video)
            .map { clickAndNext(main, it).getStringExtra("subid") }
        assertEquals(listOf("318634", "318635", "318636", "318635"), ids)
        val classify = clickAndNext(main, R.id.iv_classify)
        assertEquals(ClassifyVideoActivity::class.java.name, classify.component!!.className)
        val tabs = Robolectric.buildActivity(ClassifyVideoActivity::class.java, classify).setup().get()
        waitFor { items(tabs, R.id.rcv_classify) == 4 && items(tabs, R.id.rcv_video) == 3 } // 最新 最热 炫酷 风景; 最新 has 3
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The local-video entry is tapped with storage already granted, and it opens
        // LocalVideoListActivity.
        assertEquals(LocalVideoListActivity::class.java.name, clickAndNext(main, R.id.tv_local_video).component!!.className)

        main.findViewById<View>(R.id.iv_hot).performClick()
        val grid = Robolectric.buildActivity(ItemVideoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor { items(grid, R.id.rcv_video) == 10 }
        val rv = grid.findViewById<RecyclerView>(R.id.rcv_video)
        // Tapping the second grid cell opens the pager. After one looper drain, row 1's player
        // must be Jzvd's current player, so the pager starts at the tapped position.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val pager = Robolectric.buildActivity(VideoListActivity::class.java, shadowOf(grid).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val playing = pager.findViewById<RecyclerView>(R.id.rcv_video_list).findViewHolderForAdapterPosition(1)
        assertTrue(Jzvd.CURRENT_JZVD === playing!!.itemView.findViewById<View>(R.id.jz_video))
    }

    @Test
    fun pagerPlaysInViewLoadsNextPageAndTogglesMute() {
        val base = start()
        // Opens the pager directly on 10 hot videos. Scrolling to row 8 must load the next page,
        // reaching 12 items, and make row 8's player current.
        val pager = CallShowTestSupport.openPager(CallShowTestSupport.hotVideos(base, 10))
        val rv = pager.findViewById<RecyclerView>(R.id.rcv_video_list)
        shadowOf(Looper.getMainLooper()).idle()
        rv.smoothScrollToPosition(8)
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            items(pager, R.id.rcv_video_list) == 12
        }
        assertTrue(Jzvd.CURRENT_JZVD === rv.findViewHolderForAdapterPosition(8)!!.itemView.findViewById<View>(R.id.jz_video))

        val voice = pager.findViewById<ImageView>(R.id.iv_voice)
        // Each tap flips isNoVoice in CacheStore.
        voice.performClick()
        assertTrue(CacheStore.getBoolean("isNoVoice"))
        voice.performClick()
        assertFalse(CacheStore.getBoolean("isNoVoice"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore thumbnails are decoded by ImageDecoder
    fun localListShowsOnlyFifteenToThirtySecondVideosOrEmptyPanel() {
        start()
        // Durations are in milliseconds; neither 10 s nor 40 s is kept, so the empty panel shows.
        FakeMedia.durations = listOf(10_000, 40_000)
        // Each setupContentProvider call builds a new provider instance, whose table is filled
        // from the durations set just before it.
        Robolectric.setupContentProvider(FakeMedia::class.java, MediaStore.AUTHORITY)
        val empty = Robolectric.buildActivity(LocalVideoListActivity::class.java).setup().get()
        assertTrue(visible(empty, R.id.ll_no_video))

        FakeMedia.durations = listOf(10_000, 20_000, 40_000)
        Robolectric.setupContentProvider(FakeMedia::class.java, MediaStore.AUTHORITY)
        val list = Robolectric.buildActivity(LocalVideoListActivity::class.java).setup().get()
        // Of 10, 20 and 40 s, only the 20 s video is listed.
        assertEquals(1, items(list, R.id.rcv_local_video))
        val rv = list.findViewById<RecyclerView>(R.id.rcv_local_video) // a 75 s row shows its minute
        // The adapter is attached to the list's RecyclerView so createViewHolder has a parent. 75
        // 000 ms formats as 01:15, with minutes and seconds zero-padded.
        val a = CSVideoLocalListAdapter().apply { setNewInstance(mutableListOf(VideoInfo().apply { duration = 75_000 })); rv.adapter = this }
        assertEquals("01:15", a.createViewHolder(rv, 0).also { a.bindViewHolder(it, 0) }.getView<TextView>(R.id.tvDesc).text.toString())
    }

    /** MediaStore of the test: videos of the given durations, each with a thumbnail. */
    class FakeMedia : ContentProvider() {
        /**
         * durations must be set before the provider is created, because the table is filled once,
         * at construction.
         */
        companion object { var durations = listOf<Int>() }
        /**
         * A database with a null path lives in memory, one per provider instance. Rows get _id 1,
         * 2, 3 in insertion order, which is why CallShowSetTest expects a content URI ending in
         * /1.
         */
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("create table video (_id integer primary key, duration integer)")
            durations.forEach { insert("video", null, ContentValues().apply { put("duration", it) }) }
        }

        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            db.query("video", p, s, a, null, null, o)

        /**
         * Every thumbnail request gets a fresh 8×8 PNG temp file, whatever the uri or mime type.
         */
        override fun openTypedAssetFile(uri: Uri, mime: String, opts: Bundle?, signal: CancellationSignal?): AssetFileDescriptor {
            val file = File.createTempFile("thumb", ".png")
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            return AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length())
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
