/*
 * Loads a category tree, flattens it into a horizontal tab strip and fills a two-column grid with
 * videos of the selected tab. initView fetches the categories, flags the first and calls
 * loadVideos; a tab tap moves the flag and calls loadVideos again. Each request runs in a
 * main-dispatcher coroutine started from the ActionHelper.fetchValue callback. Each launch
 * replaces loadJob, so onDestroy cancels the latest one.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.location.client.config.api.ApiClient
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.helper.ActionHelper
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity
import com.jf.camera.beautyshow.ui.callshow.bean.VideoListBean
import com.jf.camera.beautyshow.ui.callshow.bean.VideoSubBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Category browser: the categories as tabs, and the first page of videos of the selected one.
 */
class ClassifyVideoActivity : BaseMHActivity() {

    private var categories: MutableList<VideoSubBean.DataDTO.ColsDTO> = mutableListOf()
    private var videoList: MutableList<VideoListBean.DataDTO> = mutableListOf()
    private var categoryAdapter: CSVideoSubAdapter? = null
    private var videoAdapter: CSVideoListAdapter? = null
    /**
     * Id of the selected tab; loadVideos does nothing while it is null, and the player screen also
     * receives it.
     */
    private var selectedId: String? = null
    private var loadJob: Job? = null

    override fun getLayoutId(): Int = R.layout.activity_classify_video

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.setup(this, findViewById<RelativeLayout>(R.id.rl_classify_top))
        StatusBarHelper.setLightStatusBar(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        categoryAdapter = CSVideoSubAdapter()
        findViewById<RecyclerView>(R.id.rcv_classify).apply {
            layoutManager = LinearLayoutManager(this@ClassifyVideoActivity, RecyclerView.HORIZONTAL, false)
            adapter = categoryAdapter
        }
        videoAdapter = CSVideoListAdapter()
        findViewById<RecyclerView>(R.id.rcv_video).apply {
            layoutManager = GridLayoutManager(this@ClassifyVideoActivity, 2, RecyclerView.VERTICAL, false)
            adapter = videoAdapter
        }
        // A tap unflags every other tab, flags the tapped one, redraws the strip and reloads the
        // grid for its id.
        categoryAdapter!!.setOnItemClickListener { _, _, position ->
            categories.forEachIndexed { index, col -> col.isSelected = index == position }
            categoryAdapter?.notifyDataSetChanged()
            selectedId = categories[position].id
            loadVideos()
        }
        // The player screen receives the whole current list, the tapped index and the tab id.
        videoAdapter!!.setOnItemClickListener { _, _, position ->
            VideoListActivity.startFromContext(this, videoList, position, selectedId, 0)
        }
    }

    override fun initView() {
        ActionHelper.fetchValue { key ->
            loadJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    // tc is a fresh 32-character hex string per request: a random UUID without its
                    // dashes.
                    val params = hashMapOf<String, Any>(
                        "a" to key, "id" to "318633", "px" to 0, "ps" to 20,
                        "tc" to UUID.randomUUID().toString().replace("-", "")
                    )
                    // A missing data or cols field ends the coroutine with tabs and grid
                    // unchanged; an exception is caught below and also ends it.
                    val cols = ApiClient(4).getService().querySubVideos(params).data?.cols ?: return@launch
                    // A category with sub-categories is shown as its sub-categories.
                    categories = cols.flatMap { it.cols?.takeIf { sub -> sub.isNotEmpty() } ?: listOf(it) }.toMutableList()
                    // For example, A with sub-categories A1 and A2, B with null cols and C with an
                    // empty list become tabs A1, A2, B, C, and A1 is flagged. An empty result
                    // flags nothing, and loadVideos then returns at once.
                    categories.firstOrNull()?.let {
                        it.isSelected = true
                        selectedId = it.id
                    }
                    categoryAdapter?.setNewInstance(categories)
                    loadVideos()
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun loadVideos() {
        // Read before the async work, so a later tab tap does not change the id this request uses.
        val id = selectedId ?: return
        ActionHelper.fetchValue { key ->
            loadJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val params = hashMapOf<String, Any>(
                        "a" to key, "id" to id, "px" to 0, "ps" to 10,
                        "tc" to UUID.randomUUID().toString().replace("-", "")
                    )
                    // A null data field keeps the previous grid; otherwise the list is replaced,
                    // so grid taps index into the latest response.
                    val videos = ApiClient(4).getService().queryColResVr(params).data ?: return@launch
                    videoList = videos.toMutableList()
                    videoAdapter?.setNewInstance(videoList)
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onDestroy() {
        loadJob?.cancel()
        super.onDestroy()
    }
}
