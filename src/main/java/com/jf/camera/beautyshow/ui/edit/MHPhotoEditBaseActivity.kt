/*
 * Hosts one of four photo editing modes, chosen by the "edit_type" intent extra and titled text,
 * sticker, brush and watermark, and loads the image named by the "imageUri" extra into the view
 * that mode uses. initData reads both extras first. It then shows one editing view and its bottom
 * panel, hides the rest, and fills a picker list whose taps are forwarded to that view. editType
 * is the shared state: the save button, the text buttons and saveEdit all branch on it. Saving
 * takes a bitmap from the visible view, writes it through ImageFileSaver and requests a media
 * scan, then either closes the screen or, for stickers, opens the finish page with the saved name.
 */
package com.jf.camera.beautyshow.ui.edit

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity
import com.jf.camera.beautyshow.ui.huoshan.page.MHCameraFinishActivity
import com.jf.camera.beautyshow.ui.huoshan.page.MHFunctionalDisplayActivity
import app.beauty.camera.common.dialog.ConfirmDialog
import app.module.core.common.ui.util.ImageProcessor
import app.core.module.module.main.app.ColorItem
import app.beauty.camera.common.ui.edit.WatermarkDialog
import app.location.client.config.core.CacheStore
import camera.beauty.common.lib.util.ImageProcessor as ImageFileSaver
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.util.ToastUtil
import app.location.client.config.core.ViewClickBinder
import app.location.client.config.helper.ActionHelper

/**
 * Views are looked up with findViewById on each use rather than kept in fields, so every handler
 * reads the live view from the inflated layout.
 */
class MHPhotoEditBaseActivity : BaseMHActivity() {

    /**
     * Mode selector from 1 to 4, and it stays 1 when the extra is absent. Any other value makes
     * initData set up no mode panel and makes saveEdit do nothing.
     */
    private var editType = 1
    /**
     * Image to edit as given by the intent; it is passed unchanged to the visible view's
     * setImgUris.
     */
    private var imageUri: String = ""
    /**
     * Color choices for the text and brush pickers. initData fills it with the same 18 entries in
     * modes 1, 3 and 4, with only the first marked selected, and hands it to the picker adapter.
     */
    private var textColors: MutableList<ColorItem> = mutableListOf<ColorItem>()
    /**
     * Sticker drawable ids shown in mode 2, filled only by that branch of initData.
     */
    private var stickerIds = mutableListOf<Int>()

   
    /**
     * Back always raises a confirmation dialog first. The activity closes through the dialog's two
     * callbacks rather than through the default back handling.
     */
    override fun onBackPressed() {
       
        val dialog = ConfirmDialog(this, 14)
        dialog.setCallback(object : ConfirmDialog.Callback {
            // Confirming opens the functional display page with type 2 and then finishes.
            // Cancelling finishes without opening anything, so either choice leaves this screen.
            override fun confirm() {
                startActivity(
                    Intent(this@MHPhotoEditBaseActivity, MHFunctionalDisplayActivity::class.java)
                        .putExtra("type", 2)
                )
                finish()
            }

            override fun cancel() {
                finish()
            }
        })
        dialog.show()
    }

    /**
     * Draws content onto bitmap with ImageProcessor.watermark, saves the result and reloads the
     * crop view from the saved file. When watermark yields null it returns false and leaves bitmap
     * unrecycled. Otherwise bitmap is recycled, so the caller must not use it afterward.
     */
    private fun addWatermark(
        bitmap: Bitmap,
        content: String
    ): Boolean {
       
        val watermarkBitmap =
            ImageProcessor.watermark(this, bitmap, content) ?: return false
        bitmap.recycle()
        val name = ImageFileSaver.saveBitmap(watermarkBitmap, this)
        // setEditType is applied before setImgUris, the same order used when the screen first
        // loads the image.
        findViewById<MHEditView>(R.id.crop_view).post {
            findViewById<MHEditView>(R.id.crop_view).setEditType(editType)
            findViewById<MHEditView>(R.id.crop_view).setImgUris(name)
        }
        // watermarkBitmap is recycled only after ImageFileSaver.saveBitmap has written it. Both the
        // posted reload and this recycle depend on the saved name, not on this bitmap.
        watermarkBitmap.recycle()
        
        return true
    }

    /**
     * Hands the saved file name to the finish page as "imageUri" with type 14, then finishes, so
     * going back from the finish page does not return to this screen.
     */
    private fun openFinishPage(it: String) {
        startActivity(
            Intent(
                this,
                MHCameraFinishActivity::class.java
            ).putExtra("type", 14).putExtra("imageUri", it)
        )
        finish()
    }

    /**
     * Asks the sticker view to add the drawable id. A false return means the view refused it, and
     * the toast message names a limit of ten stickers.
     */
    private fun addSticker(it: Int) {
        if (!findViewById<MHStickerView>(R.id.sticker_view).addSticker(it)) {
            ToastUtil.show("最多添加10张贴图")
        }
    }

    /**
     * Each branch reads the bitmap of the view its mode shows. A null bitmap shows a failure toast
     * and keeps the screen open. Modes 1, 3 and 4 save to the gallery, release bitmaps and finish.
     * Mode 2 saves and opens the finish page with the file name instead.
     */
    private fun saveEdit() {
        if (editType == 1) {
            val bitmap = findViewById<MHEditView>(R.id.crop_view).cropBitmap
            bitmap?.let {
                saveToGallery(it)
                // The bitmap is recycled only after saveToGallery returns, because saving has to
                // read its pixels.
                bitmap.recycle()
                // The view's own bitmaps are released only on this success path, just before
                // finish.
                findViewById<MHEditView>(R.id.crop_view).recycleBitmaps()
                ToastUtil.show("保存成功")
                finish()
            } ?: run {
                ToastUtil.show("保存失败了")
            }
        } else if (editType == 2) {
            val bitmap = findViewById<MHStickerView>(R.id.sticker_view).cropBitmap
            bitmap?.let {
                // Mode 2 keeps the returned file name so it can be forwarded to the finish page.
                val uri = saveCropBitmap(it)
                bitmap.recycle()
                // The sticker view's text is cleared before navigating. openFinishPage also
                // finishes this activity.
                findViewById<MHStickerView>(R.id.sticker_view).clearText()
                openFinishPage(uri)
            } ?: run {
                ToastUtil.show("保存失败了")
            }
        } else if (editType == 3) {
            val bitmap = findViewById<MHDrawPaintView>(R.id.draw_paint_view).getCropBitmap()
            bitmap?.let {
                saveToGallery(it)
                bitmap.recycle()
                findViewById<MHDrawPaintView>(R.id.draw_paint_view).recycleBitmaps()
                ToastUtil.show("保存成功")
                finish()
            } ?: run {
                ToastUtil.show("保存失败了")
            }
        } else if (editType == 4) {
            // Mode 4 saves exactly as mode 1 does, since both edit on crop_view.
            val bitmap = findViewById<MHEditView>(R.id.crop_view).cropBitmap
            bitmap?.let {
                saveToGallery(it)
                bitmap.recycle()
                findViewById<MHEditView>(R.id.crop_view).recycleBitmaps()
                ToastUtil.show("保存成功")
                finish()
            } ?: run {
                ToastUtil.show("保存失败了")
            }
        }

    }
    
    private fun saveCropBitmap(bitmap: Bitmap): String {
       
        val name = ImageFileSaver.saveBitmap(bitmap, this)
        try {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            var scheme = "file://"
            intent.data = Uri.parse(scheme + name)
            sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
       
        return name
    }

    /**
     * Same save and scan request as saveCropBitmap, but the file name is discarded. The modes that
     * call it finish without passing the image on.
     */
    private fun saveToGallery(bitmap: Bitmap) {
       
        val name = ImageFileSaver.saveBitmap(bitmap, this)
        try {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            var scheme = "file://"
            intent.data = Uri.parse(scheme + name)
            sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
    }


    /**
     * Layout id returned to BaseMHActivity. It holds the views for all four modes, and initData
     * hides those a mode does not use.
     */
    override fun getLayoutId() = R.layout.mh_activity_photo_edit
    /**
     * Left empty; all setup happens in initData.
     */
    override fun initView() {

    }

    /**
     * editType and imageUri are read before the mode branches below, which choose their views and
     * data from them.
     */
    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.setup(this, findViewById(R.id.rl_top))
        StatusBarHelper.setLightStatusBar(this, true)
        editType = intent.getIntExtra("edit_type", 1)
        // getStringExtra returns null when the extra is missing, and calling toString on that null
        // gives the text "null". So imageUri is never null itself.
        imageUri = intent.getStringExtra("imageUri").toString()
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_save)) {
            ActionHelper.runAction(this) {
                saveEdit()
            }
        }

        // Applying text only acts in modes 1 and 4, the two that edit on crop_view. An empty input
        // field makes the button do nothing.
        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_sure)) {
            if (editType == 1 || editType == 4) {
                val inputText = findViewById<EditText>(R.id.et_text_content).text.toString()
                if (inputText.isNotEmpty()) {
                    findViewById<MHEditView>(R.id.crop_view).setText(inputText)
                }
            }
        }

        // Clearing is also gated on the field being non-empty, so with an empty field any text
        // already on the image stays.
        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_clear)) {
            if (editType == 1 || editType == 4) {
                val inputText = findViewById<EditText>(R.id.et_text_content).text.toString()
                if (inputText.isNotEmpty()) {
                    findViewById<MHEditView>(R.id.crop_view).clearText()
                }
            }
        }

        // The back icon uses the same confirmation flow as the system back key.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        // The watermark button is bound in every mode, and its callback always reads crop_view,
        // which is shown only in modes 1 and 4. A null result from the watermark step leaves the
        // image as it was and shows no message.
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_wate_matermark)) {
            val dialog = WatermarkDialog(this, "添加水印")
            dialog.setCallback(object : WatermarkDialog.Callback {
                override fun confirm(content: String) {
                    val bitmap = findViewById<MHEditView>(R.id.crop_view).cropBitmap
                    addWatermark(bitmap, content)
                }
            })
            dialog.show()
        }

        // Mode 1 puts text on the crop view. The palette starts with its first entry selected.
        if (editType == 1) {
            textColors.add(ColorItem(true, "#ffffff"))
            textColors.add(ColorItem(false, "#FF9C8D"))
            textColors.add(ColorItem(false, "#FF7C4A"))
            textColors.add(ColorItem(false, "#71C297"))
            textColors.add(ColorItem(false, "#5FCAF9"))
            textColors.add(ColorItem(false, "#BF87A7"))
            textColors.add(ColorItem(false, "#C3528C"))
            textColors.add(ColorItem(false, "#008EC7"))
            textColors.add(ColorItem(false, "#7BB7D2"))
            textColors.add(ColorItem(false, "#FF9E6B"))
            textColors.add(ColorItem(false, "#6CC5BD"))
            textColors.add(ColorItem(false, "#DFB9CB"))
            textColors.add(ColorItem(false, "#FFC7A6"))
            textColors.add(ColorItem(false, "#D2A351"))
            textColors.add(ColorItem(false, "#ABE5E5"))
            textColors.add(ColorItem(false, "#F0E8D6"))
            textColors.add(ColorItem(false, "#007E81"))
            textColors.add(ColorItem(false, "#7B83D2"))

            // Shows crop_view with the rl_bottom_1 panel and hides the sticker and brush views
            // with their panels. rl_bottom_mark is not touched here, so it keeps whatever
            // visibility the layout gives it.
            findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.VISIBLE
            findViewById<MHEditView>(R.id.crop_view).visibility = View.VISIBLE
            findViewById<MHStickerView>(R.id.sticker_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.GONE
            findViewById<MHDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text = "文字"
            // The image load is posted, so it runs on the main thread after initData returns.
            findViewById<MHEditView>(R.id.crop_view).post {
                findViewById<MHEditView>(R.id.crop_view).setEditType(editType)
                findViewById<MHEditView>(R.id.crop_view).setImgUris(imageUri)
            }

            // The colors scroll in a single horizontal row.
            val mLayoutManager = LinearLayoutManager(this)
            mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = mLayoutManager
            val adapter = MHTextColorSelectAdapter()
            findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
            // Reads the tapped item from the adapter's data by position and forwards its color
            // string to crop_view.
            adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                val bean = baseQuickAdapter.data[i] as ColorItem
                // The handler acts only when the tapped color is not already selected. It clears
                // every flag, then sets the tapped one, so exactly one color stays marked. The
                // `!!` requires that selected is never null for items in this list.
                if (!bean.selected!!) {
                    baseQuickAdapter.data.forEach {
                        (it as ColorItem).selected = false
                    }
                    bean.selected = true
                    findViewById<MHEditView>(R.id.crop_view).setTextColor(bean.color)
                    // notifyDataSetChanged redraws every row, so the old and the new selection
                    // markers both update.
                    adapter.notifyDataSetChanged()
                }
            }
            // The palette is given to the adapter after the click listener is attached.
            adapter.setNewInstance(textColors)
        } else if (editType == 2) {
            // Sticker image resource ids offered in the picker
            stickerIds.add(R.mipmap.mh_sticker_108)
            stickerIds.add(R.mipmap.mh_sticker_109)
            stickerIds.add(R.mipmap.mh_sticker_10a)
            stickerIds.add(R.mipmap.mh_sticker_10b)
            stickerIds.add(R.mipmap.mh_sticker_10c)
            stickerIds.add(R.mipmap.mh_sticker_103)
            stickerIds.add(R.mipmap.mh_sticker_104)
            stickerIds.add(R.mipmap.mh_sticker_105)
            stickerIds.add(R.mipmap.mh_sticker_106)
            stickerIds.add(R.mipmap.mh_sticker_107)
            stickerIds.add(R.mipmap.mh_sticker_0fc)
            stickerIds.add(R.mipmap.mh_sticker_0fd)
            stickerIds.add(R.mipmap.mh_sticker_0fe)
            stickerIds.add(R.mipmap.mh_sticker_0ff)
            stickerIds.add(R.mipmap.mh_sticker_100)
            stickerIds.add(R.mipmap.mh_sticker_10f)
            stickerIds.add(R.mipmap.mh_sticker_0f6)
            stickerIds.add(R.mipmap.mh_sticker_102)
            stickerIds.add(R.mipmap.mh_sticker_10e)
            stickerIds.add(R.mipmap.mh_sticker_111)
            stickerIds.add(R.mipmap.mh_sticker_113)
            stickerIds.add(R.mipmap.mh_sticker_114)
            stickerIds.add(R.mipmap.mh_sticker_115)
            stickerIds.add(R.mipmap.mh_sticker_116)
            stickerIds.add(R.mipmap.mh_sticker_117)
            stickerIds.add(R.mipmap.mh_sticker_0f7)
            stickerIds.add(R.mipmap.mh_sticker_0f8)
            stickerIds.add(R.mipmap.mh_sticker_0f9)
            stickerIds.add(R.mipmap.mh_sticker_0fa)
            stickerIds.add(R.mipmap.mh_sticker_0fb)

            // Only sticker_view and rl_bottom_2 are shown. sticker_view gets no setEditType call,
            // unlike crop_view.
            findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.GONE
            findViewById<MHEditView>(R.id.crop_view).visibility = View.GONE
            findViewById<MHStickerView>(R.id.sticker_view).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.VISIBLE
            findViewById<MHDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text = "贴纸"
            // Posted image load for the sticker view, deferred in the same way as the crop view's
            // load.
            findViewById<MHStickerView>(R.id.sticker_view).post {
                findViewById<MHStickerView>(R.id.sticker_view).setImgUris(imageUri)
            }

            val mLayoutManager = LinearLayoutManager(this)
            mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            findViewById<RecyclerView>(R.id.recycler_view2).layoutManager = mLayoutManager
            val adapter = MHStickerSelectAdapter()
            findViewById<RecyclerView>(R.id.recycler_view2).adapter = adapter
            // Items here are raw drawable ids, so bean is compared directly with R.mipmap
            // constants.
            adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                val bean = baseQuickAdapter.data[i] as Int
                // Four sticker ids each reset and then store true under their own CacheStore key
                // before the sticker is added. All other ids go straight to adding. The flag is
                // written even if the sticker view then refuses the sticker.
                if (bean == R.mipmap.mh_sticker_115) {
                    CacheStore.reset("sticker_7")
                    CacheStore.put("sticker_7", true)
                } else if (bean == R.mipmap.mh_sticker_116) {
                    CacheStore.reset("sticker_8")
                    CacheStore.put("sticker_8", true)
                } else if (bean == R.mipmap.mh_sticker_117) {
                    CacheStore.reset("sticker_9")
                    CacheStore.put("sticker_9", true)
                } else if (bean == R.mipmap.mh_sticker_0f7) {
                    CacheStore.reset("sticker_10")
                    CacheStore.put("sticker_10", true)
                }
                // addSticker is handed to ActionHelper.runAction. When the sticker view
                // refuses a sticker it returns false, and addSticker shows the limit toast.
                ActionHelper.runAction(this) {
                    addSticker(bean)
                }
            }
            // The adapter receives the 30 drawable ids as its data.
            adapter.setNewInstance(stickerIds)
        } else if (editType == 3) {
            // Mode 3 reuses the same 18 colors for the brush, again with only the first selected.
            textColors.add(ColorItem(true, "#ffffff"))
            textColors.add(ColorItem(false, "#FF9C8D"))
            textColors.add(ColorItem(false, "#FF7C4A"))
            textColors.add(ColorItem(false, "#71C297"))
            textColors.add(ColorItem(false, "#5FCAF9"))
            textColors.add(ColorItem(false, "#BF87A7"))
            textColors.add(ColorItem(false, "#C3528C"))
            textColors.add(ColorItem(false, "#008EC7"))
            textColors.add(ColorItem(false, "#7BB7D2"))
            textColors.add(ColorItem(false, "#FF9E6B"))
            textColors.add(ColorItem(false, "#6CC5BD"))
            textColors.add(ColorItem(false, "#DFB9CB"))
            textColors.add(ColorItem(false, "#FFC7A6"))
            textColors.add(ColorItem(false, "#D2A351"))
            textColors.add(ColorItem(false, "#ABE5E5"))
            textColors.add(ColorItem(false, "#F0E8D6"))
            textColors.add(ColorItem(false, "#007E81"))
            textColors.add(ColorItem(false, "#7B83D2"))

            // Shows the brush view with rl_bottom_3 and hides the other views and panels.
            findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.GONE
            findViewById<MHEditView>(R.id.crop_view).visibility = View.GONE
            findViewById<MHStickerView>(R.id.sticker_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.GONE
            findViewById<MHDrawPaintView>(R.id.draw_paint_view).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = "画笔"
            findViewById<MHDrawPaintView>(R.id.draw_paint_view).post {
                findViewById<MHDrawPaintView>(R.id.draw_paint_view).setImgUris(imageUri)
            }

            // Every progress change, including changes not made by the user because fromUser is
            // ignored, goes straight to setStrokeWidth. The stroke width therefore follows
            // whatever range the seekbar has.
            findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    findViewById<MHDrawPaintView>(R.id.draw_paint_view).setStrokeWidth(progress)
                }
                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })

            // The button's label is the eraser state. "擦除" means the eraser is off, so a tap
            // enters eraser mode and swaps the label, and "退出擦除" does the reverse. Any other label
            // makes the tap do nothing, so a label change must be made in both the comparisons and
            // the assignments.
            findViewById<TextView>(R.id.tv_eraser).setOnClickListener {
                if (findViewById<TextView>(R.id.tv_eraser).text == "擦除") {
                    findViewById<MHDrawPaintView>(R.id.draw_paint_view).setEraserMode()
                    findViewById<TextView>(R.id.tv_eraser).text = "退出擦除"
                } else if (findViewById<TextView>(R.id.tv_eraser).text == "退出擦除") {
                    findViewById<MHDrawPaintView>(R.id.draw_paint_view).resetPaintMode()
                    findViewById<TextView>(R.id.tv_eraser).text = "擦除"
                }
            }

            // Two spans with horizontal orientation lay out the brush colors in two rows that
            // scroll sideways.
            val mLayoutManager = GridLayoutManager(this, 2)
            mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            findViewById<RecyclerView>(R.id.recycler_view3).layoutManager = mLayoutManager
            val adapter = MHDrawPaintSelectAdapter()
            findViewById<RecyclerView>(R.id.recycler_view3).adapter = adapter
            // Uses the same single-selection rule as mode 1, but sends the chosen color to the
            // brush view's setTextColor.
            adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                val bean = baseQuickAdapter.data[i] as ColorItem
                if (!bean.selected!!) {
                    baseQuickAdapter.data.forEach {
                        (it as ColorItem).selected = false
                    }
                    bean.selected = true
                    findViewById<MHDrawPaintView>(R.id.draw_paint_view).setTextColor(bean.color)
                    adapter.notifyDataSetChanged()
                }
            }
            adapter.setNewInstance(textColors)
        } else if (editType == 4) {
            // Mode 4 builds the same palette and recycler_view setup as mode 1.
            textColors.add(ColorItem(true, "#ffffff"))
            textColors.add(ColorItem(false, "#FF9C8D"))
            textColors.add(ColorItem(false, "#FF7C4A"))
            textColors.add(ColorItem(false, "#71C297"))
            textColors.add(ColorItem(false, "#5FCAF9"))
            textColors.add(ColorItem(false, "#BF87A7"))
            textColors.add(ColorItem(false, "#C3528C"))
            textColors.add(ColorItem(false, "#008EC7"))
            textColors.add(ColorItem(false, "#7BB7D2"))
            textColors.add(ColorItem(false, "#FF9E6B"))
            textColors.add(ColorItem(false, "#6CC5BD"))
            textColors.add(ColorItem(false, "#DFB9CB"))
            textColors.add(ColorItem(false, "#FFC7A6"))
            textColors.add(ColorItem(false, "#D2A351"))
            textColors.add(ColorItem(false, "#ABE5E5"))
            textColors.add(ColorItem(false, "#F0E8D6"))
            textColors.add(ColorItem(false, "#007E81"))
            textColors.add(ColorItem(false, "#7B83D2"))

            // Unlike mode 1, rl_bottom_1 stays hidden and rl_bottom_mark is shown. crop_view is
            // still the editing view, so the text buttons and saveEdit treat modes 1 and 4 alike.
            findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.GONE
            findViewById<MHEditView>(R.id.crop_view).visibility = View.VISIBLE
            findViewById<MHStickerView>(R.id.sticker_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.GONE
            findViewById<MHDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom_mark).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = "水印"
            // setEditType receives 4 here, the only value passed to crop_view that differs from
            // mode 1.
            findViewById<MHEditView>(R.id.crop_view).post {
                findViewById<MHEditView>(R.id.crop_view).setEditType(editType)
                findViewById<MHEditView>(R.id.crop_view).setImgUris(imageUri)
            }

            val mLayoutManager = LinearLayoutManager(this)
            mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = mLayoutManager
            val adapter = MHTextColorSelectAdapter()
            findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
            // Color taps recolor the crop_view text, as in mode 1.
            adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                val bean = baseQuickAdapter.data[i] as ColorItem
                if (!bean.selected!!) {
                    baseQuickAdapter.data.forEach {
                        (it as ColorItem).selected = false
                    }
                    bean.selected = true
                    findViewById<MHEditView>(R.id.crop_view).setTextColor(bean.color)
                    adapter.notifyDataSetChanged()
                }
            }
            adapter.setNewInstance(textColors)
        }
    }

}
