/*
 * Runs the home camera screen: a CameraX preview and ImageCapture bound to the view lifecycle at a
 * size derived from screen width, single or burst shots saved to the public Pictures folder, and a
 * jigsaw grid over the preview with one visible cell. The public fields are state shared by
 * showDefaultTips and the Action objects built around this fragment. Until onCameraStart has
 * obtained the provider, resetCameraState returns at once and shoot reports null. The capturing
 * flag ignores shutter presses until a single shot completes or finishSave runs.
 */
package com.jf.camera.beautyshow.ui.camera

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.module.module.main.app.WatermarkItem
import app.location.client.config.core.LocationManager
import app.location.client.config.core.ViewClickBinder
import app.ui.popup.menu.option.dialog.OptionPopupWindow
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.bean.MHCityBean
import com.jf.camera.beautyshow.ui.base.BaseMHFragment
import com.jf.camera.beautyshow.ui.edit.WatermarkAdapter
import com.jf.camera.beautyshow.ui.huoshan.page.MHFunctionalDisplayActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 首页相机：预览、单拍/连拍、拼图、比例、水印与位置标识
 */
class MHHomeCameraFragment : BaseMHFragment() {
    /** 每次按下快门拍几张：1、5 或 10 */
    var captureState = 1
    /** 拼图模式 */
    var isLandscape = false
    /** 1 拼图布局，0 普通预览 */
    var previewState = 0
    /** 照片显示的位置：0 整个预览，1-6 拼图的六种格子 */
    var photoUri = 0
    /** 最近一张照片的路径 */
    var imageUri: String? = null
    /**
     * Jigsaw grid laid over the preview; showDefaultTips toggles it and its cells, and
     * onDestroyView drops it.
     */
    var previewRoot: View? = null

    private val orientationHelper = OrientationHelper()
    /**
     * Null means getTargetResolution derives a size from screen width; setTargetResolution2
     * overrides it for later rebinds.
     */
    private var targetResolution: Size? = null
    /**
     * Null until the await in onCameraStart completes; resetCameraState and resetCamera do nothing
     * before that.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    private var capturing = false
    /**
     * Set by lazyLoad and cleared in onDestroyView, so onResume refreshes only a view that has
     * already loaded.
     */
    private var viewLoaded = false

    override fun getLayoutId(): Int = R.layout.fragment_home_camera

    override fun initView() {
        val root = requireView()
        val previewView = root.findViewById<PreviewView>(R.id.home_camera_previewView)
        // Inflated with attachToRoot false and then added to the PreviewView, which is a
        // FrameLayout, so the grid sits over the camera image.
        previewRoot = layoutInflater.inflate(R.layout.home_camera_jigsaw_grid, previewView, false)
        previewView.addView(previewRoot)
        showDefaultTips()

        ViewClickBinder.bind(root.findViewById(R.id.home_camera_take)) { takePicture() }
        // Each click builds a fresh Action object around this fragment and invokes it at once.
        ViewClickBinder.bind(root.findViewById(R.id.home_camera_image_continuous)) { CameraModeAction(this)() }
        ViewClickBinder.bind(root.findViewById(R.id.home_camera_image_jigsaw)) { JigsawModeAction(this)() }
        ViewClickBinder.bind(root.findViewById(R.id.home_camera_jigsaw_return)) { JigsawModeAction(this)() }
        ViewClickBinder.bind(root.findViewById(R.id.home_camera_image_proportion)) { ProportionCallback(this)() }
        val palaces = root.findViewById<TextView>(R.id.home_camera_image_palaces)
        ViewClickBinder.bind(palaces) { showOptions(palaces) }
        ViewClickBinder.bind(root.findViewById(R.id.ll_shuiyin)) { MarkDialogAction(this)() }
        ViewClickBinder.bind(root.findViewById(R.id.ll_weizhi)) { requestLocation() }
        ViewClickBinder.bind(root.findViewById(R.id.home_camera_setting)) { OpenSettingsAction(this)() }
        ViewClickBinder.bind(root.findViewById(R.id.home_camera_album)) { OpenChoosePictureAction(this)() }
        ViewClickBinder.bind(root.findViewById(R.id.home_camera_image_special_effects)) {
            startActivity(Intent(requireActivity(), MHFunctionalDisplayActivity::class.java))
        }

        // 标识只能在预览范围内拖动
        val maxWidth = Ref.IntRef()
        val maxHeight = Ref.IntRef()
        // Both boxed ints are refreshed on every layout, so the touch listener, which holds the
        // same objects, sees the preview's latest size.
        previewView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            maxWidth.element = v.width
            maxHeight.element = v.height
        }
        root.findViewById<FrameLayout>(R.id.home_camera_mark)
            .setOnTouchListener(CameraPreviewTouchListener(maxWidth, maxHeight, this))
    }

    override fun initData() {
        // With permission already granted, the camera starts at once and no request is made.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            CameraStartAction(this)()
            return
        }
        // 这时 Fragment 事务还在进行，请求权限要加的 Fragment 等它结束再加
        requireView().post {
            RxPermissions(requireActivity()).requestEach(Manifest.permission.CAMERA).subscribe {
                if (it.granted) CameraStartAction(this)()
            }
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        viewLoaded = true
    }

    override fun onResume() {
        // Read before super.onResume, so a flag set during that call does not count for this
        // resume.
        val returning = viewLoaded
        super.onResume()
        if (returning && !isHidden) RefreshPreviewAction(this)()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) ResetCameraAction(this)() else ResetCameraStateAction(this)()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewLoaded = false
        previewRoot = null
    }

    fun setTipState(state: Int) {
        captureState = state
    }

    fun displayManager() {
        showDefaultTips()
    }

    /**
     * 连拍提示与拼图格子按当前的状态显示
     */
    fun showDefaultTips() {
        val root = view ?: return
        val tip = root.findViewById<LinearLayout>(R.id.home_camera_tip_continuous)
        // captureState 5 shows the burst tip with the count 5; 1 hides it.
        if (captureState > 1) {
            tip.visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "${captureState}张连拍模式"
        } else {
            tip.visibility = View.GONE
        }
        // The grid shows only when isLandscape is true and previewState is 1. Entering it with
        // photoUri 0 picks cell 1, and leaving it resets photoUri to 0, so photoUri is nonzero
        // only in grid mode.
        if (isLandscape && previewState == 1) {
            if (photoUri == 0) photoUri = 1
            previewRoot?.visibility = View.VISIBLE
        } else {
            photoUri = 0
            previewRoot?.visibility = View.GONE
        }
        val cells = intArrayOf(
            R.id.home_camera_preview_9_1, R.id.home_camera_preview_11_1, R.id.home_camera_preview_6_1,
            R.id.home_camera_preview_3_1, R.id.home_camera_preview_hor_3_1, R.id.home_camera_preview_hor_6_1
        )
        // photoUri k shows cells[k-1] and hides the rest, so photoUri 3 shows
        // home_camera_preview_6_1 alone and 0 hides all six.
        cells.forEachIndexed { index, id ->
            previewRoot?.findViewById<View>(id)?.visibility = if (index + 1 == photoUri) View.VISIBLE else View.GONE
        }
    }

    fun getOrientationHelper(): OrientationHelper? = orientationHelper

    /**
     * 连拍中的一张：提示第几张，拍下并通知相册，预览闪一下（倒计时再显示）
     */
    fun showShotIndex(index: Int) {
        val root = view ?: return
        // index counts from 0: index 2 with captureState 5 shows 3/5.
        root.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "${index + 1}/$captureState"
        // shoot returns before the file is written; the path arrives later on the main thread, and
        // a failed shot only skips the album scan.
        shoot { path ->
            if (path != null) {
                imageUri = path
                requireContext().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path))))
            }
        }
        // The preview is hidden right after the capture is requested, not after it is saved.
        root.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
    }

    fun onCameraStart() {
        // Scoped to the view lifecycle, so the await is cancelled if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            cameraProvider = ProcessCameraProvider.awaitInstance(requireContext())
            resetCameraState()
        }
    }

    /**
     * 按目标分辨率重新绑定预览和拍照
     */
    fun resetCameraState() {
        val provider = cameraProvider ?: return
        val root = view ?: return
        // On a 1080-pixel-wide screen with no override this is 1080 by 1440. Both the preview and
        // the frozen-photo view take that height, so the photo covers the same area.
        val target = getTargetResolution()
        val previewView = root.findViewById<PreviewView>(R.id.home_camera_previewView)
        for (v in listOf<View>(previewView, root.findViewById(R.id.home_camera_preview))) {
            v.layoutParams = v.layoutParams.apply { height = target.height }
        }
        val preview = Preview.Builder().setTargetResolution(target).build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        val capture = ImageCapture.Builder().setTargetResolution(target).build()
        imageCapture = capture
        // Unbinding first releases the previous Preview and ImageCapture so the new pair can bind;
        // binding to viewLifecycleOwner stops the camera when the view is destroyed.
        provider.unbindAll()
        provider.bindToLifecycle(viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
    }

    fun getTargetResolution(): Size {
        // Width is the screen width and height is that times 4/3, truncated: 1080 gives (1.3333334
        // × 1080).toInt() = 1440.
        return targetResolution ?: Size(getDisplayRotation(), (getPreviewAspectRatio() * getDisplayRotation()).toInt())
    }

    fun setTargetResolution2(size: Size) {
        targetResolution = size
    }

    /** 3:4 的高宽比 */
    fun getPreviewAspectRatio(): Float = 4f / 3

    /** 9:16 的高宽比 */
    fun getAspectRatio(): Float = 16f / 9

    /** 预览宽度 */
    fun getDisplayRotation(): Int = resources.displayMetrics.widthPixels

    /** 全屏高度 */
    fun getLayoutMode(): Int = resources.displayMetrics.heightPixels

    fun resetCamera() {
        cameraProvider?.unbindAll()
    }

    /**
     * 去掉定格的照片，显示预览，标识回到记下的位置
     */
    fun refreshPreview() {
        val root = view ?: return
        val photo = root.findViewById<View>(R.id.home_camera_preview)
        photo.background = null
        photo.visibility = View.GONE
        root.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        val mark = root.findViewById<FrameLayout>(R.id.home_camera_mark)
        val params = mark.layoutParams as ViewGroup.MarginLayoutParams
        params.leftMargin = orientationHelper.left
        params.topMargin = orientationHelper.top
        mark.layoutParams = params
    }

    fun restoreCamera() {
        refreshPreview()
    }

    fun finishSave() {
        // In the burst branch of takePicture, this is what clears capturing.
        capturing = false
        showDefaultTips()
    }

    /**
     * 水印选择：选中的水印显示在标识里
     */
    fun markDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_camera_mark)
        val adapter = WatermarkAdapter()
        val list = dialog.findViewById<RecyclerView>(R.id.rv_mark)
        list.layoutManager = GridLayoutManager(requireContext(), 3)
        list.adapter = adapter
        adapter.setList((1..15).map { WatermarkItem(it, false, "") })
        adapter.setOnItemClickListener { _, itemView, _ ->
            val image = ImageView(requireContext())
            // newDrawable gives the new ImageView its own drawable instance, separate from the
            // list cell's; with no constant state the image is left empty.
            image.setImageDrawable(itemView.findViewById<ImageView>(R.id.iv_pic).drawable.constantState?.newDrawable(resources))
            showMark(image)
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun showMark(content: View) {
        val mark = view?.findViewById<FrameLayout>(R.id.home_camera_mark) ?: return
        // The mark holds one child at a time, so a watermark replaces a location label and the
        // reverse.
        mark.removeAllViews()
        mark.addView(content)
    }

    private fun requestLocation() {
        RxPermissions(requireActivity()).requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe {
            if (it.granted) {
                LocationManager.instance.setListener(object : LocationManager.CityListener {
                    override fun onCityResult(cityBean: MHCityBean) {
                        // Only a result with state 1 is shown, and only while the view exists; a
                        // null district gives just the city.
                        if (cityBean.state == 1 && view != null) {
                            val text = TextView(requireContext())
                            text.text = "${cityBean.city}${cityBean.district ?: ""}"
                            text.setTextColor(Color.WHITE)
                            showMark(text)
                        }
                    }
                })
            }
        }
    }

    private fun showOptions(anchor: View) {
        val popup = OptionPopupWindow(requireContext())
        // The popup opens on the current cell. Picking one stores it and reapplies the rules of
        // showDefaultTips, so outside grid mode the pick falls back to 0.
        popup.setSelectedOption(photoUri)
        popup.setCallback(object : OptionPopupWindow.Callback {
            override fun onSelected(option: Int) {
                photoUri = option
                showDefaultTips()
            }
        })
        popup.showAt(anchor)
    }

    /**
     * 快门：连拍走倒计时后存入相册；单拍定格在预览里，非拼图模式再打开结果页
     */
    private fun takePicture() {
        if (capturing) return
        capturing = true
        if (captureState > 1) {
            // Countdown and album save run one after the other in the view's scope, and
            // takePicture returns without waiting.
            viewLifecycleOwner.lifecycleScope.launch {
                countDownPreview(this@MHHomeCameraFragment)
                saveToAlbum(this@MHHomeCameraFragment)
            }
            return
        }
        shoot { path ->
            if (path != null) {
                // The mark is drawn into the file before the path is stored and shown, so the
                // displayed photo and the result page get the marked file.
                drawMark(path)
                imageUri = path
                ShowPhotoByModeAction(this)()
                // The result page opens only outside grid mode, with the saved path as savePath.
                if (!isLandscape) {
                    startActivity(Intent(requireActivity(), MHResultCameraActivity::class.java).putExtra("savePath", path))
                }
            }
            // Runs after success and failure alike, so a failed shot also re-enables the shutter.
            capturing = false
        }
    }

    /**
     * 标识显示时把它画进照片：放在它在预览上的位置，按预览到照片的比例缩放
     */
    private fun drawMark(path: String) {
        val root = view ?: return
        val mark = root.findViewById<FrameLayout>(R.id.home_camera_mark)
        // A hidden or empty mark leaves the saved file untouched.
        if (mark.visibility != View.VISIBLE || mark.childCount == 0) return
        val preview = root.findViewById<PreviewView>(R.id.home_camera_previewView)
        val photo = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inMutable = true })
        val canvas = Canvas(photo)
        // After this scale, translate works in preview pixels. Example: with a 1080×1440 preview
        // and a 3024×4032 photo the scale is 2.8 both ways, so a mark 100,200 from the preview's
        // corner lands at 280,560 in the photo.
        canvas.scale(photo.width.toFloat() / preview.width, photo.height.toFloat() / preview.height)
        canvas.translate(mark.x - preview.x, mark.y - preview.y)
        mark.draw(canvas)
        // Rewrites the same file as JPEG at quality 90, replacing the camera's output.
        File(path).outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /**
     * 拍一张 JPEG 到图片目录，回调它的路径；相机未开启或拍照失败时回调 null
     */
    private fun shoot(onSaved: (String?) -> Unit) {
        // Without a bound ImageCapture, the callback runs at once with null.
        val capture = imageCapture ?: return onSaved(null)
        @Suppress("DEPRECATION")
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        // createTempFile inserts a random part between prefix and suffix, so two shots in the same
        // millisecond still get separate files.
        val file = File.createTempFile("IMG_${System.currentTimeMillis()}_", ".jpg", dir)
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        capture.takePicture(options, ContextCompat.getMainExecutor(requireContext()), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                onSaved(file.absolutePath)
            }

            override fun onError(exception: ImageCaptureException) {
                onSaved(null)
            }
        })
    }

    companion object {
        fun showPhoto(fragment: MHHomeCameraFragment, path: String?, view: View) {
            view.background = BitmapDrawable(fragment.resources, BitmapFactory.decodeFile(path))
            view.visibility = View.VISIBLE
        }
    }
}
