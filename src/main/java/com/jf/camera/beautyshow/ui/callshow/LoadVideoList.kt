package com.jf.camera.beautyshow.ui.callshow

import app.location.client.config.api.ApiClient
import java.util.HashMap
import java.util.UUID

suspend fun loadVideoList(activity: VideoListActivity, type: String) {
    try {
        val params = HashMap<String, Any>()
        params["a"] = type
        params["id"] = VideoListActivity.sourceTag!!
        params["px"] = VideoListActivity.pageIndex
        params["ps"] = 10
        // A fresh 32-character hex token per request, made from a random UUID with its dashes
        // removed.
        params["tc"] = UUID.randomUUID().toString().replace("-", "")

        val apiService = ApiClient(4).getService()
        val bean = apiService.queryColResVr(params)

        try {
            // A null list leaves the current list and paging state unchanged; parse failures are
            // silently ignored, and a network failure takes the page index back.
            if (bean.data == null) return
            // A page shorter than the page size of 10 is taken as the last one, so no further
            // pages are requested.
            if (bean.data!!.size < 10) {
                activity.hasMore = false
            }
            VideoListActivity.videoList?.addAll(bean.data!!)
            activity.adapter?.notifyDataSetChanged()
        } catch (_: Exception) {
        }
    } catch (_: Exception) {
        // The failed page is asked for again when the user next reaches the end.
        VideoListActivity.pageIndex -= 1
    }
}
