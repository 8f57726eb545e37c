/*
 * Runs the crop screen for one image, in either single crop mode (1) or grid crop mode (9).
 * initData reads the mode and image string from the launching intent and sets the title. It then
 * passes both values to the MHCropView once its posted block runs, and binds the save and back
 * buttons. cropAndSave uses the cropType stored in initData to pick either getCropBitmap or
 * getCrop9Bitmap. Each result goes through saveBitmapToGallery, then all bitmaps are recycled and
 * the screen finishes.
 */
package com.jf.camera.beautyshow.ui.crop

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity
import camera.beauty.common.lib.util.ImageProcessor
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.core.ViewClickBinder
import app.location.client.config.util.ToastUtil

/**
 *  模板基础裁剪
 */
class MHCropBaseActivity : BaseMHActivity() {

    /**
     * Defaults to 1 when the intent has no "crop_type" extra. Only 1 and 9 change the title or
     * produce output; any other value keeps the layout's title and makes save do nothing.
     */
    var cropType = 1
    var imageUri: String = ""

    override fun getLayoutId(): Int {
        return R.layout.mh_activity_crop
    }

    override fun initData(bundle: Bundle?) {
        StatusBarHelper.setup(this,findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setLightStatusBar(this, true)

        cropType = intent.getIntExtra("crop_type", 1)
        // Calling toString on a missing extra gives the text "null" rather than a null reference,
        // so imageUri is never null even when the extra is absent.
        imageUri = intent.getStringExtra("imageUri").toString()

        // There is no else branch, so a mode other than 1 or 9 keeps whatever title the layout
        // declares.
        when (cropType) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "裁剪"
            }
            9 -> {
                findViewById<TextView>(R.id.tv_title).text = "九宫格裁剪"
            }
        }

        // post queues the block on the view's UI thread instead of running it during initData.
        // cropType is assigned before setImgUris inside the same block, so the view already holds
        // the mode when it receives the image string.
        findViewById<MHCropView>(R.id.crop_view).post {
            findViewById<MHCropView>(R.id.crop_view).cropType = cropType
            findViewById<MHCropView>(R.id.crop_view).setImgUris(imageUri)
        }

        //导出文件
        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_button_save), object : ViewClickBinder.Callback {
            override fun onClick() {
                cropAndSave()
            }
        })


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }


    fun saveBitmapToGallery(bitmap: Bitmap) {
        val path = ImageProcessor.saveBitmap(bitmap, this)
        try {
            val uri: Uri? = Uri.parse("file://$path")
            val intentBroadcast = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
            sendBroadcast(intentBroadcast)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {

    }

    /**
     * Dispatches on cropType. A null single crop or an empty grid list shows the failure toast and
     * leaves the screen open so the user can retry.
     */
    fun cropAndSave() {
        if (cropType == 1) {
            val cropBitmap = findViewById<MHCropView>(R.id.crop_view).getCropBitmap()
            if (cropBitmap != null) {
                saveBitmapToGallery(cropBitmap)
                // Recycled only after saveBitmapToGallery has returned, so the save has already
                // used the pixels; the bitmap must not be touched after this line.
                cropBitmap.recycle()
                findViewById<MHCropView>(R.id.crop_view).recycleBitmaps()
                ToastUtil.show("裁剪完成")
                finish()
            } else {
                ToastUtil.show("裁剪失败了")
            }
        } else if (cropType == 9) {
            val bitmaps = findViewById<MHCropView>(R.id.crop_view).getCrop9Bitmap()
            if (bitmaps.isNotEmpty()) {
                val size = bitmaps.size
                // The range is inclusive, so for example 9 bitmaps give indices 0..8 and each one
                // is saved once and then recycled.
                for (index in 0..size - 1) {
                    val cropBitmap = bitmaps.get(index)
                    saveBitmapToGallery(cropBitmap)
                    bitmaps.get(index).recycle()
                }
                // The view's own bitmaps are released only after every crop has been saved, just
                // before the screen closes.
                findViewById<MHCropView>(R.id.crop_view).recycleBitmaps()
                ToastUtil.show("裁剪完成")
                finish()
            } else {
                ToastUtil.show("裁剪失败了")
            }
        }
    }

}
