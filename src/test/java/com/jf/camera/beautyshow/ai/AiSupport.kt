/*
 * Support code for the picture-flow tests. FakeMedia answers gallery queries from a shared list of
 * paths. Ai wraps Robolectric to open activities with extras, click views, advance the paused main
 * looper and poll for conditions. waitFor also sleeps 20 ms between polls, so it takes real time
 * as well as simulated looper time.
 */
package com.jf.camera.beautyshow.ai

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jf.camera.beautyshow.R
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The gallery as MediaStore answers it: one _data row per path in [rows]; an insert adds its path. */
class FakeMedia : ContentProvider() {
    /**
     * rows is shared static state: tests replace it in setUp, and insert extends it.
     */
    companion object { var rows = listOf<String>() }
    override fun onCreate() = true
    /**
     * Each query ignores its uri, projection, selection and sort order, and returns every row in a
     * single _data column.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_data")).apply { rows.forEach { addRow(arrayOf(it)) } }
    /**
     * Always returns id 1 under the given uri and appends the inserted _data path, so a later
     * query lists it; a null ContentValues throws.
     */
    override fun insert(u: Uri, v: ContentValues?): Uri = Uri.withAppendedPath(u, "1").also { rows = rows + v!!.getAsString("_data") }
    override fun getType(u: Uri): String? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

object Ai {
    val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun waitFor(cond: () -> Boolean) {
        // The deadline is 10 s of wall-clock time. The final assert fails the test if cond never
        // became true.
        val end = System.currentTimeMillis() + 10000
        while (!cond() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        assertTrue(cond())
    }

    /** A small red JPEG in the cache folder. */
    fun picture(name: String): String {
        val f = File(app.cacheDir, name)
        f.outputStream().use {
            // A 40×30 red bitmap at JPEG quality 90 gives a real, decodable file of non-zero
            // length, whatever extension the name carries.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        return f.absolutePath
    }

    fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, cls)
        // Int values become Int extras; every other value is stored through toString and must be
        // read back as a String.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        // visible() attaches the window so clicks behave as on screen; the 50 ms idle lets posted
        // work run.
        return Robolectric.buildActivity(cls, intent).setup().visible().get().also { idle() }
    }

    fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); idle() }

    /** Clicks view [id] inside the picker cell at [pos]. */
    fun clickCell(a: Activity, pos: Int, id: Int) {
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        // The list is measured and laid out at 1080×1920 so that view holders exist to be looked
        // up by position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Consumes the next started intent. If nothing was started, the non-null return type makes the
     * call throw.
     */
    fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity
}
