/*
 * Loads one page of videos for the fragment's pendingTag and keyword, and feeds it into the
 * fragment's shared videoList and adapter. Page 0 replaces the list and scrolls to the top. Later
 * pages append to the list. A page shorter than 10 items turns load-more off. On any failure the
 * refresh or load-more indicator is stopped and a non-zero pageIndex is stepped back. Timeouts and
 * SSL handshake errors also swap the list for the no-network view.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.callshow.bean.VideoListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.UUID
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException
import app.location.client.config.helper.ActionHelper
import app.location.client.config.api.ApiClient
suspend fun NewHomeFragment.loadVideoList(keyword: String) {
    try {
        val params = hashMapOf<String, Any>(
            "a" to keyword,
            "id" to pendingTag!!,
            "px" to pageIndex,
            "ps" to 10,
            "tc" to UUID.randomUUID().toString().replace("-", "")
        )
        // Any exception thrown while building or sending the request ends up in the catch below,
        // including the one from a null pendingTag.
        val videoListBean = ApiClient(4).getService().queryColResVr(params)
        // The indicator is stopped before the data is checked, so it also stops when data is null.
        if (pageIndex == 0)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        else
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        // When data is null, the list and the click listener are left as they were.
        videoListBean.data?.let { videos ->
            if (videos.size < 10)
                // Fewer than the 10 requested means this was the last page; for example, 7 items
                // disables load-more.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
            else
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
            if (pageIndex == 0) {
                // This list becomes the object the adapter holds, so later appends work on it in
                // place.
                videoList = videos as MutableList<VideoListBean.DataDTO>
                videoAdapter?.setNewData(videoList)
                // 列表置顶
                requireView().findViewById<RecyclerView>(R.id.rcv_video).scrollToPosition(0)
            } else {
                // The adapter already holds videoList, so appending to it only needs a redraw.
                videoList.addAll(videos as MutableList<VideoListBean.DataDTO>)
                videoAdapter?.notifyDataSetChanged()
            }
            // The listener is set again after each load. It reads videoList when clicked, so
            // appended pages are included.
            videoAdapter!!.setOnItemClickListener { _, _, i ->
                ActionHelper.runAction(requireActivity()) {
                    VideoListActivity.Launcher.startFromFragment(this, videoList, i, pendingTag, pageIndex)
                }
            }
        }
    } catch (e: Exception) {
        if (pageIndex == 0)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            // The failed page is asked for again on the next load-more.
            pageIndex--
        }
        // Other exceptions only stop the indicators and leave the current list on screen.
        when (e) {
            is SocketTimeoutException, is SSLHandshakeException -> {
                //网络异常处理
                requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            }
        }
    }
}
