/*
 * Fetches the sub-categories for a keyword and stores the ids of chosen categories in fields of
 * the fragment, which then calls loadKeywordVideos. A timeout or TLS handshake failure hides the
 * video list and shows the no-network layout instead.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.location.client.config.api.ApiClient
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.callshow.bean.VideoSubBean
import java.util.UUID
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException

suspend fun NewHomeFragment.loadCategories(
    keyword: String
) {
    try {
        val param = hashMapOf<String, Any>()
        param["a"] = keyword
        param["id"] = "318633"
        param["px"] = 0
        param["ps"] = 20
        // A fresh random hex token for each request, with the dashes removed.
        param["tc"] = (UUID.randomUUID().toString()).replace("-", "")
        val response =
            ApiClient(4).getService().querySubVideos(param)
        response.data?.cols?.let { categories ->
            val videoTags =
                categories.filter { it.id != "318629" }
            // The category with this id carries its own nested sub-categories
            val colorVideoCategory =
                categories.filter { it.id == "318629" }[0]
            // Indexing above throws if no category has that id, and the catch below then leaves
            // the screen unchanged, as it does for any error other than a timeout or handshake
            // failure.
            val colorCols = colorVideoCategory.cols as List<VideoSubBean.DataDTO.ColsDTO>
            videoTags.forEach {
                if (it.name == "最新") {
                    videoUrl = it.id
                } else if (it.name == "最热") {
                    pendingTag = it.id
                }
            }
            colorCols.forEach {
                if (it.name == "炫酷") {
                    this.keyword = it.id
                }
            }
            // Reached only when data and cols are non-null; otherwise nothing is assigned and no
            // videos load.
            loadKeywordVideos()
        }
    } catch (e: Exception) {
        if (e is SocketTimeoutException || e is SSLHandshakeException) {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
        }
    }
}
