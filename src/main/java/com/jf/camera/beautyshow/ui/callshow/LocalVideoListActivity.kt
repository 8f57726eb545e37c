/*
 * Lists device videos between 15 and 30 seconds long in a two-column grid and lets the user pick
 * one as the call-screen video. loadVideos queries MediaStore and fills videoList, which the
 * adapter shares as its data. It then shows either the grid or the empty view. A tap stores the
 * video's URI in selectedId, and checkPermissions then either opens the confirm dialog or opens
 * SetPermissionActivity. Confirming saves the URI in CacheStore, posts a "setCallPhone" event,
 * returns RESULT_OK and finishes.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.content.ContentUris
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity
import org.greenrobot.eventbus.EventBus
import app.location.client.config.core.LogUtils
import app.location.client.config.core.CacheStore
import app.location.client.config.core.StatusBarHelper
import ValneLix.app.module.main.phone.dialog.ResultDialog
import app.location.client.config.feature.callshow.EventMessage
import lib.core.app.feature.permission.request.PermissionChecker
import ValneLix.app.module.main.phone.dialog.VideoInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit

class LocalVideoListActivity : BaseMHActivity() {

    fun onBackClick(view: View?) {
        finish()
    }

    /**
     * Only loadVideos adds to this list. The adapter is given this same list, so a grid position
     * indexes the matching entry here. Nothing here clears it, so each call to loadVideos appends
     * to what is already there.
     */
    private val videoList = mutableListOf<VideoInfo>()

    private var adapter: CSVideoLocalListAdapter? = null



    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The content URI is kept as a string because that form is what gets written to
        // CacheStore under "CallPhoneVideo" on confirm.
        selectedId = videoList[position].contentUri.toString()
        checkPermissions()
    }

    /**
     * Null until an item is tapped. Only the confirm dialog's action reads it.
     */
    private var selectedId: String? = null

    /**
     * Compared in onActivityResult. A result that carries any other request code is ignored there.
     */
    private val requestCode = 102


    /**
     * Only the ID and the duration are read. The ID is used both for the thumbnail lookup and for
     * the content URI.
     */
    private val projection = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DURATION
    )
    /**
     * SQL BETWEEN includes both ends, so with the arguments below a 15000 ms or 30000 ms video
     * matches, but a 30001 ms one does not.
     */
    private val selection = MediaStore.Video.Media.DURATION + " between ? and ?"
    // only videos between 15 and 30 seconds long
    private val selectionArgs = arrayOf(
        TimeUnit.MILLISECONDS.convert(
            15,
            TimeUnit.SECONDS
        ).toString(),
        TimeUnit.MILLISECONDS.convert(
            30,
            TimeUnit.SECONDS
        ).toString()
    )


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.debug(
            "set default callback $resultCode"
        )
        // Only results for this screen's request code are handled. RESULT_OK opens the confirm
        // dialog. Any other result code, including a cancel, opens the ResultDialog variant built
        // with 1.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                showSetCallPhoneDialog()
            } else {
                showDefaultCallDialog()
            }
        }
    }


    private fun loadVideos() {
        // If the resolver returns no cursor, the whole block is skipped. That includes the
        // visibility switch and the adapter setup, so the views stay as they were.
        contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val durationColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            while (cursor.moveToNext()) {
                // Rows with no mini thumbnail are dropped, so the grid shows only videos that have
                // a preview image.
                val thumbnail =
                    MediaStore.Video.Thumbnails.getThumbnail(
                        this.contentResolver,
                        cursor.getLong(idColumn), MediaStore.Video.Thumbnails.MINI_KIND, null
                    )
                if (thumbnail != null) {
                    val item = VideoInfo()
                    // This same ID builds the content URI, which becomes selectedId when the item
                    // is tapped.
                    val id = cursor.getLong(idColumn)
                    item.id = id
                    item.duration = cursor.getInt(durationColumn)
                    item.contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        id
                    )
                    LogUtils.info(
                        "local video $item"
                    )
                    videoList.add(item)
                }

            }

            // Empty case: the grid is hidden and the no-video layout is shown.
            if (videoList.size <= 0) {
                findViewById<RecyclerView>(R.id.rcv_local_video).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_no_video).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.rcv_local_video).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_no_video).visibility = View.GONE
                // The adapter is created once and bound to videoList itself. Later loads only
                // notify it, which works because it still holds that same list.
                if (adapter == null) {
                    adapter = CSVideoLocalListAdapter()
                    findViewById<RecyclerView>(R.id.rcv_local_video).adapter = adapter
                    adapter?.setNewInstance(videoList)
                    adapter!!.setOnItemClickListener { adapter, view, position ->
                        onItemClick(adapter, view, position)
                    }
                } else {
                    adapter?.notifyDataSetChanged()
                }
                // This toast appears after every load that finds at least one video.
                Toast.makeText(this, "已为您过滤掉比较大的本地视频！", Toast.LENGTH_SHORT).show()
            }


        }
    }

    private fun showSetCallPhoneDialog() {

        val callDialog =
            ResultDialog(this)
        callDialog.callback = object : ResultDialog.Callback {
            override fun onAction() {
                // The URI is stored before the event is posted, so subscribers reacting to
                // "setCallPhone" can read the new value.
                CacheStore.put(
                    "CallPhoneVideo",
                    selectedId
                )
                EventBus.getDefault().post(EventMessage.create("setCallPhone"))
                // setResult runs before finish, so the calling screen receives RESULT_OK.
                this@LocalVideoListActivity.setResult(
                    RESULT_OK
                )
                finish()
            }
        }
        callDialog.show()
    }

    private fun checkPermissions() {
        // All four permissions must be granted before the confirm dialog opens. If any is missing,
        // the user goes to SetPermissionActivity and the chosen URI stays in selectedId without
        // being saved.
        if (PermissionChecker.isKeepCallEnabled(this) &&
            PermissionChecker.isReplaceInterfaceEnabled(this) &&
            PermissionChecker.isDisplayVideoEnabled(
                this
            ) && PermissionChecker.isModifyRingEnabled(this)
        ) {
            showSetCallPhoneDialog()
        } else {
            startActivity(Intent(this, SetPermissionActivity::class.java))
        }
    }

    override fun initView() {
        loadVideos()
    }

    private fun showDefaultCallDialog() {
        val callDialog =
            ResultDialog(this, 1)
        // Confirming this dialog does nothing beyond what ResultDialog itself does on confirm.
        callDialog.callback = EmptyClick()
        callDialog.show()
    }

    override fun getLayoutId(): Int = R.layout.activity_local_video_list

    override fun initData(bundle: Bundle?) {
        // Sets the "isFirst" flag to true each time this screen initialises.
        CacheStore.put("isFirst", true)
        StatusBarHelper.setup(
            this,
            findViewById<RelativeLayout>(R.id.rl_local_history_top)
        )
        StatusBarHelper.setLightStatusBar(
            this,
            true
        )
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
        // Two columns, scrolling vertically.
        findViewById<RecyclerView>(R.id.rcv_local_video).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
    }
}
