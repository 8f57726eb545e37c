/*
 * Shows a two-column grid of videos for the category id passed in the intent, loaded page by page
 * with pull-to-refresh and load-more. initData wires up the views and listeners.
 * updateNetworkState switches between the list and a no-network panel, and when online it calls
 * getDataList, which gets a key from ActionHelper.fetchValue and launches loadVideos on the main
 * dispatcher. A result goes to applyVideoList, which replaces or appends to videoList; a failure
 * goes to finishRefreshOnError. pageIndex is the shared state deciding replace versus append:
 * refresh sets it to 0 and load-more advances it before requesting.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.location.client.config.feature.callshow.EventMessage
import app.location.client.config.helper.ActionHelper
import app.location.client.config.api.ApiClient
import app.location.client.config.core.LogUtils
import app.location.client.config.core.isNetworkAvailable
import app.location.client.config.core.CacheStore
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.core.ViewClickBinder
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity
import com.jf.camera.beautyshow.ui.callshow.bean.VideoListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import java.util.UUID
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException

class ItemVideoActivity : BaseMHActivity() {
    /**
     * Kotlin's getOrPut treats a stored null as absent, so an id that found no view is looked up
     * again on every call.
     */
    var viewCache = mutableMapOf<Int, View?>()

    // Looks up a view by id and keeps it for later lookups
    fun <T : View> findCachedView(id: Int): T? {
        // The as? cast yields null rather than throwing when the cached view is not a T.
        return viewCache.getOrPut(id) { findViewById<T>(id) } as? T
    }
    /**
     * Read from the "subid" extra and sent as "id"; loadVideos asserts it non-null, so a missing
     * extra throws inside its try and ends in finishRefreshOnError.
     */
    private var subId: String? = null
    private var title: String? = ""
    /**
     * Zero-based page sent as "px"; 0 means the response replaces the list, anything higher
     * appends to it.
     */
    private var pageIndex: Int = 0
    private var videoList: MutableList<VideoListBean.DataDTO> = mutableListOf()

    private var adapter: CSVideoListAdapter? = null

    override fun onDestroy() {
        // Unregistered and cancelled here so no event or late response reaches the list after
        // destruction.
        EventBus.getDefault().unregister(this)

        downloadManager?.cancel()

        super.onDestroy()
    }



    /**
     * Delivered on the main thread because it redraws the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        if (event.message == "setCallPhone") {
            LogUtils.debug("update list ${event.message}")
            adapter?.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_item_video
    }

    override fun initView() {}


    override fun initImmersionBar() {
        // Starts the first load with first=false, so being offline shows the no-network panel
        // without a toast.
        updateNetworkState()
    }

    fun getDataList(){
        ActionHelper.fetchValue { key ->
            downloadManager = CoroutineScope(Dispatchers.Main).launch {
                loadVideos(key)
            }
        }
    }
    /**
     * Page size is fixed at 10 and "tc" is a fresh 32-character token (a UUID with its four dashes
     * removed) on every request.
     */
    private suspend fun loadVideos(fromKey: String) {
        try {
            val param = HashMap<String, Any>()
            param["a"] = fromKey
            param["id"] = subId!!
            param["px"] = pageIndex//Int
            param["ps"] = 10//Int
            param["tc"] = UUID.randomUUID().toString().replace("-", "")//string
            val videoListBean = ApiClient(4).getService().queryColResVr(param)
            applyVideoList(videoListBean)
        } catch (error: Exception) {
            finishRefreshOnError(error)
        }
    }
    private fun applyVideoList(videoListBean: VideoListBean) {
        // The spinner to stop is picked by pageIndex, matching the gesture that started the
        // request; null data stops it but leaves the list and load-more state unchanged.
        if (pageIndex == 0) {
            findCachedView<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        } else {
            findCachedView<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        }
        videoListBean.data?.let { dataList ->
            if (dataList.size < 10) {
                findCachedView<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
            } else {
                findCachedView<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
            }
            if (pageIndex == 0) {
                // The response list itself becomes videoList, so later pages are appended into
                // that same object held by the adapter.
                videoList = videoListBean.data as MutableList<VideoListBean.DataDTO>
                adapter?.setNewData(videoList)
                findCachedView<RecyclerView>(R.id.rcv_video)!!.scrollToPosition(0)
            } else {
                videoList.addAll(videoListBean.data as MutableList<VideoListBean.DataDTO>)
                adapter?.notifyDataSetChanged()
            }
            // Reattached after every successful page; the click hands the whole list, the
            // position, subId and current pageIndex to VideoListActivity.
            adapter!!.setOnItemClickListener { _, _, position ->
                ActionHelper.runAction(this@ItemVideoActivity) {
                    VideoListActivity.startFromContext(this@ItemVideoActivity, videoList, position, subId, pageIndex)
                }
            }
        }
    }
    private fun finishRefreshOnError(error: Exception) {
        if (pageIndex == 0) {
            findCachedView<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        } else {
            findCachedView<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            // The failed page is asked for again on the next load-more.
            pageIndex--
        }
        // Only timeouts and SSL handshake failures swap in the no-network panel; other errors just
        // stop the spinner.
        if (error is SocketTimeoutException ||  error is SSLHandshakeException){
            findCachedView<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findCachedView<LinearLayout>(R.id.ll_no_network)!!.visibility = View.VISIBLE
        }
    }



    /**
     * When online, every call shows the list and starts a fetch; when offline it shows the panel,
     * and a toast only if first is true.
     */
    fun updateNetworkState(first: Boolean? = false) {
        if (isNetworkAvailable()) {
            findCachedView<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findCachedView<LinearLayout>(R.id.ll_no_network)!!.visibility = View.GONE
            getDataList()
        } else {
            findCachedView<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findCachedView<LinearLayout>(R.id.ll_no_network)!!.visibility = View.VISIBLE
            if (first!!) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }



    private var downloadManager: Job? = null
    override fun initData(bundle: Bundle?) {
        CacheStore.put("isFirst", true)
        StatusBarHelper.setup(this, findCachedView<RelativeLayout>(R.id.rl_item_top)!!)
        StatusBarHelper.setLightStatusBar(this, true)
        EventBus.getDefault().register(this)
        subId = intent.getStringExtra("subid")
        title = intent.getStringExtra("name")
        findCachedView<TextView>(R.id.tv_title)!!.text = title
        // Two columns, scrolling vertically.
        findCachedView<RecyclerView>(R.id.rcv_video)!!.layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        adapter = CSVideoListAdapter()
        findCachedView<RecyclerView>(R.id.rcv_video)!!.adapter = adapter


        findCachedView<ImageView>(R.id.iv_back)!!.setOnClickListener {
            finish()
        }
        ViewClickBinder.bind(findCachedView<TextView>(R.id.tv_try_again)!!, object : ViewClickBinder.Callback {
            override fun onClick() {
                // Passes true so a retry while still offline gives the user a toast.
                updateNetworkState(true)
            }
        })

        findCachedView<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reset first so the fetched page replaces the list instead of appending.
                pageIndex = 0
                updateNetworkState()
                ActionHelper.runAction(this@ItemVideoActivity) {

                }

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advanced before fetching, so the request asks for the next page and the result
                // is appended; offline no request is sent, so it stays.
                if (isNetworkAvailable()) pageIndex++
                updateNetworkState()
                ActionHelper.runAction(this@ItemVideoActivity) {

                }
            }
        })

    }
}
