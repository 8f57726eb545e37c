/*
 * Gives the call-show tests one shared set of helpers. start launches StandIn, stores StandIn.KEY
 * under "callshow_key" in CacheStore, applies the requested network state and returns the server's
 * base URL, which hotVideos joins to media file names. Tests then drive activities and call
 * waitFor, which pumps the main looper until their condition holds, before reading adapter counts
 * or visibilities. openPager enters VideoListActivity through its startFromContext entry point
 * instead of building the intent by hand.
 */
package com.jf.camera.beautyshow.callshow

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.location.client.config.core.CacheStore
import com.jf.camera.beautyshow.network.StandIn
import com.jf.camera.beautyshow.ui.callshow.VideoListActivity
import com.jf.camera.beautyshow.ui.callshow.bean.VideoListBean
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Shared set-up of the call-show tests: stand-in server, stored key, network on or off. */
object CallShowTestSupport {
    /**
     * A getter, so each read fetches the current test application context rather than one kept
     * from an earlier test.
     */
    val app: Context get() = ApplicationProvider.getApplicationContext()

    fun start(online: Boolean = true): String {
        val url = StandIn.start()
        CacheStore.put("callshow_key", StandIn.KEY)
        setOnline(online)
        return url
    }

    fun setOnline(online: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        // Offline leaves the capabilities with no transport at all; online adds Wi-Fi as the only
        // transport.
        if (online) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs the main looper until [done] holds (requests answer on OkHttp threads). */
    fun waitFor(done: () -> Boolean) {
        // The deadline is 8 seconds. done() is checked before the deadline, so a condition met on
        // the last pass still passes. The 20 ms sleep gives OkHttp threads time to deliver their
        // results between looper runs.
        val end = System.currentTimeMillis() + 8000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Returns -1 when the RecyclerView has no adapter, which keeps that case apart from an empty
     * list (0).
     */
    fun items(activity: Activity, id: Int): Int =
        activity.findViewById<RecyclerView>(id).adapter?.itemCount ?: -1

    fun visible(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /** Opens the pager the way the grids do, on the first of [list]. */
    fun openPager(list: MutableList<VideoListBean.DataDTO>): VideoListActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VideoListActivity.startFromContext(host, list, 0, "318635", 0)
        // Robolectric only records the intent that the host activity started. The intent is
        // therefore replayed into a new VideoListActivity controller and set up.
        return Robolectric.buildActivity(VideoListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** Videos of the 最热 category as the stand-in lists them. */
    fun hotVideos(base: String, count: Int): MutableList<VideoListBean.DataDTO> =
        (listOf("1002" to "v2.mp4", "1003" to "v3.mp4") + (0 until 8).map { "${1101 + it}" to "v${it % 3 + 1}.mp4?n=${1101 + it}" })
            .take(count).map { (id, file) ->
                VideoListBean.DataDTO().apply { this.id = id; nm = id; url = base + "media/" + file }
            }.toMutableList()
}
