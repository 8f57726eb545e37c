/*
 * Shows a vertical, page-by-page video list in which the page in view plays and can be downloaded,
 * set as a ringtone or set as the call-show video. Callers fill the Launcher companion's static
 * list, start index and page number before the activity starts, and initData builds the list from
 * them. A scroll listener and the adapter keep currentVideo and currentHolder on the visible page,
 * and updateClickStatus redraws that page's buttons. Actions flow from openActionPage through
 * downloadRing and onVideoReady to handleAction and the result dialogs. While a download runs,
 * ll_back is disabled, and that flag also blocks the back key and vertical scrolling.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity
import com.jf.camera.beautyshow.ui.callshow.bean.VideoListBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import ValneLix.app.module.main.phone.dialog.ResultDialog
import app.location.client.config.feature.callshow.EventMessage
import lib.core.app.feature.permission.request.PermissionChecker
import app.location.client.config.media.util.RingtoneSetter
import app.location.client.config.media.util.HistoryManager
import app.location.client.config.media.util.Mp4Separater
import app.media.storage.storage.download.DownloadListener
import app.media.storage.storage.download.DownloadTask
import app.media.storage.storage.download.VideoDownloader
import app.location.client.config.helper.ActionHelper
import app.location.client.config.core.LogUtils
import app.location.client.config.core.isNetworkAvailable
import app.location.client.config.core.CacheStore
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.util.ToastUtil
import app.location.client.config.core.ViewClickBinder

/**
 * 视频列表
 */
class VideoListActivity : BaseMHActivity() {

    /**
     * Adapter position of the page last settled on; compared on each scroll stop to detect a page
     * change and matched in onBindViewHolder to pick the current page.
     */
    private var currentPosition = 0

    private var snapHelper: PagerSnapHelper? = null

    private var layoutManager: LinearLayoutManager? = null

    private var currentVideo: VideoListBean.DataDTO? = null

    /**
     * Set in onPause so that onResume resumes playback only after a real pause, not on the first
     * resume after creation.
     */
    private var wasPaused = false

    /**
     * Gates loading the next page when the user nears the end of the list; it is only read here.
     */
    internal var hasMore = true

    internal var adapter: ListVideoAdapterMP? = null

    private var currentHolder: VideoViewHolderMP? = null

    /**
     * Selected action ("video", "call", "ring" or "download") that openActionPage, handleAction
     * and the set dialog branch on; it is assigned from outside this class.
     */
    internal var action: String? = null

    /**
     * Request codes that tell onActivityResult which screen returned.
     */
    private val requestCodeOverlay = 100
    private val requestCodeWriteSettings = 101
    private val requestCodeCall = 102

    /**
     * Holds the coroutine started by runPickVideo to load more videos.
     */
    private var downloader: Job? = null

    /**
     * Returning true consumes the back key, so back does nothing while ll_back is disabled, which
     * downloadRing does during a download; otherwise the event takes the normal path.
     */
    override fun dispatchKeyEvent(event: KeyEvent) = when (event.keyCode) {
        KeyEvent.KEYCODE_BACK -> !findViewById<LinearLayout>(R.id.ll_back).isEnabled || super.dispatchKeyEvent(event)
        else -> super.dispatchKeyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.debug("setdefault callback $resultCode")
        // Each branch resumes the flow that launched that screen: overlay granted shows the set
        // dialog, write-settings granted sets the ringtone, and either refusal shows the
        // permission dialog.
        when (requestCode) {
            requestCodeOverlay -> if (resultCode == RESULT_OK) showSetRingDialog() else showPermissionDialog()
            requestCodeWriteSettings ->
                if (Settings.System.canWrite(this))
                    setRingtone()
                else
                    showPermissionDialog()
            // Returning from the local video list may have changed the stored call video, so the
            // page buttons are redrawn and listeners are told.
            requestCodeCall -> {
                updateClickStatus()
                EventBus.getDefault().post(EventMessage.create("setCallPhone"))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.info("video list onDestroy")
        downloader = null
        Jzvd.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        // Lets the player library pause or keep playing as it decides for a backgrounded activity.
        Jzvd.goOnPlayOnPause()
        wasPaused = true
    }

    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            Jzvd.goOnPlayOnResume()
            wasPaused = false
        }
    }

    /**
     * 更新按钮点击状态
     */
    internal fun updateClickStatus() {
        LogUtils.info("click status ${CacheStore.getBoolean("VideoClick")}")
        // A video counts as set when its local download path equals the stored CallPhoneVideo
        // path; with no current video (videoPath would throw on null) none is set.
        if (currentVideo?.url != null && VideoDownloader.videoPath(currentVideo?.url) == CacheStore.get("CallPhoneVideo")) {
            // Already set: both display panels show, the "set" button hides and the background and
            // preview are disabled, so tapping cannot toggle the panels.
            currentHolder?.apply {
                rlShow.visibility = View.VISIBLE
                llSetRight.visibility = View.VISIBLE
                llSet.visibility = View.GONE
                showView.text = "已设定"
                setView.visibility = View.GONE
                bgView.isEnabled = false
                showView.isEnabled = false
            }
        } else {
            currentHolder?.apply {
                showView.text = "预览"
                setView.visibility = View.VISIBLE
                bgView.isEnabled = true
                showView.isEnabled = true
                // Not set: the VideoClick flag, flipped by tapping the background, chooses between
                // the set panel (llSet) and the preview panels.
                if (CacheStore.getBoolean("VideoClick")) {
                    rlShow.visibility = View.GONE
                    llSetRight.visibility = View.GONE
                    llSet.visibility = View.VISIBLE
                } else {
                    rlShow.visibility = View.VISIBLE
                    llSetRight.visibility = View.VISIBLE
                    llSet.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Called only through onVideoReady, after the video file exists locally, so every branch can
     * rely on the downloaded media.
     */
    private fun handleAction() {
        when (action) {
            "download" -> {
                ToastUtil.show("下载成功")
            }
            "ring" -> {
                // Settings.System.canWrite and the write-settings screen exist from API 23, so the
                // runtime check runs only there; on a grant the flow continues in
                // onActivityResult.
                val apiVersion = Build.VERSION.SDK_INT
                if (apiVersion >= 23) {
                    if (Settings.System.canWrite(this))
                        setRingtone()
                    else {
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        intent.data = Uri.parse("package:$packageName")
                        startActivityForResult(intent, requestCodeWriteSettings)
                    }
                }
            }
            "call" -> {
                // All four PermissionChecker checks must pass before the set dialog is offered;
                // otherwise the user is sent to SetPermissionActivity.
                if (PermissionChecker.isReplaceInterfaceEnabled(this)
                    && PermissionChecker.isKeepCallEnabled(this)
                    && PermissionChecker.isDisplayVideoEnabled(this)
                    && PermissionChecker.isModifyRingEnabled(this)
                )
                    showSetRingDialog()
                else
                    startActivity(Intent(this@VideoListActivity, SetPermissionActivity::class.java))
            }
        }
    }

    private fun setRingtone() {
        // Passes the current video's url with its song name and singer; the success dialog appears
        // only through the callback.
        RingtoneSetter.setRingtone(
            this,
            currentVideo?.url,
            currentVideo?.song?.name,
            currentVideo?.song?.singer, object : RingtoneSetter.Callback {
                override fun onSuccess() {
                    showSetRingDialog()
                }
            }
        )
    }

    private fun showPermissionDialog() {
        // Result dialog shown in its permission form (mode 1) with a callback that does nothing.
        ResultDialog(this, 1).apply {
            callback = EmptyClick()
        }.show()
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rcv_video_list).apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                }

                // Work happens only when scrolling stops, once PagerSnapHelper has settled on one
                // page; the snapped view is assumed to exist.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        snapHelper!!.findSnapView(this@VideoListActivity.layoutManager)!!.apply {
                            val position = recyclerView.getChildAdapterPosition(this)
                            // Only a real page change restarts playback; all players are released
                            // first so that just one video plays.
                            if (currentPosition != position) {
                                Jzvd.releaseAllVideos()
                                val holder = recyclerView.getChildViewHolder(this)
                                if (holder is VideoViewHolderMP) {
                                    if (isNetworkAvailable())
                                        holder.player.startVideo()
                                    else
                                        Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                                    // currentVideo and currentHolder are reassigned only when the
                                    // snapped holder is a VideoViewHolderMP, so every later action
                                    // acts on the page in view, and its buttons show its state.
                                    currentVideo = videoList?.get(position)
                                    currentHolder = holder
                                    updateClickStatus()
                                }
                                // Loads the next page when the second-to-last item settles: with
                                // 10 videos, reaching position 8 raises pageIndex and fetches
                                // more, if hasMore allows.
                                if (position == videoList!!.size - 2) {
                                    if (hasMore) {
                                        pageIndex += 1
                                        runPickVideo()
                                    }
                                }
                            }
                            // Updated even when the page did not change, so the next stop compares
                            // against the page now in view.
                            currentPosition = position
                        }
                    }
                }
            })
        }
    }

    private fun runPickVideo() {
        // The value from ActionHelper.fetchValue goes to loadVideoList, run in a coroutine on the
        // main dispatcher; the job is kept in downloader.
        ActionHelper.fetchValue {
            downloader = CoroutineScope(Dispatchers.Main).launch { loadVideoList(this@VideoListActivity, it) }
        }
    }

    @SuppressLint("CheckResult")
    fun openActionPage() {
        // No network means no action; the toast is shown and nothing else runs.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "网络连接异常！", Toast.LENGTH_LONG).show()
            return
        }
        // The block runs through ActionHelper.runKeyedAction under the key "is_local_video" with
        // 3; "video" opens the local list with requestCodeCall, and the other three actions first
        // make sure the current video is downloaded.
        ActionHelper.runKeyedAction(this, "is_local_video", 3) {
            when (action) {
                "video" -> {
                    val intent = Intent(this@VideoListActivity, LocalVideoListActivity::class.java)
                    startActivityForResult(intent, requestCodeCall)
                }
                "call", "ring", "download" -> {
                    downloadRing()
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Marks the first visit in CacheStore as soon as this screen opens.
        CacheStore.put("isFirst", true)
        StatusBarHelper.setup(this, findViewById<RelativeLayout>(R.id.rl_video_top))
        StatusBarHelper.setLightStatusBar(this, false)
        // PagerSnapHelper makes each fling stop on exactly one page, which the scroll listener
        // relies on to find the snapped view.
        snapHelper = PagerSnapHelper()
        snapHelper!!.attachToRecyclerView(findViewById(R.id.rcv_video_list))
        adapter = ListVideoAdapterMP(videoList)
        // Vertical scrolling follows ll_back's enabled flag, so the user cannot leave the page
        // while its download runs.
        layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically() = findViewById<LinearLayout>(R.id.ll_back).isEnabled
        }
        findViewById<RecyclerView>(R.id.rcv_video_list).apply {
            layoutManager = this@VideoListActivity.layoutManager
            adapter = this@VideoListActivity.adapter
            // currentPosition is set to the same start index so that onBindViewHolder treats the
            // first page shown as current.
            scrollToPosition(initialPosition)
        }
        currentPosition = initialPosition
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_voice).setOnClickListener {
            if (!isNetworkAvailable()) {
                Toast.makeText(this, "网络连接异常！", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // The VoiceToggle action runs through ActionHelper.runAction, after the network check
            // above.
            ActionHelper.runAction(this, VoiceToggle(this))
        }
        // Restores the saved mute choice: volume 0 with the muted icon, otherwise volume 1 with
        // the sound icon.
        if (CacheStore.getBoolean("isNoVoice")) {
            MyVideoPlayer.setVolume(0)
            findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.ic_no_voice)
        } else {
            MyVideoPlayer.setVolume(1)
            findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.ic_voice_small)
        }
    }

    private fun showSetRingDialog() {
        ResultDialog(this).apply {
            // The ring path is saved under CallShowRing whichever action is chosen; only "call"
            // does more.
            callback = object : ResultDialog.Callback {
                override fun onAction() {
                    CacheStore.put("CallShowRing", VideoDownloader.ringPath(currentVideo?.url))
                    when (action) {
                        "ring" -> {
                        }
                        "call" -> {
                            // The video is added to HistoryManager only when no entry has the
                            // same id, which keeps the store free of duplicates. It is added with
                            // selected set to false.
                            val result = HistoryManager.getHistory().any { it.id == currentVideo?.id }
                            if (!result) {
                                currentVideo?.selected = false
                                HistoryManager.addHistory(currentVideo!!)
                            }
                            // Storing the video path is what updateClickStatus compares against,
                            // so this page now shows as set; VideoClick is cleared so the page
                            // returns to the preview panels.
                            CacheStore.put("CallPhoneVideo", VideoDownloader.videoPath(currentVideo?.url))
                            CacheStore.put("VideoClick", false)
                            updateClickStatus()
                            EventBus.getDefault().post(EventMessage.create("setCallPhone"))
                        }
                    }
                }
            }
        }.show()
    }

    private fun downloadRing() {
        // Download callbacks may arrive off the main thread, so each view change is posted with
        // runOnUiThread; each state that ends the download re-enables ll_back and hides the
        // progress overlay.
        VideoDownloader.downloadVideo(currentVideo?.url, object : DownloadListener {
            override fun onStart(task: DownloadTask?) {
                LogUtils.debug("download onStart")

                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
                }
            }

            // A file already on disk skips the download and goes straight to the action.
            override fun onFileExists() {
                LogUtils.debug("download onAlreadyDownload")
                onVideoReady()
            }

            override fun onPrepare(task: DownloadTask?) {
                LogUtils.debug("download onPrepare")
            }

            override fun onPause(task: DownloadTask?) {
                LogUtils.debug("download onPause")

                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }

            override fun onDownloading(task: DownloadTask?) {
                LogUtils.debug("download onDownloading")

                // For example 3,000,000 of 12,000,000 bytes shows "25%"; the maxOf floor of 1
                // avoids dividing by zero when the total is still unknown.
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
                    // The progress is the completed share of the total as an integer percent.
                    findViewById<TextView>(R.id.tv_load_percent).text = "${task?.let { it.completedSize * 100 / maxOf(it.totalSize, 1L) }}%"
                }
            }

            override fun onCompleted(task: DownloadTask?) {
                LogUtils.debug("download onCompleted")

                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                    // Mp4Separater.separate is given the downloaded video path and the ring path;
                    // the action runs only when it reports success, otherwise a processing-failed
                    // toast appears.
                    Mp4Separater.separate(
                        VideoDownloader.videoPath(currentVideo?.url),
                        VideoDownloader.ringPath(currentVideo?.url),
                        object : Mp4Separater.Callback {
                            override fun onResult(success: Boolean?) {
                                if (success!!) {
                                    onVideoReady()
                                } else {
                                    Toast.makeText(this@VideoListActivity, "视频处理失败！", Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    )
                }
            }

            override fun onCancel(task: DownloadTask?) {
                LogUtils.debug("download onCancel")

                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }

            override fun onError(task: DownloadTask?, error: Int) {
                LogUtils.debug("download onError")

                runOnUiThread {
                    // The network toast appears only when the connection is down; the lock is
                    // released in every case.
                    if (!isNetworkAvailable()) {
                        Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                    }
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }
        })
    }

    private fun onVideoReady() {
        // Callbacks can arrive after the user leaves; a finishing activity skips handleAction and
        // the dialogs it would open.
        if (isFinishing) {
            return
        }
        handleAction()
    }

    override fun getLayoutId(): Int = R.layout.activity_mp_video_list

    inner class ListVideoAdapterMP(rcvData: MutableList<VideoListBean.DataDTO>?) :
        CSBaseRecAdapter<VideoListBean.DataDTO, VideoViewHolderMP>(rcvData) {
        override fun onCreateViewHolder(): VideoViewHolderMP = VideoViewHolderMP(
            getViewByRes(R.layout.mp_item_video_detail)
        )

        override fun onBindViewHolder(holder: VideoViewHolderMP?, t: VideoListBean.DataDTO?, position: Int) {
            // Only the page in view becomes current; a prefetched neighbour keeps its own video
            // and leaves currentHolder and currentVideo to the page the user acts on.
            if (position == currentPosition) {
                currentHolder = holder
                currentVideo = t
            }

            holder?.itemView!!.apply {
                // Each item fills the list's height, so every snapped page is one full screen.
                layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
            }
            // Listeners are rebound on every bind because holders are reused for other videos; the
            // lambdas and click objects act on currentVideo and currentHolder, not on this item.
            ViewClickBinder.bind(holder.showView, NetworkCheckedClick(this@VideoListActivity))
            ViewClickBinder.bind(holder.downloadView, DownloadClick(this@VideoListActivity))
            ViewClickBinder.bind(holder.refuseView) {
                CacheStore.put("VideoClick", false)
                updateClickStatus()
            }
            ViewClickBinder.bind(holder.acceptView) {
                CacheStore.put("VideoClick", false)
                updateClickStatus()
            }
            ViewClickBinder.bind(holder.setView, CallItemClick(this@VideoListActivity))
            // Redraws the current page's buttons; when this holder was just made current above,
            // its state is refreshed here.
            updateClickStatus()
            // Tapping the background flips VideoClick, switching the page between the set panel
            // and the preview panels.
            holder.bgView.setOnClickListener {
                if (CacheStore.getBoolean("VideoClick")) {
                    CacheStore.put("VideoClick", false)
                } else {
                    CacheStore.put("VideoClick", true)
                }
                updateClickStatus()
            }
            holder.nameView.text = t?.nm
            // Points the player at this item's url and name; the poster image is loaded with Glide
            // into the player's poster view.
            holder.player.setUp(t?.url, t?.nm, 0)
            Glide.with(mContext).load(t?.pvurl).into(holder.player.posterImageView)

            Jzvd.setVideoImageDisplayType(1)

            // Only the page the activity opened on starts playing on bind; later pages start from
            // the scroll listener when they settle.
            if (initialPosition == position) {
                if (isNetworkAvailable())
                    holder.player.startVideo()
                else
                    Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Finds each child view once per holder, so binds reuse the references.
     */
    inner class VideoViewHolderMP(val rootView: View) : CSBaseRecViewHolder(rootView) {
        val nameView: TextView = rootView.findViewById(R.id.tv_video_name)
        val bgView: ImageView = rootView.findViewById(R.id.iv_bg)
        val player: MyVideoPlayer = rootView.findViewById(R.id.jz_video)
        val showView: TextView = rootView.findViewById(R.id.tv_show)

        init {
            val videoZzView: TextView = rootView.findViewById(R.id.tv_video_zz)
            val ringZzView: TextView = rootView.findViewById(R.id.tv_ring_zz)
        }

        val downloadView: TextView = rootView.findViewById(R.id.tv_downlaod_video)
        val refuseView: ImageView = rootView.findViewById(R.id.iv_refuse)
        val acceptView: ImageView = rootView.findViewById(R.id.iv_accept)
        val setView: TextView = rootView.findViewById(R.id.tv_set)
        val rlShow: RelativeLayout = rootView.findViewById(R.id.rl_show)
        val llSetRight: LinearLayout = rootView.findViewById(R.id.ll_show_right)
        val llSet: LinearLayout = rootView.findViewById(R.id.ll_set)
    }

    /**
     * The list and start values are handed over in static fields rather than Intent extras, so
     * they are shared by every instance and keep the last caller's values until set again.
     */
    companion object Launcher {
        private var initialPosition = 0
        internal var videoList: MutableList<VideoListBean.DataDTO>? = null
        internal var pageIndex = 0
        internal var sourceTag: String? = ""
        fun startFromFragment(
            context: Fragment,
            videoList: MutableList<VideoListBean.DataDTO>?,
            initialPosition: Int,
            from: String?,
            pageIndex: Int
        ) {
            context.apply {
                Intent(requireActivity(), VideoListActivity::class.java).apply {
                    // Assigned before starting, because initData reads these fields when the
                    // activity is created.
                    VideoListActivity.initialPosition = initialPosition
                    VideoListActivity.videoList = videoList
                    sourceTag = from
                    VideoListActivity.pageIndex = pageIndex
                    // Started through the fragment with request code 888, so the result returns to
                    // that fragment.
                    startActivityForResult(this, 888)
                }
            }
        }

        fun startFromContext(
            context: Context,
            videoList: MutableList<VideoListBean.DataDTO>?,
            initialPosition: Int,
            from: String?,
            pageIndex: Int
        ) {
            context.apply {
                // Same hand-off as startFromFragment, but started with startActivity, so no result
                // comes back to the caller.
                Intent(context, VideoListActivity::class.java).apply {
                    VideoListActivity.initialPosition = initialPosition
                    VideoListActivity.videoList = videoList
                    sourceTag = from
                    VideoListActivity.pageIndex = pageIndex
                    startActivity(this)
                }
            }
        }
    }
}
