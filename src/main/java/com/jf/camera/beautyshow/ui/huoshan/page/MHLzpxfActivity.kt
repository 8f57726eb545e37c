package com.jf.camera.beautyshow.ui.huoshan.page

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.PhoneCallManager.PhoneCallManager.ui.dialog.dialog.LoadingDialog
import app.core.PhoneCallManager.PhoneCallManager.ui.dialog.dialog.ProgressDialog
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.core.ViewClickBinder
import app.location.client.config.util.ToastUtil
import camera.beauty.common.lib.cartoon.remote.service.CartoonApi
import camera.beauty.common.lib.cartoon.remote.service.CartoonCallback
import camera.beauty.common.lib.util.Base64Util
import camera.beauty.common.lib.util.ImageProcessor
import com.bumptech.glide.Glide
import com.common.library.core.ui.utils.VipUtils
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity
import imagetools.compress.core.CompressListener
import imagetools.compress.core.ImageCompressor
import java.io.File

/**
 * One-picture AI effect page (types 2 老照片修复, 3 智能变美, 4 人像年龄变换, 6 人像抠图): uploads
 * the picture once with the effect's key, shows the result and saves it through the VIP gate.
 */
open class MHLzpxfActivity : BaseMHActivity() {

    var type = 2
        private set
    var targetAge = -1
        private set
    var resultBitmap: Bitmap? = null
        private set
    private var imagePath: String? = null
    private var progressDialog: ProgressDialog? = null

    override fun getLayoutId(): Int = R.layout.mh_activity_lzpxf

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.setup(this, findViewById<RelativeLayout>(R.id.rl))
        type = intent.getIntExtra("type", 2)
        targetAge = intent.getIntExtra("target_age", -1)
        imagePath = intent.getStringExtra("imageUri")
        Glide.with(this).load(imagePath).into(findViewById<ImageView>(R.id.iv_picture))
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_save)) {
            VipUtils.checkSave(this) { saveResult() }
        }
        upload()
    }

    // Service key of each feature type
    private fun effectKey(): String = when (type) {
        2 -> "convert_photo"
        3 -> "enhance_photo"
        4 -> "age_transform"
        5 -> "live_photo"
        6 -> "human_segment"
        8 -> "hair_style"
        9 -> "hitchcock"
        else -> ""
    }

    private fun upload() {
        if (progressDialog == null) progressDialog = ProgressDialog(this)
        progressDialog?.show()
        ImageCompressor.compress(this, ImageProcessor.toFile(imagePath)).apply {
            setGear(4)
            launch(object : CompressListener {
                override fun onStart() {}

                override fun onError(e: Throwable) {
                    runOnUiThread { showFailed() }
                }

                override fun onSuccess(file: File?) {
                    val encoded = Base64Util.encode(ImageProcessor.toFilePath(file?.absolutePath))
                    CartoonApi().requestCartoon(1, encoded, "", effectKey(), targetAge, "", object : CartoonCallback {
                        override fun error() {
                            runOnUiThread { showFailed() }
                        }

                        override fun onSuccess(filename: String) {
                            runOnUiThread {
                                progressDialog?.dismiss()
                                resultBitmap = ImageProcessor.decodeFile(Base64Util.decode(filename))
                                Glide.with(this@MHLzpxfActivity).load(resultBitmap)
                                    .into(findViewById<ImageView>(R.id.iv_picture))
                            }
                        }
                    })
                }
            })
        }
    }

    private fun showFailed() {
        progressDialog?.dismiss()
        if (!isFinishing) LoadingDialog(this).show()
    }

    private fun saveResult() {
        val bitmap = resultBitmap
        if (bitmap == null) {
            ToastUtil.show("图像合成失败，请重新合成")
            return
        }
        try {
            val path = ImageProcessor.saveBitmap(bitmap, this)
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, path)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
            startActivity(Intent(this, MHCameraFinishActivity::class.java)
                .putExtra("type", type).putExtra("imageUri", path))
            finish()
        } catch (e: Exception) {
            ToastUtil.show("保存失败")
        }
    }

    override fun onDestroy() {
        progressDialog?.dismiss()
        super.onDestroy()
    }
}
