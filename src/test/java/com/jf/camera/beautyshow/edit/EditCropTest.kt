/*
 * Covers the photo edit screen in its text, sticker, paint and watermark modes, which edit_type
 * values 1 to 4 select. It also covers the crop screen in the single-rectangle and nine-grid modes
 * that crop_type selects. Each activity opens on a 300x300 PNG of nine solid cells that picture()
 * writes fresh, so saved output can be checked by size or colour. Drawing is checked through
 * Robolectric's shadow canvases after render draws a view into a bitmap. Saved files are found
 * through the media-scanner broadcasts, which saved() turns into Files.
 */
package com.jf.camera.beautyshow.edit

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.beauty.camera.common.ui.edit.WatermarkDialog
import app.module.core.common.ui.util.ImageProcessor
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.crop.MHCropBaseActivity
import com.jf.camera.beautyshow.ui.crop.MHCropView
import com.jf.camera.beautyshow.ui.edit.MHDrawPaintView
import com.jf.camera.beautyshow.ui.edit.MHEditView
import com.jf.camera.beautyshow.ui.edit.MHPhotoEditBaseActivity
import com.jf.camera.beautyshow.ui.edit.MHStickerView
import com.jf.camera.beautyshow.ui.huoshan.page.MHCameraFinishActivity
import com.jf.camera.beautyshow.ui.huoshan.page.MHFunctionalDisplayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AndroidJUnit4::class)
class EditCropTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The cell colours in row-major order. Index i covers x from i % 3 * 100 and y from i / 3 *
     * 100.
     */
    private val cells = intArrayOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.BLACK, Color.WHITE, Color.GRAY)

    /** A 300x300 picture of nine coloured cells, written for the test. */
    private fun picture(): String {
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // Each cell is 100x100 with stride 100. For example, i = 5 fills x 200..299 and y 100..199
        // with MAGENTA.
        for (i in 0..8) bitmap.setPixels(IntArray(10000) { cells[i] }, 0, 100, i % 3 * 100, i / 3 * 100, 100, 100)
        val file = File(app.cacheDir, "picture.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    private fun <T : Activity> start(cls: Class<T>, key: String, type: Int): T {
        val intent = Intent(app, cls).putExtra(key, type).putExtra("imageUri", picture())
        // Idles once so that work posted during setup has run before the test touches any view.
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    private fun edit(type: Int) = start(MHPhotoEditBaseActivity::class.java, "edit_type", type)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun click(view: View) = view.performClick().also { idle() }
    /**
     * The !! fails if that position has no bound view holder, so pos must be an item that is laid
     * out.
     */
    private fun item(a: Activity, list: Int, pos: Int) =
        a.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(pos)!!.itemView
    private fun touch(view: View, action: Int, x: Number, y: Number) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.toFloat(), y.toFloat(), 0))
    /** Draws the view as the screen would and returns the canvas. */
    private fun render(view: View) = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)).also { view.draw(it) }
    /**
     * Builds one File for each media-scanner broadcast's data path, kept in broadcast order.
     */
    private fun saved() = shadowOf(app).broadcastIntents
        .filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.map { File(it.data!!.path!!) }
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun textModeDrawsTypedTextInChosenColourAndSavesToGallery() {
        val a = edit(1)
        a.findViewById<EditText>(R.id.et_text_content).setText("Hi")
        // Row 2 of the colour list is expected to give #FF7C4A.
        click(item(a, R.id.recycler_view, 2))
        click(a.findViewById(R.id.iv_sure))
        // On a fresh render, the first drawn text event is the typed text.
        val text = shadowOf(render(a.findViewById(R.id.crop_view))).getDrawnTextEvent(0)
        assertEquals("Hi", text.text)
        assertEquals(Color.parseColor("#FF7C4A"), text.paint.color)
        click(a.findViewById(R.id.tv_save))
        assertEquals("保存成功", toast())
        assertTrue(saved().single().length() > 0)
        assertTrue(a.isFinishing)
    }

    @Test
    fun textModeIgnoresEmptyInputAndClearsText() {
        val a = edit(1)
        val view = a.findViewById<MHEditView>(R.id.crop_view)
        // Confirming with no text entered draws nothing.
        click(a.findViewById(R.id.iv_sure))
        assertEquals(0, shadowOf(render(view)).textHistoryCount)
        a.findViewById<EditText>(R.id.et_text_content).setText("Hi")
        click(a.findViewById(R.id.iv_sure))
        // Clear removes the confirmed text, so a new render draws no text.
        click(a.findViewById(R.id.iv_clear))
        assertEquals(0, shadowOf(render(view)).textHistoryCount)
    }

    @Test
    fun stickerModeAddsUpToTenMovesThemAndOpensFinishPage() {
        val a = edit(2)
        val view = a.findViewById<MHStickerView>(R.id.sticker_view)
        // Ten stickers are added without a toast. The eleventh is refused with a toast and not
        // added.
        repeat(10) { click(item(a, R.id.recycler_view2, 0)) }
        assertNull(toast())
        click(item(a, R.id.recycler_view2, 0))
        assertEquals("最多添加10张贴图", toast())
        assertEquals(10, view.stickers.size)
        // A DOWN at c followed by a MOVE of (20, 10) must shift c.x by 20.
        val c = view.stickers.last().c
        val x = c.x
        touch(view, MotionEvent.ACTION_DOWN, x, c.y)
        touch(view, MotionEvent.ACTION_MOVE, x + 20, c.y + 10)
        assertEquals(x + 20, view.stickers.last().c.x)
        // 右下角拖到两倍距离放大一倍，左上角删除
        val s = view.stickers.last()
        val h = s.bottomRightPoint
        // Half the icon width, so the DOWN lands inside the bottom-right icon.
        val w = s.bottomRightIcon.width / 2
        touch(view, MotionEvent.ACTION_DOWN, h.x + w, h.y + w)
        touch(view, MotionEvent.ACTION_MOVE, 2 * (h.x + w) - s.c.x, 2 * (h.y + w) - s.c.y)
        assertEquals(2f, s.scale, 0.05f)
        val t = s.topLeftPoint
        touch(view, MotionEvent.ACTION_DOWN, t.x - s.topLeftIcon.width / 2, t.y - s.topLeftIcon.height / 2)
        assertEquals(9, view.stickers.size)
        // Sticker mode writes a file and passes it to MHCameraFinishActivity with type 14.
        click(a.findViewById(R.id.tv_save))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(MHCameraFinishActivity::class.java.name, next.component!!.className)
        assertEquals(14, next.getIntExtra("type", 0))
        assertTrue(File(next.getStringExtra("imageUri")!!).length() > 0)
        assertTrue(a.isFinishing)
    }

    @Test
    fun paintModeDrawsErasesAndSavesWithStrokes() {
        val a = edit(3)
        val view = a.findViewById<MHDrawPaintView>(R.id.draw_paint_view)
        // Row 1 of the colour list gives #FF9C8D, and seekbar value 8 gives a stroke width of 8
        // dp.
        click(item(a, R.id.recycler_view3, 1))
        a.findViewById<SeekBar>(R.id.seekbar).progress = 8
        // Each stroke is a DOWN at (60, 60) and a MOVE to (90, 100). After rendering, the last
        // path paint on the overlay canvas belongs to that stroke.
        fun stroke(): Paint {
            touch(view, MotionEvent.ACTION_DOWN, 60, 60)
            touch(view, MotionEvent.ACTION_MOVE, 90, 100)
            render(view)
            val canvas = shadowOf(view.overlayCanvas)
            return canvas.getDrawnPathPaint(canvas.pathPaintHistoryCount - 1)
        }
        val paint = stroke()
        assertEquals(Color.parseColor("#FF9C8D"), paint.color)
        assertEquals(ImageProcessor.dpToPx(a, 8).toFloat(), paint.strokeWidth)
        val eraser = a.findViewById<TextView>(R.id.tv_eraser)
        click(eraser)
        assertEquals("退出擦除", eraser.text.toString())
        // The eraser paints with a transfer mode, and leaving eraser mode drops it again.
        assertNotNull(stroke().xfermode)
        click(eraser)
        assertNull(stroke().xfermode)
        // Kept before saving so the test can check that paths were drawn into this bitmap.
        val picture = view.cropBitmap
        click(a.findViewById(R.id.tv_save))
        assertTrue(shadowOf(picture).description.contains("Path"))
        assertEquals("保存成功", toast())
        assertTrue(saved().single().length() > 0)
    }

    @Test
    fun watermarkModeBurnsDialogTextAndReloadsPicture() {
        val a = edit(4)
        val view = a.findViewById<MHEditView>(R.id.crop_view)
        val original = shadowOf(view.sourceBitmap).description
        click(a.findViewById(R.id.tv_wate_matermark))
        val dialog = ShadowDialog.getLatestDialog() as WatermarkDialog
        // Confirming with empty content leaves the dialog open.
        click(dialog.findViewById(R.id.tv_sure))
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.et_content).setText("Mark")
        click(dialog.findViewById(R.id.tv_sure))
        assertFalse(dialog.isShowing)
        // Once the mark is burned in, sourceBitmap comes from a new file, whose path the shadow
        // description gives after "file:".
        val reloaded = shadowOf(view.sourceBitmap).description
        assertFalse(reloaded == original)
        assertTrue(File(reloaded.substringAfter("file:").trim()).length() > 0)
    }

    @Test
    fun backAsksThenOpensFunctionalDisplay() {
        val a = edit(2)
        click(a.findViewById(R.id.iv_back))
        // Confirming the back dialog opens MHFunctionalDisplayActivity and passes the edit type as
        // type.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_sure))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(MHFunctionalDisplayActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("type", 0))
        assertTrue(a.isFinishing)
    }

    @Test
    fun unknownEditTypeSavesNothing() {
        // Type 5 matches no mode, so saving shows no toast, writes nothing and leaves the page
        // open.
        val a = edit(5)
        click(a.findViewById(R.id.tv_save))
        assertNull(toast())
        assertTrue(saved().isEmpty())
        assertFalse(a.isFinishing)
    }

    @Test
    fun cropSavesTheChosenRectangle() {
        val a = start(MHCropBaseActivity::class.java, "crop_type", 1)
        val view = a.findViewById<MHCropView>(R.id.crop_view)
        // The size of the initial crop box, read before the drag.
        val width = view.cropRight - view.cropLeft
        val height = view.cropBottom - view.cropTop
        // The middle of the top edge. Dragging it down 30 must shrink only the height, so the
        // saved file is the original width by height minus 30.
        val x = view.cropLeft / 2 + view.cropRight / 2
        touch(view, MotionEvent.ACTION_DOWN, x, view.cropTop)
        touch(view, MotionEvent.ACTION_MOVE, x, view.cropTop + 30)
        click(a.findViewById(R.id.iv_button_save))
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(saved().single().path, size)
        assertEquals(width, size.outWidth)
        assertEquals(height - 30, size.outHeight)
        assertEquals("裁剪完成", toast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun nineGridSavesNinePiecesRowByRow() {
        val a = start(MHCropBaseActivity::class.java, "crop_type", 9)
        click(a.findViewById(R.id.iv_button_save))
        val pieces = saved()
        // Nine distinct files, one for each cell.
        assertEquals(9, pieces.distinct().size)
        // Pieces must be broadcast row by row, so the centre pixel of piece i matches cells[i]
        // within 23 on each channel.
        pieces.forEachIndexed { i, f ->
            val piece = BitmapFactory.decodeFile(f.path)
            val pixel = piece.getPixel(piece.width / 2, piece.height / 2)
            assertTrue("piece $i", listOf(16, 8, 0).all { Math.abs((pixel shr it and 255) - (cells[i] shr it and 255)) < 24 })
        }
        assertEquals("裁剪完成", toast())
    }
}
