package com.jf.camera.beautyshow.ui.callshow

import app.location.client.config.api.ApiServiceBuilder
import java.util.HashMap
import java.util.UUID

suspend fun loadVideoList(activity: VideoListActivity, type: String) {
    try {
        val params = HashMap<String, Any>()
        params["a"] = type
        params["id"] = VideoListActivity.getSourceTag()
        params["px"] = VideoListActivity.getPageIndex()
        params["ps"] = 10
        // A fresh 32-character hex token per request, made from a random UUID with its dashes
        // removed.
        params["tc"] = UUID.randomUUID().toString().replace("-", "")

        val apiService = ApiServiceBuilder(4).build()
        val bean = apiService.fetchVideoList(params)

        try {
            // A null list leaves the current list and paging state unchanged; all network and
            // parse failures are silently ignored.
            if (bean.data == null) return
            // A page shorter than the page size of 10 is taken as the last one, so no further
            // pages are requested.
            if (bean.data!!.size < 10) {
                VideoListActivity.setHasMore(activity, false)
            }
            VideoListActivity.getVideoList()?.addAll(bean.data!!)
            VideoListActivity.getAdapter(activity)?.notifyDataSetChanged()
        } catch (_: Exception) {
        }
    } catch (_: Exception) {
    }
}
