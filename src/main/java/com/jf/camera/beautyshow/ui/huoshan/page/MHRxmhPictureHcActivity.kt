/*
 * Lets the user preview a photo passed in by intent, switch between the original (style 0) and
 * five cartoon styles fetched from a remote service, and save the chosen result. Every style
 * button first passes a gate check, then sets selectedStyle and calls showPicture. showPicture
 * either shows a cached bitmap or, when that style has none, compresses the source, sends it
 * Base64-encoded through CartoonApi and decodes the reply into that style's cache field.
 * selectedStyle and the cache fields are shared between click handlers and UI-thread callbacks.
 * Saving passes a separate gate check, writes either the original or the cached bitmap, and hands
 * the saved path to the finish screen.
 */
package com.jf.camera.beautyshow.ui.huoshan.page

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity

import imagetools.compress.core.CompressListener
import imagetools.compress.core.ImageCompressor
import camera.beauty.common.lib.cartoon.remote.service.CartoonApi
import camera.beauty.common.lib.cartoon.remote.service.CartoonCallback
import app.core.PhoneCallManager.PhoneCallManager.ui.dialog.dialog.LoadingDialog
import app.core.PhoneCallManager.PhoneCallManager.ui.dialog.dialog.ProgressDialog
import com.common.library.core.ui.utils.VipUtils as ProGate
import app.beauty.camera.common.dialog.ConfirmDialog
import camera.beauty.common.lib.util.Base64Util
import camera.beauty.common.lib.util.ImageProcessor
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.util.ToastUtil
import app.location.client.config.core.ViewClickBinder

import java.io.File

class MHRxmhPictureHcActivity : BaseMHActivity() {

    /**
     * Per-style result caches: jpHeadBitmap holds style 1, jpBitmap 2, hkBitmap 3, classicBitmap 4
     * and tcBitmap 5. Each stays null until its request succeeds, and while it is null showPicture
     * requests it again.
     */
    private var tcBitmap: Bitmap? = null
    private var jpBitmap: Bitmap? = null
    private var classicBitmap: Bitmap? = null
    /**
     * 0 is the original photo and 1 to 5 are cartoon styles. It is read by showPicture,
     * updateSelectorViews, uploadCartoon and saveResult, and written only in initData and
     * setStyle.
     */
    private var selectedStyle = 0
    private var hkBitmap: Bitmap? = null
    private var jpHeadBitmap: Bitmap? = null
    /**
     * Created lazily by showProgressDialog and reused for later requests; setLoadingVisible
     * dismisses it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Taken from the "imageUri" extra and used as the Glide source, the compression input and the
     * style 0 save source.
     */
    private var imagePath: String? = null
    /**
     * Read from the "type" extra with default 1 and forwarded to ConfirmDialog and the finish
     * screen; other classes can read it but only this class sets it.
     */
    var type = 1
        private set

    override fun getLayoutId(): Int = R.layout.mh_activity_rxmh_picture

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.setup(this, findViewById<RelativeLayout>(R.id.rl))

        type = intent.getIntExtra("type", 1)
        imagePath = intent?.getStringExtra("imageUri")

        // The same source is shown in the main preview and in the original-style thumbnail; only
        // the thumbnail has a placeholder.
        Glide.with(this)
                .load(imagePath)
                .into(findViewById<ImageView>(R.id.iv_picture))

        Glide.with(this)
                .load(this.imagePath)
                .placeholder(R.mipmap.ic_placeholder)
                .into(findViewById<ImageView>(R.id.iv_yuantu))
        // The screen starts on the original, with its selector marker shown.
        selectedStyle = 0
        updateSelectorViews()

        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_save), object : ViewClickBinder.Callback {
            override fun onClick() {
                // saveResult runs only if ProGate.checkSave invokes the lambda.
                ProGate.checkSave(this@MHRxmhPictureHcActivity) { saveResult() }
            }
        })

        // Closing goes through onBackPressed, so the confirm dialog appears instead of the screen
        // finishing at once.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { v: View -> onBackPressed() }
        val binder_rl_yutu = findViewById<RelativeLayout>(R.id.rl_yutu)
        // The six selector bindings differ only in their style number: rl_yutu 0, rl_rmf 1,
        // rl_qtrmf 2, rl_qtgmf 3, rl_fgmh 4, rl_mengm 5. setStyle must run before showPicture
        // because showPicture reads selectedStyle.
        ViewClickBinder.bind(binder_rl_yutu, object : ViewClickBinder.Callback {
            override fun onClick() {
                ProGate.check(this@MHRxmhPictureHcActivity) {
                    setStyle(0)
                    showPicture()
                }
            }
        })
        val binder_rl_rmf = findViewById<RelativeLayout>(R.id.rl_rmf)
        ViewClickBinder.bind(binder_rl_rmf, object : ViewClickBinder.Callback {
            override fun onClick() {
                ProGate.check(this@MHRxmhPictureHcActivity) {
                    setStyle(1)
                    showPicture()
                }
            }
        })
        val binder_rl_qtrmf = findViewById<RelativeLayout>(R.id.rl_qtrmf)
        ViewClickBinder.bind(binder_rl_qtrmf, object : ViewClickBinder.Callback {
            override fun onClick() {
                ProGate.check(this@MHRxmhPictureHcActivity) {
                    setStyle(2)
                    showPicture()
                }
            }
        })
        val binder_rl_qtgmf = findViewById<RelativeLayout>(R.id.rl_qtgmf)
        ViewClickBinder.bind(binder_rl_qtgmf, object : ViewClickBinder.Callback {
            override fun onClick() {
                ProGate.check(this@MHRxmhPictureHcActivity) {
                    setStyle(3)
                    showPicture()
                }
            }
        })

        val binder_rl_fgmh = findViewById<RelativeLayout>(R.id.rl_fgmh)
        ViewClickBinder.bind(binder_rl_fgmh, object : ViewClickBinder.Callback {
            override fun onClick() {
                ProGate.check(this@MHRxmhPictureHcActivity) {
                    setStyle(4)
                    showPicture()
                }
            }
        })
        val binder_rl_mengm = findViewById<RelativeLayout>(R.id.rl_mengm)
        ViewClickBinder.bind(binder_rl_mengm, object : ViewClickBinder.Callback {
            override fun onClick() {
                ProGate.check(this@MHRxmhPictureHcActivity) {
                    setStyle(5)
                    showPicture()
                }
            }
        })
    }

    /**
     * For example, tapping rl_qtrmf sets style 2. If jpBitmap is null this starts uploadCartoon;
     * otherwise jpBitmap is shown without a network call.
     */
    private fun showPicture() {
        resetPreview()
        when (selectedStyle) {
            0 -> Glide.with(this)
                    .load(imagePath)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            // Because a cache is filled only on success, a second tap while a request is still
            // running starts another request.
            1 -> if (jpHeadBitmap == null) {
                uploadCartoon()
            } else {
                Glide.with(this)
                        .load(jpHeadBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
            }
            2 -> if (jpBitmap == null) {
                uploadCartoon()
            } else {
                Glide.with(this)
                        .load(jpBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
            }
            3 -> if (hkBitmap == null) {
                uploadCartoon()
            } else {
                Glide.with(this)
                        .load(hkBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
            }
            4 -> if (classicBitmap == null) {
                uploadCartoon()
            } else {
                Glide.with(this)
                        .load(classicBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
            }
            5 -> if (tcBitmap == null) {
                uploadCartoon()
            } else {
                Glide.with(this)
                        .load(tcBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }

    /**
     * Exactly one marker is visible for values 0 to 5; any other value hides all six.
     */
    fun updateSelectorViews() {
        findViewById<View>(R.id.view_select_0).visibility = if (selectedStyle == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility = if (selectedStyle == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility = if (selectedStyle == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility = if (selectedStyle == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility = if (selectedStyle == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility = if (selectedStyle == 5) View.VISIBLE else View.GONE
    }

    fun resetPreview() {
        // Runs at the start of every showPicture, so the markers follow the new selection even
        // while a request is pending.
        updateSelectorViews()
        Glide.with(this)
                .load("")
                .into(findViewById<ImageView>(R.id.iv_picture))
    }

    private fun setLoadingVisible(loading: Boolean) {
        // Passing false opens a new LoadingDialog. With either value, the progress dialog is then
        // dismissed if it is showing. Callers pass false on failure or an unmapped style, and true
        // on success.
        if (!loading) {
            LoadingDialog(this).show()
        }
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Only styles 1 to 5 are handled; a result for a style that is no longer selected is cached
     * under its own style but not shown.
     */
    private fun loadStyledPicture(filename: String, style: Int) {
        if (style != selectedStyle) {
            // The reply string is Base64-decoded and passed to ImageProcessor.decodeFile in both
            // branches. For example, if a style 3 request finishes after the user switched to 5,
            // hkBitmap is filled and the preview is untouched; choosing 3 again later shows it
            // from the cache.
            val bitmap = ImageProcessor.decodeFile(Base64Util.decode(filename))
            when (style) {
                1 -> jpHeadBitmap = bitmap
                2 -> jpBitmap = bitmap
                3 -> hkBitmap = bitmap
                4 -> classicBitmap = bitmap
                5 -> tcBitmap = bitmap
            }
            return
        }
        // The result matches the current selection here, so it is cached and shown at once.
        when (selectedStyle) {
            1 -> {
                jpHeadBitmap = ImageProcessor.decodeFile(Base64Util.decode(filename))
                Glide.with(this)
                        .load(jpHeadBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
            }
            2 -> {
                jpBitmap = ImageProcessor.decodeFile(Base64Util.decode(filename))
                Glide.with(this)
                        .load(jpBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
            }
            3 -> {
                hkBitmap = ImageProcessor.decodeFile(Base64Util.decode(filename))
                Glide.with(this)
                        .load(hkBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
            }
            4 -> {
                classicBitmap = ImageProcessor.decodeFile(Base64Util.decode(filename))
                Glide.with(this)
                        .load(classicBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
            }
            5 -> {
                tcBitmap = ImageProcessor.decodeFile(Base64Util.decode(filename))
                Glide.with(this)
                        .load(tcBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }

    /**
     * All setup happens in initData.
     */
    override fun initView() {
        //do nothing
    }

    // Compresses the source image, then asks the service for the selected cartoon style
    fun uploadCartoon() {
        // The dialog is shown before the style check, so the early return below must dismiss it
        // through setLoadingVisible.
        showProgressDialog()
        // This value is captured here so that the callback stores the result under the style that
        // was asked for, even if the selection changes meanwhile.
        val requestedStyle = selectedStyle
        var cartoonType = ""
        // Only styles 1 to 5 map to a service type; style 0, or any other value, leaves it empty
        // and the method returns early.
        when (selectedStyle) {
            1 -> cartoonType = "jpcartoon_head"
            2 -> cartoonType = "jpcartoon"
            3 -> cartoonType = "hkcartoon"
            4 -> cartoonType = "classic_cartoon"
            5 -> cartoonType = "tccartoon"
        }
        if (cartoonType.isEmpty()) {
            setLoadingVisible(false)
            return
        }
        // The source file is compressed at gear 4 before upload. The listener callbacks switch to
        // the UI thread before touching dialogs or views.
        val compressor = ImageCompressor.compress(this, ImageProcessor.toFile(imagePath))
        compressor.setGear(4)
        compressor.launch(object : CompressListener {
            override fun onStart() {}

            override fun onError(e: Throwable) {
                runOnUiThread { setLoadingVisible(false) }
            }

            override fun onSuccess(file: File?) {
                // The compressed file's path is Base64-encoded to form the request payload.
                val encoded = Base64Util.encode(ImageProcessor.toFilePath(file?.absolutePath))
                // The request is bound to cartoonType and the style selected when it started; the
                // result is stored under that style.
                CartoonApi().requestCartoon(1, encoded, "", cartoonType, -1, "", object : CartoonCallback {
                    override fun error() {
                        runOnUiThread { setLoadingVisible(false) }
                    }

                    override fun onSuccess(filename: String) {
                        runOnUiThread {
                            // Dismisses the progress dialog before the result is decoded and
                            // cached.
                            setLoadingVisible(true)
                            loadStyledPicture(filename, requestedStyle)
                        }
                    }
                })
            }
        })
    }

    fun setStyle(style: Int) {
        // Only assigns the value; views are refreshed by the showPicture call that follows it in
        // every click handler.
        selectedStyle = style
    }

    fun showProgressDialog() {
        // A single instance is reused, so repeated requests show the same dialog again.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            checkNotNull(progressDialog)
            progressDialog?.show()
        } else {
            progressDialog?.show()
        }
    }

    private fun saveResult() {
        // Style 0 re-saves the original file; styles 1 to 5 save their cached bitmap. A null cache
        // reaches saveBitmapToGallery, which shows a toast instead of saving.
        when (selectedStyle) {
            0 -> {
                val imageSource = ImageProcessor.decodeFile(ImageProcessor.toFilePath(imagePath))
                // This local variable shadows the field and holds the path of the newly written
                // copy.
                val imagePath = ImageProcessor.saveBitmap(imageSource, this)
                val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$imagePath"))
                sendBroadcast(scannerIntent)
                goToFinish(imagePath)
            }
            1 -> saveBitmapToGallery(jpHeadBitmap)
            2 -> saveBitmapToGallery(jpBitmap)
            3 -> saveBitmapToGallery(hkBitmap)
            4 -> saveBitmapToGallery(classicBitmap)
            5 -> saveBitmapToGallery(tcBitmap)
        }
    }

    fun goToFinish(imageUri: String) {
        // Passes the same type and the saved path on, then closes this screen.
        val intent = Intent(this, MHCameraFinishActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("imageUri", imageUri)
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        // The back button never finishes directly. Cancel just finishes, while confirm opens
        // MHFunctionalDisplayActivity with type 4 before finishing.
        val dialog = ConfirmDialog(this, type)
        dialog.setCallback(object : ConfirmDialog.Callback {
            override fun cancel() {
                finish()
            }

            override fun confirm() {
                startActivity(Intent(this@MHRxmhPictureHcActivity, MHFunctionalDisplayActivity::class.java).putExtra("type", 4))
                finish()
            }
        })
        dialog.show()
    }

    fun saveBitmapToGallery(resultBitmap: Bitmap?) {
        // Writes the bitmap through ImageProcessor.saveBitmap, registers the path in MediaStore as
        // a JPEG, requests a media scan and moves to the finish screen. Any exception thrown along
        // the way is caught and shown as a toast, and the user stays on this screen.
        try {
            if (resultBitmap != null) {
                val path = ImageProcessor.saveBitmap(resultBitmap, this)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, path)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
                goToFinish(path)
            } else {
                ToastUtil.show("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show("保存失败")
        }
    }

}
