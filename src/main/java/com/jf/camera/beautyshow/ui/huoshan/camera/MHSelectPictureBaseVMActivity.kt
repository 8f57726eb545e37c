/*
 * Shows the device's images in a four-column grid behind a camera entry and lets the user keep one
 * picture selected. It then sends that picture's path to a follow-up screen chosen by the "type"
 * extra. initData reads the extras, wires the RecyclerView and adapter, and loads pictures through
 * ActionHelper.runKeyedAction. Item-child clicks either start the camera flow behind a permission
 * check or toggle the selection. selectedPositions, selectedPaths and the adapter's selection are
 * cleared and set together so they stay in step. A photo returned by the camera screen is
 * registered with the media store and becomes the selection, and the grid reloads after a delay.
 */
package com.jf.camera.beautyshow.ui.huoshan.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.dialog.PermissionRequestDialog
import com.jf.camera.beautyshow.dialog.PermissionAskDialog
import app.location.client.config.helper.ActionHelper
import app.core.PhoneCallManager.PhoneCallManager.app.AdUtils
import com.jf.camera.beautyshow.ui.base.BaseMHActivity
import com.jf.camera.beautyshow.ui.crop.MHCropBaseActivity
import com.jf.camera.beautyshow.ui.edit.MHPhotoEditBaseActivity
import app.core.PhoneCallManager.PhoneCallManager.ui.dialog.dialog.AgeSelectDialog
import com.jf.camera.beautyshow.ui.huoshan.page.MHBbfxActivity
import com.jf.camera.beautyshow.ui.huoshan.page.MHHzpActivity
import com.jf.camera.beautyshow.ui.huoshan.page.MHLzpxfActivity
import com.jf.camera.beautyshow.ui.huoshan.page.MHRxmhPictureHcActivity
import app.location.client.config.core.CacheStore
import lib.core.app.feature.permission.request.PermissionChecker
import app.location.client.config.core.ViewClickBinder
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.util.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus

class MHSelectPictureBaseVMActivity: BaseMHActivity() {

    /**
     * Created in initData; the click handler and onActivityResult dereference it with !!, so both
     * rely on initData having run first.
     */
    private var adapter : MHChoosePicAdapter? = null

    /**
     * Read from the "type" extra, default 1; it picks the destination in goNextStep, and 7 makes a
     * camera result go to secondPagePaths instead of selectedPaths.
     */
    private var pickType = 1
    /**
     * Request code for the camera screen, matched in onActivityResult, whose parameter of the same
     * name shadows it there.
     */
    private val requestCode = 1
    /**
     * Set from the "isCameraToGallery" extra; when true, the string "111" is posted on the default
     * EventBus on a camera-entry tap and in the branches of goNextStep that check it.
     */
    private var postEventOnFinish = false
    /**
     * Each of these three dialogs is created on first use and reused afterwards, with its callback
     * reassigned before every show.
     */
    private var ageDialog : AgeSelectDialog ? = null
    private var cameraPermissionDialog : PermissionAskDialog? = null
    private var storagePermissionDialog : PermissionRequestDialog ? = null

    //具体图片对象列表数据
    private val pictureBeans = ArrayList<MHChoosePicBean>()
    /**
     * Keys are adapter positions and the value is always true, so only membership counts; each new
     * pick clears it first, so it holds at most one entry.
     */
    private val selectedPositions = mutableMapOf<Int,Boolean>()
    //用于记录双张照片的图片路径
    private val secondPagePaths = mutableListOf<String>()

    /**
     * goNextStep reads only element 0, and every selection path clears the list before adding, so
     * it holds at most one path.
     */
    private val selectedPaths = mutableListOf<String>()

    /**
     * Holds views found by findViewCached, keyed by view id, for the life of the activity.
     */
    private val viewCache = LinkedHashMap<Int, View>()


    private fun setCameraToGallery(boolean: Boolean){
        this.postEventOnFinish = boolean
    }

    /**
     * Puts a banner ad into fl_container, makes the close icon finish the screen and makes the
     * confirm button run goNextStep inside ActionHelper.runAction.
     */
    override fun initView() {
        AdUtils.showBannerAd(this, findViewCached<FrameLayout>(R.id.fl_container)!!)
        findViewCached<ImageView>(R.id.iv_close)!!.setOnClickListener {
            finish()
        }
        ViewClickBinder.bind(findViewCached<TextView>(R.id.tv_sure)!!,
            object : ViewClickBinder.Callback {
                override fun onClick() {
                    ActionHelper.runAction(this@MHSelectPictureBaseVMActivity) {
                        goNextStep()
                    }
                }
            }
        )
    }

    override fun initData(intentData: Bundle?) {
        StatusBarHelper.setup(
            this,
            findViewCached<RelativeLayout>(R.id.rl)!!
        )
        StatusBarHelper.setLightStatusBar(this, true)
        // Written each time data is set up; nothing in this class reads it back.
        CacheStore.put("isFirst",true)

        pickType = intent.getIntExtra("type", 1)
        setCameraToGallery(intent.getBooleanExtra("isCameraToGallery",false))
        val homeToCameraTips = intent.getStringExtra("again")

        // Four columns, so span sizes from the lookup below are counted out of 4.
        val mLayoutManager = GridLayoutManager(this, 4)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        findViewCached<RecyclerView>(R.id.rv)!!.layoutManager = mLayoutManager
        // With no item animator, notifyItemChanged on a check toggle redraws the cell without the
        // default change animation.
        findViewCached<RecyclerView>(R.id.rv)!!.itemAnimator = null
        adapter = MHChoosePicAdapter(this,pictureBeans,pickType)
        findViewCached<RecyclerView>(R.id.rv)!!.adapter = adapter



        // The list this returns is ignored here; pictureBeans is filled in place and the adapter,
        // already attached above, is notified.
        ActionHelper.runKeyedAction(this@MHSelectPictureBaseVMActivity, "isFirstStorage") {
            loadGalleryPictures(this@MHSelectPictureBaseVMActivity)
        }


        // View type 2 spans 3 of the 4 columns and every other type spans 1, so a type 2 cell next
        // to a type 1 cell fills one row (3 + 1).
        adapter!!.setGridSpanSizeLookup { _, viewType, _ ->
            when (viewType) {
                1 -> {
                    1
                }
                2 -> {
                    3
                }
                else -> {
                    1
                }
            }
        }
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            val checkBean = adapter.data[position] as MHChoosePicBean
            when (view.id) {
                R.id.fl_mh_camera_root -> {
                    // Posted before the permission check, so it goes out whether or not the camera
                    // screen opens.
                    if (postEventOnFinish) EventBus.getDefault().post("111")
                    checkCameraPermission()
                }
                R.id.btn_check -> {
                    // Tapping the cell that is already selected deselects it. Only that position
                    // needs a redraw because it was the only selected cell.
                    if (selectedPositions.containsKey(position)) {
                        selectedPositions.clear()
                        this@MHSelectPictureBaseVMActivity.adapter!!.clearSelection()
                        selectedPaths.clear()
                        adapter.notifyItemChanged(position)
                        return@setOnItemChildClickListener
                    }
                    // A new pick clears the old one first. The full refresh below also redraws the
                    // previously checked cell, whose position is not looked up.
                    selectedPositions.clear()
                    this@MHSelectPictureBaseVMActivity.adapter!!.clearSelection()
                    selectedPaths.clear()
                    selectedPositions[position] = true
                    selectedPaths.add(checkBean.url)
                    this@MHSelectPictureBaseVMActivity.adapter!!.setItemSelected(position,true)

                    adapter.notifyDataSetChanged()
                }
                else -> {

                }
            }
        }

    }

    @SuppressLint("CheckResult")
    private fun checkCameraPermission() {
        if (PermissionChecker.checkPermissions(getPermissions(), this)) {
            openCameraActivity()
        } else {
            if (!CacheStore.getBoolean("isHomeFragmentReqPer2")) {
                //first
                if (storagePermissionDialog == null) {
                    storagePermissionDialog = PermissionRequestDialog(this)
                }
                storagePermissionDialog!!.setCallback(object : PermissionRequestDialog.Callback {
                    override fun onAgree() {
                        // The flag is set on agreement, before the system request, so a later tap
                        // skips the explanation dialog even if the request is denied.
                        CacheStore.put("isHomeFragmentReqPer2", true)
                        // requestEach emits one result per requested permission; only CAMERA is
                        // requested, so the subscriber runs once.
                        RxPermissions(this@MHSelectPictureBaseVMActivity).requestEach(
                            *getPermissions()
                        )
                            .subscribe { given ->
                                if (given.granted) {
                                    openCameraActivity()
                                } else {
                                    showCameraPermissionDialog()
                                }
                            }
                    }
                })
                storagePermissionDialog!!.show()
                storagePermissionDialog!!.setType(1)
            } else {
                if (PermissionChecker.checkPermissions(getPermissions(), this)) {
                    openCameraActivity()
                } else {
                    //second
                    showCameraPermissionDialog()
                }
            }
        }
    }

    /**
     * Starts the camera screen with "isTake" set, and its result comes back to onActivityResult
     * under requestCode.
     */
    open fun openCameraActivity(){
        val cameraIntent = Intent(this, MHTakeCamBaseActivity::class.java)
        cameraIntent.putExtra("isTake", true)
        startActivityForResult(cameraIntent, requestCode)
    }


    private fun getPermissions(): Array<String> {
        // Only CAMERA is checked and requested on the camera path.
        return arrayOf<String>(Manifest.permission.CAMERA)
    }

    private fun showCameraPermissionDialog() {
        if (cameraPermissionDialog == null) {
            // Constructed with 1 and then also given setType(1) after each show.
            cameraPermissionDialog = PermissionAskDialog(this, 1)
        }
        cameraPermissionDialog!!.setCallback(object : PermissionAskDialog.Callback {
            override fun onAgree() {
                // Hands the request to PermissionChecker.requestCamera and leaves the stored flag
                // as it is.
                PermissionChecker.requestCamera(this@MHSelectPictureBaseVMActivity)
            }
            override fun cancel() {
                CacheStore.put("isHomeFragmentReqPer2", false)
            }
        })
        cameraPermissionDialog!!.show()
        cameraPermissionDialog!!.setType(1)
    }


    /**
     * Position 0 is always the camera entry, type 4, and the images come after it in shuffled
     * order, but for [first], a picture just taken, which comes right after the camera entry.
     * Nothing but that entry is listed when the cursor is null or empty, and in that case null is
     * returned and the adapter is not notified.
     */
    private fun loadGalleryPictures(context: Context, first: String? = null): MutableList<String>? {

        pictureBeans.clear()
        val cameraBean = MHChoosePicBean(4)
        pictureBeans.add(cameraBean)

        // A null projection returns every column; only the DATA path column is read, looked up by
        // name.
        val cursor: Cursor? = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            null
        )
        if (cursor != null && cursor.count > 0) {
            val arrayList = mutableListOf<String>()
            while (cursor.moveToNext()) {
                val index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                val path = cursor.getString(index)
                // The suffix is the text after the last dot, so "/DCIM/a.JPG" gives "JPG", which
                // lowercases to "jpg" and is kept. A path with no dot yields the whole path, which
                // matches no accepted suffix.
                val suffix = path.substring(path.lastIndexOf(".") + 1, path.length)
                // The existence check drops media-store rows whose file is gone from disk.
                if ((suffix.lowercase() == "jpg" || suffix.lowercase() == "png" || suffix.lowercase() == "jpeg" ||
                            suffix.lowercase() == "bmp") && File(path).exists()
                ) {
                    arrayList.add(path)
                }
            }
            cursor.close()
            // The shuffle gives a different order on every load, so positions are not stable
            // across reloads; the stable sort then moves first to the front.
            for (fileName in arrayList.shuffled().sortedByDescending { it == first }) {
                val bean = MHChoosePicBean(fileName,1)
                pictureBeans.add(bean)
            }
            // The safe call also covers a load that runs before the adapter is assigned; in
            // initData it is assigned first.
            adapter?.notifyDataSetChanged()
            // Returns the filtered paths in query order, not the shuffled display order; neither
            // caller in this class uses the value.
            return arrayList
        }
        // Reached only for a null or empty cursor; a non-empty cursor was already closed above.
        cursor?.close()
        return null
    }

    /**
     * Also read by the age dialog callback when it builds its intent.
     */
    fun getPickType(): Int {
        return pickType
    }

    /**
     * Returns the backing list typed as read-only, so callers see later changes to the selection.
     */
    fun getSelectedPaths(): List<String> {
        return selectedPaths
    }



    /**
     * Without a selection it only shows a toast. Any pickType with no branch below, 7 included,
     * makes the tap do nothing.
     */
    private fun goNextStep() {
        if (selectedPaths.size > 0) {
            var intent: Intent? = null
            when (pickType) {
                1 -> {
                    intent = Intent(this, MHRxmhPictureHcActivity::class.java)
                    intent.putExtra("type", pickType)
                    // The "imageUri" extra carries a file path from the MediaStore DATA column or
                    // from the camera result, not a content URI.
                    intent.putExtra("imageUri",selectedPaths?.get(0))
                    startActivity(intent)
                    finish()
                    if (postEventOnFinish){
                        EventBus.getDefault().post("111")
                    }
                }
                // Types 2, 3 and 6 share the destination that type 4 reaches after its age dialog.
                2, 3, 6 -> {
                    intent = Intent(this, MHLzpxfActivity::class.java)
                    intent.putExtra("type", pickType)
                    intent.putExtra("imageUri",selectedPaths?.get(0))
                    startActivity(intent)
                    finish()
                    if (postEventOnFinish){
                        EventBus.getDefault().post("111")
                    }
                }
                // Type 4 first asks for a target age and only leaves after onAgeSelected. Unlike most
                // branches, this path never posts the "111" event.
                4 ->{
                    // The dialog is reused, but its callback is reassigned each time so it reads
                    // the current selectedPaths when an age is chosen.
                    if (ageDialog == null){
                        ageDialog = AgeSelectDialog(this)
                    }
                    ageDialog?.let {
                        it.callback = object : AgeSelectDialog.Callback{
                            override fun onAgeSelected(i: Int) {
                                val intent = Intent(this@MHSelectPictureBaseVMActivity, MHLzpxfActivity::class.java)
                                intent.putExtra("type",getPickType())
                                // Passes the age value the dialog hands to onAgeSelected as
                                // "target_age".
                                intent.putExtra("target_age", i)
                                intent.putExtra("imageUri",selectedPaths?.get(0))
                                startActivity(intent)
                                finish()
                            }

                        }
                        it.show()
                    }
                }
                8 ->{
                    intent = Intent(this, MHBbfxActivity::class.java)
                    intent.putExtra("type",pickType)
                    intent.putExtra("imageUri",selectedPaths?.get(0))
                    startActivity(intent)
                    finish()
                    if (postEventOnFinish){
                        EventBus.getDefault().post("111")
                    }
                }
                9,5 ->{
                    intent = Intent(this, MHHzpActivity::class.java)
                    intent.putExtra("type",pickType)
                    intent.putExtra("imageUri",selectedPaths?.get(0))
                    startActivity(intent)
                    finish()
                    if (postEventOnFinish){
                        EventBus.getDefault().post("111")
                    }
                }
                // Type 12 goes to the crop screen with "crop_type" 9, sends no "type" extra and,
                // like type 14, posts no event.
                12 -> {
                    intent = Intent(this, MHCropBaseActivity::class.java)
                    intent.putExtra("crop_type",9)
                    intent.putExtra("imageUri",selectedPaths?.get(0))
                    startActivity(intent)
                    finish()
                }
                14 -> {
                    // Type 14 opens the editor with "edit_type" 2 and the selected path.
                    intent = Intent(this, MHPhotoEditBaseActivity::class.java)
                    intent.putExtra("edit_type",2)
                    intent.putExtra("imageUri",selectedPaths?.get(0))
                    startActivity(intent)
                    finish()
                }
            }
        } else {
            ToastUtil.show("未选择照片")
        }
    }


    /**
     * Filled only when pickType is 7, after a camera result.
     */
    fun getSecondPagePaths(): List<String> {
        return secondPagePaths
    }

    /**
     * Returns the live map, so callers see later selection changes.
     */
    fun getSelectedPositions(): Map<Int, Boolean> {
        return selectedPositions
    }

    fun getAdapter(): MHChoosePicAdapter? {
        return adapter
    }


    override fun getLayoutId(): Int {
        return R.layout.mh_activity_fragment_tme
    }



    /**
     * getOrPut runs findViewById once per id. When the view is missing, the inline return exits
     * with null and nothing is cached. as? gives null if the cached view is not a T.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(@IdRes id: Int): T? =
        viewCache.getOrPut(id) {
            findViewById(id) ?: return null
        } as? T


    /**
     * Acts only on RESULT_OK from the camera request with a non-null "imageUri" path; everything
     * else is passed to super and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            data?.let {
                val imageUri = it.getStringExtra("imageUri")
                if (imageUri != null) {
                    // OPPO and Xiaomi devices on Android 10+ skip the direct MediaStore insert
                    if ((Build.MANUFACTURER.uppercase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ||
                        (Build.MANUFACTURER.uppercase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    ) {

                    } else {
                        // Registers the file path as a JPEG in the media store. Any exception from
                        // the insert is swallowed, and the scan broadcast below still runs.
                        try {
                            val values = ContentValues()
                            values.put(MediaStore.Images.Media.DATA, imageUri)
                            values.put(
                                MediaStore.Images.Media.MIME_TYPE,
                                "image/jpeg"
                            )
                            this@MHSelectPictureBaseVMActivity.contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                            )
                        } catch (e: Exception) {

                        }
                    }
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$imageUri")
                        )
                    )


                    // The reload waits 1000 ms so the newly saved picture can appear in the
                    // MediaStore query. It goes through runKeyedAction again because
                    // loadGalleryPictures reads external images.
                    Handler().postDelayed({
                        ActionHelper.runKeyedAction(this@MHSelectPictureBaseVMActivity, "isFirstStorage") {
                            loadGalleryPictures(this, imageUri)
                        }
                    }, 1000)
                    // The selection is reset right away, while the grid reload is still pending.
                    adapter!!.clearSelection()
                    selectedPositions.clear()
                    secondPagePaths.clear()
                    selectedPaths.clear()
                    // Selection is forced onto position 1, the first gallery slot after the camera
                    // entry at position 0, where the reload about 1000 ms later puts the new shot.
                    // Until that reload the slot still shows whichever picture was there before,
                    // so the marked cell and the path kept in selectedPaths can differ briefly.
                    selectedPositions[1] = true
                    // In pickType 7 the path goes to secondPagePaths and the camera-selected
                    // marker, and the button shows step one of two. selectedPaths stays empty on
                    // this branch.
                    if (pickType == 7){
                        secondPagePaths.add(imageUri)
                        adapter!!.setCameraSelected(1,true)
                        findViewCached<TextView>(R.id.tv_sure)!!.text = "下一步1/2"
                    }else{
                        selectedPaths.add(imageUri)
                        adapter!!.setItemSelected(1,true)
                        findViewCached<TextView>(R.id.tv_sure)!!.text = "下一步"
                    }
                    // Only position 1 is redrawn now; the delayed reload refreshes the whole grid
                    // when it finds pictures.
                    adapter?.notifyItemChanged(1)
                }
            }
        }
    }

}
