/*
 * Checks MainActivity's wallpaper tab under Robolectric. Before each test, setUp takes base from
 * StandIn.start() and marks the active network as Wi-Fi; a test that needs offline calls
 * setOnline(false) before openTab. openTab taps the tab, runs the main looper and lays out the
 * WallpaperFragment's view. layOut and tap then lay a list out again so its view holders exist
 * before they are read or clicked. WallpaperShadow replaces WallpaperManager.setBitmap in the last
 * test and keeps the bitmap for that test to check.
 */
package com.jf.camera.beautyshow.wallpaper

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.core.module.module.main.bean.TopItem
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.network.StandIn
import com.jf.camera.beautyshow.ui.MainActivity
import com.jf.camera.beautyshow.ui.wallp.VTopAdapter
import com.jf.camera.beautyshow.ui.wallp.WallpaperAdapter
import com.jf.camera.beautyshow.ui.wallp.WallpaperFragment
import com.jf.camera.beautyshow.ui.wallp.WallpaperListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class and cannot load on SDK 35. */
@Implements(WallpaperManager::class)
class WallpaperShadow {
    /**
     * Receives the four-argument setBitmap, keeps the bitmap and returns 1. WallpaperManager
     * treats a nonzero id as success, so no system wallpaper changes.
     */
    @Implementation
    protected fun setBitmap(bitmap: Bitmap, hint: Rect?, allowBackup: Boolean, which: Int): Int {
        set = bitmap
        return 1
    }

    companion object {
        /**
         * Lives in the companion so the test can read the last bitmap without reaching the shadow
         * instance; it is null until setBitmap runs.
         */
        var set: Bitmap? = null
    }
}

@RunWith(AndroidJUnit4::class)
class WallpaperTest {
    private lateinit var base: String
    private val cm get() = ApplicationProvider.getApplicationContext<Context>()
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Before
    fun setUp() {
        base = StandIn.start()
        setOnline(true)
    }

    private fun setOnline(online: Boolean) {
        val caps = ShadowNetworkCapabilities.newInstance()
        // With no transport added, the capabilities carry none, and the offline test shows the tab
        // treats that as no network.
        if (online) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** MainActivity with its wallpaper tab tapped. */
    private fun openTab(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // ll_three opens WallpaperFragment, and the fragment transaction from the click runs only
        // once the main looper idles.
        main.findViewById<View>(R.id.ll_three).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails the test unless the tab added exactly one WallpaperFragment.
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<WallpaperFragment>().single()
        val view = fragment.requireView()
        // Sizes the fragment's view as a 1080x1920 screen so its lists have room to lay out rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        return main to view
    }

    /** Lays the list out 300 px high: about two rows of the grid, so it can scroll. */
    private fun layOut(rv: RecyclerView) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        rv.layout(rv.left, rv.top, rv.left + 1080, rv.top + 300)
    }

    /**
     * Gives -1 (RecyclerView.NO_POSITION) when no row is laid out, so checks on it also need
     * layOut first.
     */
    private fun firstShown(grid: RecyclerView) = (grid.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()

    private fun tap(rv: RecyclerView, position: Int) {
        layOut(rv)
        // Holders exist only for laid-out positions, so without layOut the !! would throw.
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun categoriesSelectOneAndShowItsImagesFromTheTop() {
        val (_, view) = openTab()
        val tabs = view.findViewById<RecyclerView>(R.id.rcv_sub)
        val grid = view.findViewById<RecyclerView>(R.id.rcv_video)
        val items = (tabs.adapter as VTopAdapter).data
        assertEquals(6, items.size)
        assertEquals(listOf(true, false, false, false, false, false), items.map(TopItem::checked))
        assertEquals("${base}images/cscz/141.jpg", (grid.adapter as WallpaperAdapter).data[0])

        // Scrolls away from the top, so the later check that firstShown is 0 proves a category
        // switch returns the grid to its first row.
        grid.scrollToPosition(8)
        layOut(grid)
        assertTrue(firstShown(grid) > 0)
        tap(tabs, 1)
        assertEquals(listOf(false, true, false, false, false, false), items.map(TopItem::checked))
        assertEquals(items[1].urls, (grid.adapter as WallpaperAdapter).data)
        assertTrue((grid.adapter as WallpaperAdapter).data.all { it.startsWith("${base}images/dwbz/") })
        layOut(grid)
        assertEquals(0, firstShown(grid))
        val picture = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.iv_bg)
        // The picture can arrive after background work. Each pass advances the looper 50 ms and
        // sleeps 20 ms, giving up after 10 seconds.
        val end = System.currentTimeMillis() + 10000
        while (picture.drawable == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(picture.drawable != null)

        // a repeat tap leaves the list where it is
        val shown = (grid.adapter as WallpaperAdapter).data
        tap(tabs, 1)
        assertTrue(shown === (grid.adapter as WallpaperAdapter).data)
        assertEquals(listOf(false, true, false, false, false, false), items.map(TopItem::checked))
    }

    @Test
    fun offlineShowsThePanelAndRetryToasts() {
        // Set before openTab, so the fragment sees no network when it first loads.
        setOnline(false)
        val (_, view) = openTab()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_no_network).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_rec).visibility)
        view.findViewById<View>(R.id.tv_try_again).performClick()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_no_network).visibility)
    }

    @Test
    @Config(shadows = [WallpaperShadow::class])
    fun imageOpensTheWallpaperPageWhichSetsIt() {
        val (main, view) = openTab()
        tap(view.findViewById(R.id.rcv_video), 0)
        // Robolectric records the intent instead of starting the page, so the test builds
        // WallpaperListActivity from it next.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(WallpaperListActivity::class.java.name, intent.component?.className)
        assertEquals("${base}images/cscz/141.jpg", intent.getStringExtra("url"))
        val page = Robolectric.buildActivity(WallpaperListActivity::class.java, intent).setup().get()
        page.findViewById<View>(R.id.tv_set_wallpaper).performClick()
        val end = System.currentTimeMillis() + 10000
        // Setting the wallpaper ends in a toast; the loop runs the looper until one appears or 10
        // seconds pass.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        assertTrue(WallpaperShadow.set != null)
    }
}
