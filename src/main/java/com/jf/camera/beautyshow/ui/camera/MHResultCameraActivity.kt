/*
 * Shows the image whose path arrives in the "savePath" extra and lets the user register it with
 * the media store. The complete button's label decides what a tap does: while it reads "保存" it
 * runs saveImage through ActionHelper, otherwise it finishes the screen. saveImage inserts a
 * MediaStore row, requests a media scan, prepends the path to the cached "templates" list, then
 * posts finishRunnable two seconds later. That callback hides the loading dialog and relabels the
 * button "完成", so the next tap closes the screen, and onDestroy clears the handler so no pending
 * callback runs afterward.
 */
package com.jf.camera.beautyshow.ui.camera

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity

import app.location.client.config.helper.ActionHelper
import app.beauty.camera.common.dialog.ConfirmDialog
import app.location.client.config.core.CacheStore
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.core.ViewClickBinder

/**
 * 结果页：展示美化后图片并保存。
 */
class MHResultCameraActivity : BaseMHActivity() {

    /**
     * Null until initData reads the intent extra; both the click lambda and saveImage check it, so
     * a missing extra means a save tap does nothing.
     */
    var savePath: String? = null
        private set
    private val handler = Handler()
    private var saveDialog: ConfirmDialog? = null

    private val finishRunnable = Runnable { onSaveComplete() }

    /**
     * Set when saving begins and reset only on failure, so repeated taps during the two-second
     * delay cannot insert a second MediaStore row.
     */
    var saveStarted = false
        private set

    override fun getLayoutId(): Int = R.layout.mh_activity_result_camera

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { showExitDialog() }

        val completeTv = findViewById<TextView>(R.id.tv_complte)
        ViewClickBinder.bind(completeTv, object : ViewClickBinder.Callback {
            override fun onClick() {
                // Matches the displayed label exactly; any other text, including "完成" after a
                // save, makes the tap finish instead.
                if (completeTv.getText().equals("保存")) {
                    ActionHelper.runAction(this@MHResultCameraActivity,
                            { if (savePath != null && !saveStarted) saveImage() })
                } else {
                    finish()
                }
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.setup(this, findViewById(R.id.rl_title))

        savePath = intent.getStringExtra("savePath")
        Glide.with(this).load(savePath).into(findViewById<ImageView>(R.id.iv_now_picture))
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    private fun showExitDialog() {
        if (saveDialog == null) {
            saveDialog = ConfirmDialog(this)
        }

        // The callback is reassigned on every open, so the cached dialog always finishes this
        // activity on confirm.
        saveDialog!!.setCallback(object : ConfirmDialog.Callback {
            override fun confirm() {
                finish()
            }
        })

        saveDialog!!.show()
    }

    private fun saveImage() {
        saveStarted = true
        if (savePath == null) {
            return
        }

        showLoadingDialog(R.string.saving)

        try {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, savePath)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // A null result from insert throws here and is handled by the catch below like any
            // other failure.
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!

            // 通知系统扫描新增的图片
            sendBroadcast(Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + savePath)
            ))
        } catch (ex: Exception) {
            ex.printStackTrace()
            // A failed insert or broadcast hides the progress dialog and reports the failure; the
            // path is not added to the template list and the button may save again.
            dismissDialog()
            saveStarted = false
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            return
        }

        var templates: MutableList<String> = ArrayList()
        // The empty list created above is replaced at once by the cached one.
        templates = CacheStore.getDataList<String>("templates")
        // The newest path goes first: with cached [a, b], saving c stores [c, a, b]; with an empty
        // cache it stores [c].
        if (templates.size > 0) {
            templates.add(0, savePath!!)
        } else {
            templates = ArrayList()
            templates.add(savePath!!)
        }
        CacheStore.putDataList("templates", templates)

        // Removing before posting leaves at most one pending completion callback.
        handler.removeCallbacks(finishRunnable)
        handler.postDelayed(finishRunnable, 2000)
    }

    private fun onSaveComplete() {
        dismissDialog()

        val completeTv = findViewById<TextView>(R.id.tv_complte)
        completeTv.text = "完成"

        Toast.makeText(this@MHResultCameraActivity, "保存成功", Toast.LENGTH_SHORT).show()
    }
}
